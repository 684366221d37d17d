/*
 * Hosts two MarketFragment children, a company page and a theme page, in one container and
 * switches between them with two toggle buttons; a search icon opens SearchActivity. Switching
 * detaches the visible child and then attaches the other, or adds it the first time, so each child
 * is created only once. The chosen page is kept in the static currentPager, saved to shared
 * preferences in onDestroy and read back in initWidget to pick the opening tab. A
 * MarketHomeTabChangedEvent forces the company tab and forwards the event's tab names to listeners
 * that children register through instanceForHomeMarket.
 */
package com.zaltario.view.fragment.MarketViews;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.common.utils.SharedPrefsUtil;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.MarketHomeTabChangedEvent;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.SearchActivity;
import com.zaltario.view.fragment.BaseTitleFragment;
import com.zaltario.widget.zoom.EllipseTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarketHomeFragment extends BaseTitleFragment implements View.OnClickListener {

    public static String companyPager = Constants.marketType;
    public static String themePager = Constants.subjectType;
    /**
     * Static, so every instance and the preference save in onDestroy share the last chosen page;
     * it starts as the company page.
     */
    public static String currentPager = companyPager;

    public static final String NEWSFLASH_PAGE_MAIN = "100";
    public static final String MONITOR_PAGE_MAIN = "200";
    private ImageView ivSearch = null;
    private EllipseTextView mLeftButton;
    private EllipseTextView mRightButton;
    private FragmentManager mFragmentManager;

    private MarketFragment companyFragment;
    private MarketFragment themeFragment;


    /**
     * Points at the most recently resumed instance. It is cleared when that instance is destroyed.
     */
    public static MarketHomeFragment instanceForHomeMarket;


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_market_home;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mTitleBar.setVisibility(View.GONE);
        mLeftButton = (EllipseTextView) view.findViewById(R.id.btn_left);
        mRightButton = (EllipseTextView) view.findViewById(R.id.btn_right);
        ivSearch = (ImageView) view.findViewById(R.id.iv_search);
        mLeftButton.setOnClickListener(this);

        mRightButton.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        // Set before the first child is added: the child manager builds MarketFragment (whose
        // initView registers with this instance) before this fragment's onResume runs.
        instanceForHomeMarket = this;
        mFragmentManager = getChildFragmentManager();
        // Any saved value other than the company page opens the theme tab, not only the theme
        // value itself, and that value is kept as currentPager.
        String defaultPage = SharedPrefsUtil.getString2(mContext, "market_default_pager", companyPager);
        if (defaultPage.equals(companyPager)) {
            currentPager = defaultPage;
            setTabSelection(0);//默认公司板块
        } else {
            currentPager = defaultPage;
            setTabSelection(1);//主题
        }

        // Registered only after the first tab is built, so no event is delivered before
        // mFragmentManager and the buttons are ready; unregistered in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        instanceForHomeMarket = this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_left) {
            setTabSelection(0);
            // currentPager follows the tapped button so that onDestroy saves it as the next
            // opening page.
            currentPager = companyPager;
        } else if (id == R.id.btn_right) {
            setTabSelection(1);
            currentPager = themePager;
        } else if (id == R.id.iv_search) {
            Intent intent = new Intent();
            intent.setClass(mContext, SearchActivity.class);
            startActivity(intent);
        }

    }

    /*************************************** 发现fragment 子fragment 切换 方法集 ✳*****************************************/

    interface onTabsChangedListener {
        void onTabsChanged(String type, ArrayList<String> tabs, String currentTab, String defaultTab);
    }

    /**
     * Filled by children through addTabsChangedListeners and never deduplicated, so a listener
     * added twice is called twice per event.
     */
    public ArrayList<onTabsChangedListener> tabsChangedListeners = new ArrayList<>();

    public void addTabsChangedListeners(onTabsChangedListener listener) {
        tabsChangedListeners.add(listener);
    }

    @Subscribe
    public void onEventMainThread(MarketHomeTabChangedEvent event) {
        // Every event switches to the company tab, and each listener receives the market type
        // whatever its own page is.
        setTabSelection(0);
        currentPager = companyPager;
        for (int i = 0; i < tabsChangedListeners.size(); i++) {
            tabsChangedListeners.get(i).onTabsChanged(Constants.marketType, event.getTabNames(), event.getCurrentTab(), event.getDefaultTab());
        }
    }


    /**
     * Index 0 selects the company page and 1 the theme page; any other index only detaches both
     * children. The selected button gets a white fill with title-bar coloured text, the other the
     * reverse, and both keep a white stroke.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                mLeftButton.setStrokeColor(getResources().getColor(R.color.white));
                mLeftButton.setBgColor(getResources().getColor(R.color.white));
                mLeftButton.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
                mRightButton.setStrokeColor(getResources().getColor(R.color.white));
                mRightButton.setBgColor(getResources().getColor(R.color.title_bar_bg_color));
                mRightButton.setTextColor(getResources().getColor(R.color.white));
                // The first selection adds the child with its pager type; later selections
                // reattach the same instance, whose view is rebuilt after the detach.
                if (companyFragment == null) {
                    companyFragment = new MarketFragment();
                    companyFragment.setPagerType(companyPager);
                    transaction.add(R.id.market_container, companyFragment);
                } else {
                    transaction.attach(companyFragment);
                }
                break;
            case 1:
                mRightButton.setStrokeColor(getResources().getColor(R.color.white));
                mRightButton.setBgColor(getResources().getColor(R.color.white));
                mRightButton.setTextColor(getResources().getColor(R.color.title_bar_bg_color));
                mLeftButton.setStrokeColor(getResources().getColor(R.color.white));
                mLeftButton.setBgColor(getResources().getColor(R.color.title_bar_bg_color));
                mLeftButton.setTextColor(getResources().getColor(R.color.white));
                if (themeFragment == null) {
                    themeFragment = new MarketFragment();
                    themeFragment.setPagerType(themePager);
                    transaction.add(R.id.market_container, themeFragment);
                } else {
                    transaction.attach(themeFragment);
                }
                break;
            default:
        }
        transaction.commit();
    }


    //隐藏所有Fragment
    private void hideFragments(FragmentTransaction transaction) {
        if (companyFragment != null) {
            transaction.detach(companyFragment);
        }
        if (themeFragment != null) {
            transaction.detach(themeFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleared only if it still points here, so a newer instance that has already set itself is
        // left in place.
        if (instanceForHomeMarket == this) {
            instanceForHomeMarket = null;
        }
        // Stores the current page so the next instance opens on it.
        SharedPrefsUtil.saveString(mContext, "market_default_pager", currentPager);

    }

    static class MyHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }


}
