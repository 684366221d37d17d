/*
 * Shows one tab per root node passed in the arguments, each tab hosting a
 * SpecialIndicatorDetailSubFragment that receives its node and the shared indicator parameter. The
 * page whose root name matches the parameter's title is opened first.
 */
package com.zaltario.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;

import com.elmeto.model.RootNodeEntity;
import com.elmeto.model.SpecialIndicatorParam;

import java.util.ArrayList;

/**
 *专属指标
 */

public class SpecialIndicatorDetailFragment extends BaseViewPagerFragment {
    private ArrayList<RootNodeEntity> dataList = null;
    private SpecialIndicatorParam indicatorParam = null;
    private String currentSelectedTitle = null;

    @Override
    protected void init() {
        mBaseViewPager.setScanScroll(true);
        if (getArguments()!=null){
            // Both values come from the arguments bundle and stay null when no arguments were
            // given.
            dataList = (ArrayList<RootNodeEntity>) getArguments().getSerializable("node_data_list");
            indicatorParam = (SpecialIndicatorParam) getArguments().getSerializable("special_indicator");
            if (indicatorParam!=null){
                currentSelectedTitle = indicatorParam.getTitle();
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
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // For example, with root names [A, B, C] and title B the loop stops at index 1. When no
        // name matches, the first page is opened.
        if (currentSelectedTitle!=null && dataList!=null){
            int position=0;
            for (int i=0;i<dataList.size();i++){
                if (dataList.get(i).getRoot_name().equals(currentSelectedTitle)){
                    position = i;
                    break;
                }
            }
            mBaseViewPager.setCurrentItem(position,true);
        }
    }

    @Override
    protected ArrayList<PagerInfo> getPagers() {
        // Returns null when the node list is missing or empty.
        if (dataList!=null&&dataList.size()>0){
            ArrayList<PagerInfo> pagerInfoList = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                // Each root node becomes one page that uses the node's name as the tab title and
                // also carries the node's icon.
                PagerInfo info = new PagerInfo(dataList.get(i).getRoot_name(), SpecialIndicatorDetailSubFragment.class, getBundle(dataList.get(i),indicatorParam),
                        dataList.get(i).getRoot_icon());
                pagerInfoList.add(info);
            }
            return pagerInfoList;
        }
        return null;
    }

    private Bundle getBundle(RootNodeEntity rootNodeEntity,SpecialIndicatorParam param) {
        Bundle bundle = new Bundle();
        // Every page receives its own node under "node_data" and the same indicator parameter
        // under "special_indicator".
        bundle.putSerializable("node_data", rootNodeEntity);
        bundle.putSerializable("special_indicator",param);
        return bundle;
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
