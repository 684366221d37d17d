/*
 * Shows a list of web pages as tabs, one CommonWebPageDetailSubFragment per WebPageItem, with
 * swiping turned off. The items and the initially selected index arrive in the arguments and are
 * read in init, which the base class runs before asking getPagers for pages. Once the activity
 * exists, the title bar is hidden, the tab strip appears only for two or more pages, and the pager
 * jumps to the selected index.
 */
package com.zaltario.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.elmeto.model.CommonWebPageParam;
import com.elmeto.model.WebPageItem;

import java.util.ArrayList;

public class CommonWebPageDetailFragment extends BaseViewPagerFragment {

    private ArrayList<WebPageItem> dataList = null;

    private CommonWebPageParam commonWebPageParam = null;

    private int selectedIndex = 0;

    @Override
    protected void init() {
       //  禁止滑动
        mBaseViewPager.setScanScroll(false);
        if (getArguments() != null) {
            dataList = (ArrayList<WebPageItem>) getArguments().getSerializable("web_page_list");
            commonWebPageParam = (CommonWebPageParam) getArguments().getSerializable("web_page_param");
            // Without a param object, the first page stays selected.
            if (commonWebPageParam != null) {
                selectedIndex = commonWebPageParam.getSelectedIndex();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hideTitle();

        // A single page needs no tabs, so the strip is hidden for zero or one item.
        if (dataList != null && dataList.size() > 1) {
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // ViewPager clamps the index to the page range, so a selected index past the end shows the
        // last page.
        mBaseViewPager.setCurrentItem(selectedIndex, true);
    }

    @Override
    protected ArrayList<PagerInfo> getPagers() {
        // Each call builds a new list. Every page uses the item name as its title and an empty
        // icon flag, so no tab gets the hot marker.
        if (dataList != null && dataList.size() > 0) {
            ArrayList<PagerInfo> pagerInfos = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                pagerInfos.add(new PagerInfo(dataList.get(i).getName(),
                        CommonWebPageDetailSubFragment.class,
                        getBundle(dataList.get(i)),  ""));
            }
            return pagerInfos;
        } else {
            return null;
        }

    }

    /**
     * Wraps one item under the key that the sub-fragment reads in initBundle.
     */
    private Bundle getBundle(WebPageItem item) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("web_page_item", item);
        return mBundle;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
