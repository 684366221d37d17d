/*
 * Tests of the rules and error paths reached through company and subject links. They cover an
 * unknown company code, whose server message appears in a toast while the link's name stays shown,
 * and an expired session, which must lead to LoginActivity. They also check that each link type
 * and scheme starts the matching activity, or none. Toast text is read by walking the latest
 * toast's view tree, because the assertions only see views.
 */
package com.zaltario.view.activity;

import static com.zaltario.view.activity.CompanyDetailActivityTest.openCompany;
import static com.zaltario.view.activity.CompanyDetailActivityTest.text;
import static com.zaltario.view.activity.CompanyDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendServer;

import com.zaltario.manager.WebUrlManager;
import com.zaltario.view.CompanyPagesStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths of the company and subject pages. */
@RunWith(RobolectricTestRunner.class)
public class CompanyPagesRulesTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        BackendServer.stop();
        CompanyPagesStart.endProcess();
    }

    /**
     * An empty string when there is no toast or it has no view lets contains() checks simply fail
     * and be retried by waitFor.
     */
    private static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? "" : texts(t.getView());
    }

    /**
     * Depth-first concatenation: a TextView gives its own text, a group joins its children's texts
     * in order, and any other view gives "".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void aLinkWithAnUnknownCompanyCodeShowsTheServersAnswerAndKeepsTheLinksName() throws Exception {
        final CompanyDetailActivity page = openCompany(app, server, "C9999", "不存在的公司");
        assertTrue(waitFor(() -> toastText().contains("没有该主体")));
        // This is checked after the error toast, so the name from the link survives the failed
        // lookup.
        assertEquals("不存在的公司", text(page, "companyName"));
    }

    @Test
    public void anExpiredSessionOnTheCompanyPageLogsOut() throws Exception {
        Activity main = CompanyPagesStart.returningUser(app, server, "13800000001");
        // A 1 ms lifetime plus the 5 ms sleep makes the token expire before the company link is
        // handled.
        server.setTokenTtlMillis(1);
        Thread.sleep(5);
        WebUrlManager.handleUrl(main, "fcnews://item?type=company&id=C0001&name=华东制造", null);
        Intent next = CompanyPagesStart.waitForStart(main, 3000);
        org.robolectric.Robolectric.buildActivity(CompanyDetailActivity.class, next).setup();
        Intent login = null;
        // There are at most 100 rounds of 100 ms settling, and the loop ends at the first
        // LoginActivity intent. That intent is looked for both on the application and on the main
        // activity.
        for (int i = 0; i < 100 && login == null; i++) {
            CompanyPagesStart.settle(100);
            Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(LoginActivity.class.getName())) login = started;
            for (Activity a : new Activity[]{main}) {
                Intent s = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
                if (s != null && s.getComponent().getClassName().equals(LoginActivity.class.getName())) login = s;
            }
        }
        assertTrue("no way back to login", login != null);
    }

    @Test
    public void linksOpenTheRightPageForTheirType() throws Exception {
        Activity main = CompanyPagesStart.returningUser(app, server, "13800000001");
        // a negative-news link that names no selected company opens nothing
        WebUrlManager.handleUrl(main, "fcnews://itemsNews?codes=%5B%5D", null);
        // "%5B%5D" is the URL-encoded empty list, and a null after 500 ms means no activity was
        // started.
        assertNull(CompanyPagesStart.waitForStart(main, 500));
        // a company link through the quote provider's scheme opens the company page
        WebUrlManager.handleUrl(main, "dzh://company?type=company&code=C0002&name=南方能源", null);
        assertEquals(CompanyDetailActivity.class.getName(), CompanyPagesStart.waitForStart(main, 2000).getComponent().getClassName());
        // and of a subject type the subject page
        WebUrlManager.handleUrl(main, "dzh://company?type=subject&code=S0002&name=城投平台", null);
        assertEquals(SubjectDetailActivity.class.getName(), CompanyPagesStart.waitForStart(main, 2000).getComponent().getClassName());
    }
}
