package com.zaltario.view.activity;

import static com.zaltario.view.activity.CompanyDetailActivityTest.text;
import static com.zaltario.view.activity.CompanyDetailActivityTest.view;
import static com.zaltario.view.activity.CompanyDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import backend.BackendServer;

import com.common.utils.ScreenUtils;
import com.elmeto.model.MonitorNewsEntity;
import com.example.uilibrary.R;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.manager.WebUrlManager;
import com.zaltario.view.CompanyPagesStart;
import com.zaltario.view.LaidOut;
import com.zaltario.widget.ColorTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** A subject link opens the subject's page: its channel title and the news of its companies. */
@RunWith(RobolectricTestRunner.class)
public class SubjectDetailActivityTest {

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

    static String titles(Activity page, String id) {
        RecyclerView list = view(page, id);
        MonitorNewsAdapter adapter = list == null ? null : (MonitorNewsAdapter) list.getAdapter();
        StringBuilder b = new StringBuilder();
        if (adapter != null && adapter.getDataList() != null) {
            for (MonitorNewsEntity n : adapter.getDataList()) b.append(n.getTitle()).append('\n');
        }
        return b.toString();
    }

    /**
     * Opens a news article as an in-app news link does, and taps its first link that starts with
     * prefix (the page's web client takes the tap, as on the phone); gives the article's screen.
     */
    static Activity tapArticleLink(Activity main, BackendServer server, String id, String prefix) throws Exception {
        WebUrlManager.handleUrl(main, server.baseUrl() + "newsDetail.html?type=news&id=" + id, null);
        Activity article = Robolectric.buildActivity(WebViewNewsActivity.class, CompanyPagesStart.waitForStart(main, 3000)).setup().get();
        android.webkit.WebView web = article.findViewById(com.example.uilibrary.R.id.custom_webview);
        String html = CommenForCompanyActivityTest.html(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"(" + java.util.regex.Pattern.quote(prefix) + "[^\"]*)\"").matcher(html);
        assertTrue(html, link.find());
        org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        return article;
    }

    /** The news row of the list that is shown on the screen with the title, or null. */
    static View shownNews(Activity page, String id, String title) {
        RecyclerView list = view(page, id);
        return list == null ? null : LaidOut.rowWith(list, title);
    }

    @Test
    public void aSubjectLinkOpensItsChannelWithTheNewsOfItsCompanies() throws Exception {
        Activity main = CompanyPagesStart.returningUser(app, server, "13800000001");
        // an article naming 华东制造 links the subject that holds it
        Activity article = tapArticleLink(main, server, "N1001", "fcnews://item?type=subject");
        Intent next = CompanyPagesStart.waitForStart(article, 3000);
        assertEquals(SubjectDetailActivity.class.getName(), next.getComponent().getClassName());

        final SubjectDetailActivity page = Robolectric.buildActivity(SubjectDetailActivity.class, next).setup().get();
        assertTrue(waitFor(() -> text(page, "subject_title").equals("高端装备")));
        assertEquals("装备制造龙头企业", text(page, "subject_mark"));
        // S0001 holds C0001 and C0004: the lawsuit of C0004 is among its news, C0002's news is not
        assertTrue(waitFor(() -> titles(page, "detail_recyclerView").contains("华东制造租赁涉诉")));
        assertTrue(waitFor(() -> shownNews(page, "detail_recyclerView", "华东制造租赁涉诉") != null));
        assertTrue(!titles(page, "detail_recyclerView").contains("南方能源"));
    }

    /** The risk tag (负面) of the lawsuit news row, shown on the subject's page that an article links. */
    private ColorTextView lawsuitNewsRiskTag() throws Exception {
        Activity main = CompanyPagesStart.returningUser(app, server, "13800000001");
        Activity article = tapArticleLink(main, server, "N1001", "fcnews://item?type=subject");
        final SubjectDetailActivity page = Robolectric.buildActivity(SubjectDetailActivity.class,
                CompanyPagesStart.waitForStart(article, 3000)).setup().get();
        assertTrue(waitFor(() -> shownNews(page, "detail_recyclerView", "华东制造租赁涉诉") != null));
        return shownNews(page, "detail_recyclerView", "华东制造租赁涉诉").findViewById(R.id.monitor_risktype);
    }

    @Test
    public void aNewsRiskTagWhosePaddingFillsItsWidthLimitStillMeasures() throws Exception {
        ColorTextView tag = lawsuitNewsRiskTag();
        assertEquals(View.VISIBLE, tag.getVisibility());
        // 40dp on each side leaves nothing of the tag's 80dp width for its text
        int side = ScreenUtils.dp2px(tag.getContext(), 40);
        tag.setPadding(side, 0, side, 0);
        tag.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(tag.getMeasuredWidth() >= 2 * side);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text bounds, so the tag has its size
    public void aTranslucentNewsRiskTagWhoseTitleFitsDrawsItsBackgroundOnce() throws Exception {
        ColorTextView tag = lawsuitNewsRiskTag();
        tag.setAlpha(30);
        final int[] backgrounds = {0};
        tag.draw(new Canvas(Bitmap.createBitmap(tag.getWidth(), tag.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                backgrounds[0]++;
                super.drawRoundRect(rect, rx, ry, paint);
            }
        });
        // the background at alpha 30 once, not twice over itself
        assertEquals(1, backgrounds[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text bounds, so the tag has its size
    public void aLaidOutNewsRiskTagGivenALongerTitleWidensToIt() throws Exception {
        ColorTextView tag = lawsuitNewsRiskTag();
        int width = tag.getWidth();
        // as a reused row is bound to another news: 负面 -> 负面风险
        tag.setmTitleText("负面风险", Color.RED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(width + " -> " + tag.getWidth(), tag.getWidth() > width);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text bounds, so the tag has its size
    public void aNewsRowsTagOfAnIndirectlyRelatedCompanyIsShownWithItsHeight() throws Exception {
        Activity page = (Activity) lawsuitNewsRiskTag().getContext();
        RecyclerView list = view(page, "detail_recyclerView");
        // as the server sends the lawsuit's first company as related (关联) to the news
        for (MonitorNewsEntity n : ((MonitorNewsAdapter) list.getAdapter()).getDataList()) {
            if (n.getTitle().contains("华东制造租赁涉诉")) n.getRelatedList().get(0).setIndirect("1");
        }
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup related = shownNews(page, "detail_recyclerView", "华东制造租赁涉诉").findViewById(R.id.layout_relatedins);
        View tag = ((ViewGroup) ((ViewGroup) related.getChildAt(0)).getChildAt(0)).findViewById(R.id.tv_icon);
        assertTrue(tag.getWidth() + "x" + tag.getHeight(), LaidOut.shown(tag));
    }
}
