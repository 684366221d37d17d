/*
 * Each test builds a Result in memory, passes it to RxSwaFuction.apply and checks either the
 * returned data or the message of the exception it throws. setUp registers a freshly set-up
 * Robolectric activity with the ViewManager singleton, and tearDown removes it so the next test
 * starts without it. The shadow of that activity shows whether apply started another screen: none
 * for ordinary failures, the login screen for the expired-token code.
 */
package com.zaltario.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elmeto.model.Result;
import com.zaltario.manager.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * RxSwaFuction on the codes the server answers: the data for "0", the forced logout for "400",
 * and errors carrying the code or the info for the others.
 */
@RunWith(RobolectricTestRunner.class)
public class RxSwaFuctionTest {

    /**
     * Registered as the current screen, so any screen apply starts shows up on this activity's
     * shadow.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewManager.getInstance().addActivity(activity);
    }

    @After
    public void tearDown() {
        ViewManager.getInstance().removeActivity(activity);
    }

    /**
     * Sets the three fields apply reads: returncode, info and data.
     */
    private static Result<String> result(String code, String info, String data) {
        Result<String> r = new Result<>();
        r.setReturncode(code);
        r.setInfo(info);
        r.setData(data);
        return r;
    }

    /**
     * Returns the message of whatever apply throws; fail only runs when apply returns normally, so
     * the trailing null is never reached.
     */
    private static String messageOf(String code, String info) {
        try {
            new RxSwaFuction<String>().apply(result(code, info, null));
        } catch (Exception e) {
            return e.getMessage();
        }
        fail("no error for " + code);
        return null;
    }

    @Test
    public void successGivesTheDataAndOtherCodesFail() throws Exception {
        // Code "0" is the only case here that returns instead of throwing, and it returns the data
        // unchanged.
        assertEquals("abc", new RxSwaFuction<String>().apply(result("0", "成功", "abc")));
        // The three failure codes give three message forms: the info alone for "200", "code;info"
        // for "202", and the bare code for "100".
        assertEquals("请先登录", messageOf("200", "请先登录"));
        assertEquals("202;等级不足", messageOf("202", "等级不足"));
        assertEquals("100", messageOf("100", "参数错误"));
        // None of the failures above may open a screen, unlike "400" below.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void expiredTokenLogsOut() {
        // The message is just the code, and the login intent carries invalid=true and the server's
        // info unchanged.
        assertEquals("400", messageOf("400", "登录已过期，请重新登录"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zaltario.view.activity.LoginActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("invalid", false));
        assertEquals("登录已过期，请重新登录", next.getStringExtra("info"));
    }
}
