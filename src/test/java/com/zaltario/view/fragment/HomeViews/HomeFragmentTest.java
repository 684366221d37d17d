package com.zaltario.view.fragment.HomeViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import backend.BackendServer;

import com.elmeto.greenDao.com.datalayer.daoHelper.HomeConfigEntityDaoHelper;
import com.example.uilibrary.R;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.SearchNewsActivity;
import com.zaltario.view.fragment.MainTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13: the home tab builds its sections from the server's front-page config and headlines. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        MainTabs.startServer();
    }

    @After
    public void tearDown() throws Exception {
        MainTabs.stopServer();
    }

    @Test
    public void theHomeTabShowsTheServersSectionsAndOpensItsShortcuts() throws Exception {
        NewMainActivity main = MainTabs.openMain();
        final View home = main.getSupportFragmentManager().findFragmentByTag("500").getView();
        assertTrue(MainTabs.await(() -> "热门企业".equals(((TextView) home.findViewById(R.id.tv_home_enterprise)).getText().toString()), 10000));

        assertEquals(BackendServer.get().data().companies.size(), ((RecyclerView) home.findViewById(R.id.recycle_enterprise)).getAdapter().getItemCount());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager_home_financial_institution)).getAdapter().getCount());
        assertTrue(MainTabs.await(() -> ((ViewFlipper) home.findViewById(R.id.flipper)).getChildCount() == 3, 5000));
        assertEquals(10, HomeConfigEntityDaoHelper.queryAll().size());

        home.findViewById(R.id.tp_news_search).performClick();
        assertEquals(SearchNewsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
