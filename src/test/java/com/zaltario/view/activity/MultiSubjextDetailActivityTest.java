/*
 * An end-to-end test of a topic link that names several subjects. It opens the main screen as a
 * returning user, binds and clicks the last tile of the home topic list, and checks that
 * MultiSubjextDetailActivity starts with the combined title and count. It then checks that the
 * pager's first and second tabs each list only their own channel's news. Text and list helpers
 * come from CompanyDetailActivityTest and SubjectDetailActivityTest.
 */
package com.zaltario.view.activity;

import static com.zaltario.view.activity.CompanyDetailActivityTest.text;
import static com.zaltario.view.activity.CompanyDetailActivityTest.waitFor;
import static com.zaltario.view.activity.SubjectDetailActivityTest.shownNews;
import static com.zaltario.view.activity.SubjectDetailActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import backend.BackendServer;

import com.zaltario.manager.WebUrlManager;
import com.zaltario.view.CompanyPagesStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A topic link that names several channels opens one page per channel, each with its news. */
@RunWith(RobolectricTestRunner.class)
public class MultiSubjextDetailActivityTest {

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

    @Test
    public void aTopicLinkOpensAPagePerChannelWithItsNews() throws Exception {
        Activity main = CompanyPagesStart.returningUser(app, server, "13800000001");
        // the home's topic tile of all subjects
        final android.view.View home = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("500").getView();
        final android.support.v7.widget.RecyclerView topics = home.findViewById(com.example.uilibrary.R.id.recycle_popular_feelings);
        // Exactly five topic items are expected, so index 4 below is the last tile.
        assertTrue(waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 5));
        // The holder is created and bound by hand, so the click runs the adapter's binding for
        // item 4 even if that tile is not laid out.
        android.support.v7.widget.RecyclerView.ViewHolder tile = topics.getAdapter().createViewHolder(topics, topics.getAdapter().getItemViewType(4));
        topics.getAdapter().bindViewHolder(tile, 4);
        tile.itemView.performClick();
        Intent next = CompanyPagesStart.waitForStart(main, 3000);
        assertEquals(MultiSubjextDetailActivity.class.getName(), next.getComponent().getClassName());

        final MultiSubjextDetailActivity page = Robolectric.buildActivity(MultiSubjextDetailActivity.class, next).setup().get();
        // These are asserted without waitFor, so the title and count must be set by the time setup
        // returns.
        assertEquals("全部专题", text(page, "subject_title"));
        assertEquals("2个专题", text(page, "subject_mark"));
        // the first channel, S0001, holds C0001 and C0004: the lawsuit of C0004
        assertTrue(waitFor(() -> titles(page, "detail_recyclerView").contains("华东制造租赁涉诉")));
        // Besides being in the adapter's data, the news row must be laid out as a shown item.
        assertTrue(waitFor(() -> shownNews(page, "detail_recyclerView", "华东制造租赁涉诉") != null));
        // the second tab, S0002 (C0003): its own news, not the first channel's
        ((android.support.v4.view.ViewPager) CompanyDetailActivityTest.view(page, "viewPager")).setCurrentItem(1);
        assertTrue(waitFor(() -> {
            for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
                // Only a fragment that is visible and has a view is checked, and the first such
                // fragment decides the result. The method returns false when there is none, so
                // waitFor retries.
                if (!f.getUserVisibleHint() || f.getView() == null) continue;
                android.support.v7.widget.RecyclerView list = f.getView().findViewById(com.example.uilibrary.R.id.detail_recyclerView);
                java.util.List<com.elmeto.model.MonitorNewsEntity> news = ((com.zaltario.adapter.MonitorNewsAdapter) list.getAdapter()).getDataList();
                StringBuilder b = new StringBuilder();
                for (int i = 0; news != null && i < news.size(); i++) b.append(news.get(i).getTitle()).append('\n');
                // This requires the second channel's news and the absence of the first channel's
                // lawsuit item, so a tab that reuses the first list fails.
                return b.toString().contains("北辰城投成功发行中期票据") && !b.toString().contains("华东制造租赁涉诉");
            }
            return false;
        }));
    }
}
