package com.zaltario.view.fragment.NewsFlashViews;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;

import com.elmeto.model.NewsFlashEntity;

import com.example.uilibrary.R;
import com.zaltario.view.LaidOut;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.fragment.MainTabs;
import com.zaltario.viewmodel.NewsItemViewModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/** Opens the news-flash tab the way the user does and finds its pages. */
final class NewsFlashTabs {

    private NewsFlashTabs() {
    }

    static NewsFlashFragment open(NewMainActivity main) throws Exception {
        // pages of earlier tests' screens listen no more
        NewsFlashFragment.listeners.clear();
        NewsItemViewModel.newsShowingListeners.clear();
        main.findViewById(R.id.nav_item_newsflash).performClick();
        MainTabs.settle(500);
        return (NewsFlashFragment) main.getSupportFragmentManager().findFragmentByTag("100");
    }

    /** The rows of a page by group, as its list shows them. */
    @SuppressWarnings("unchecked")
    static HashMap<Integer, ArrayList<NewsFlashEntity>> rows(NewsItemFragment page) throws Exception {
        Field rows = page.viewModel.getAdapter().getClass().getDeclaredField("childItemsByGroup");
        rows.setAccessible(true);
        return (HashMap<Integer, ArrayList<NewsFlashEntity>>) rows.get(page.viewModel.getAdapter());
    }

    /** The group and child position of a flash in the page's list. */
    static int[] find(NewsItemFragment page, String id) throws Exception {
        for (java.util.Map.Entry<Integer, ArrayList<NewsFlashEntity>> g : rows(page).entrySet()) {
            for (int c = 0; c < g.getValue().size(); c++) {
                if (id.equals(g.getValue().get(c).getId())) return new int[]{g.getKey(), c};
            }
        }
        throw new AssertionError(id + " is not listed");
    }

    /** The row of a flash as the page's list shows it: scrolled to, laid out and shown. */
    static View row(NewsItemFragment page, String id) throws Exception {
        int[] at = find(page, id);
        ExpandableListView list = page.listView;
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1]));
        if (flat < list.getFirstVisiblePosition() || flat > list.getLastVisiblePosition()) {
            list.setSelection(flat);
            MainTabs.settle(300);
        }
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        if (!LaidOut.rows(list).contains(row)) throw new AssertionError(id + " is not shown on the page");
        return row;
    }

    /** The page of one market ("all", "bond", ...), once the pager has made it. */
    static NewsItemFragment page(NewsFlashFragment flash, String market) {
        for (Fragment f : flash.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsItemFragment && market.equals(f.getArguments().getString(NewsItemFragment.MARKET_REQUEST_TYPE))) {
                return (NewsItemFragment) f;
            }
        }
        return null;
    }
}
