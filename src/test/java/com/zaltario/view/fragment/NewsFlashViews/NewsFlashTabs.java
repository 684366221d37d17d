package com.zaltario.view.fragment.NewsFlashViews;

import android.support.v4.app.Fragment;

import com.example.uilibrary.R;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.fragment.MainTabs;

/** Opens the news-flash tab the way the user does and finds its pages. */
final class NewsFlashTabs {

    private NewsFlashTabs() {
    }

    static NewsFlashFragment open(NewMainActivity main) throws Exception {
        main.findViewById(R.id.nav_item_newsflash).performClick();
        MainTabs.settle(500);
        return (NewsFlashFragment) main.getSupportFragmentManager().findFragmentByTag("100");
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
