/*
 * Shows news in six tabs, one per market category, with a title bar whose right icon opens a
 * bottom settings popup and whose search icon opens the search screen. The base class calls init
 * during widget setup, before getPagers, so the tab titles are ready when the six PagerInfo
 * entries index them. The settings switch saves the "isShowingNegative" preference and notifies
 * every listener in a static list. Showing the popup sets the activity window's alpha to 0.5, and
 * dismissing it sets it back to 1. A broadcast receiver is replaced on each resume and released on
 * destroy; when it fires, it shows a short tip popup under the title bar.
 */
package com.zaltario.view.fragment.NewsFlashViews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.utils.SharedPrefsUtil;
import com.example.uilibrary.R;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.SearchActivity;
import com.zaltario.view.popwindow.NewsTipPopunWindows;
import com.zaltario.widget.FontSetting.FontSliderBar;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.TitleBar;

import java.util.ArrayList;

public class NewsFlashFragment extends NewsFlashViewPagerFragment implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
    /**
     * Shared singleton slot that getInstance fills and that onDestroy clears.
     */
    public static NewsFlashFragment newsFlashFragment;

    /**
     * The instance is created on the first call, and later calls return that same object until
     * it is destroyed.
     */
    public static NewsFlashFragment getInstance() {
        if (newsFlashFragment == null) {
            newsFlashFragment = new NewsFlashFragment();
        }
        return newsFlashFragment;
    }

    /**
     * Static, so entries outlive any one fragment instance; each entry is called in insertion
     * order on every switch toggle.
     */
    public static ArrayList<NewsShowingChangedListener> listeners = new ArrayList<NewsShowingChangedListener>();
    public String[] titles = null;
    public NewsFlashNewTipNumReceiver mNewsRefreshTipReceiver;
    private int navigationHeight = 0;

    @Override
    protected void init() {
        // Must run before getPagers, which reads titles[0] through titles[5], so the array
        // resource needs at least six entries.
        titles = mContext.getResources().getStringArray(R.array.monitor_market_type);
        // getIdentifier returns 0 when the system dimension is absent, and getDimensionPixelSize
        // then throws Resources.NotFoundException.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        navigationHeight =this.getResources().getDimensionPixelSize(resourceId);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBoradcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadCastReceiver();
        // Clears the slot only when it still points to this object, so a newer instance from
        // getInstance is not dropped when an older one is destroyed.
        if (newsFlashFragment == this) {
            newsFlashFragment = null;
        }
    }


    @Override
    protected PagerInfo[] getPagers() {
        // Each tab is a NewsItemFragment built by the base adapter from the bundle; the key order
        // here matches the title order, with "all" first.
        return new PagerInfo[]{new PagerInfo(titles[0], NewsItemFragment.class, getBundle("all")),
                new PagerInfo(titles[1], NewsItemFragment.class, getBundle("bond")),
                new PagerInfo(titles[2], NewsItemFragment.class, getBundle("stk")),
                new PagerInfo(titles[3], NewsItemFragment.class, getBundle("macro")),
                new PagerInfo(titles[4], NewsItemFragment.class, getBundle("industry")),
                new PagerInfo(titles[5], NewsItemFragment.class, getBundle("finance"))
        };
    }

    private Bundle getBundle(String string) {
        Bundle bundle = new Bundle();
        // Each page receives its category key under "market_request" in its arguments.
        bundle.putString("market_request", string);
        return bundle;
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        obj.mStyle = 8720;
        obj.mTitle_text = getString(R.string.newsflash_title);
        obj.mRightDrawable =getResources().getDrawable(R.drawable.ico_title_ziti);

        // Routes title bar child clicks to OnChildClick.
        obj.mListener = this;
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        // Kept so the broadcast receiver can anchor its tip popup to the title bar.
        mTitleBar = titleBar;
    }

    @Override
    public boolean OnChildClick(View v) {
        // The tag must be an Integer; a null tag fails on unboxing. The method returns false in
        // every case.
        switch ((Integer) v.getTag()) {
            case TitleBar.title_right_layout_id:
                initPopupWindow();
                break;
            case TitleBar.title_search_layout_id:
                Intent intent = new Intent();
                intent.setClass(mContext, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        return false;
    }

    protected void initPopupWindow() {
        // 利用layoutInflater获得View
        final View settingView = mInflater.inflate(R.layout.newsflash_setting_layout, null);
        final SlideSwitch isSelecteBtn=(SlideSwitch)settingView.findViewById(R.id.togglebtn_selected);
        // The switch starts from the saved preference, which defaults to false.
        isSelecteBtn.setOpened(SharedPrefsUtil.getBoolean2(mContext,"isShowingNegative",false));
        isSelecteBtn.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch obj) {
                // Listeners run before the preference is saved, so a listener that reads
                // "isShowingNegative" inside dataChanged still gets the previous value.
                for(int i = 0;i < listeners.size();i++){
                    listeners.get(i).dataChanged();
                }
                SharedPrefsUtil.saveBoolean(mContext,"isShowingNegative",true);
                isSelecteBtn.setOpened(true);
            }
            @Override
            public void toggleToOff(SlideSwitch obj) {
                for(int i = 0;i < listeners.size();i++){
                    listeners.get(i).dataChanged();
                }
                SharedPrefsUtil.saveBoolean(mContext,"isShowingNegative",false);
                isSelecteBtn.setOpened(false);
            }
        });

        // Four ticks, and each builder call returns the bar so the settings chain; nothing takes
        // effect until applay.
        FontSliderBar font_bar = (FontSliderBar) settingView.findViewById(R.id.font_setting_sliderbar);
        font_bar
                .setTickCount(4)
                .setTickHeight(20)
                .setBarColor(Color.GRAY)
                .setNormalTextColor(mContext.getResources().getColor(R.color.color_gray_pop_text))
                .setPressedTextColor(mContext.getResources().getColor(R.color.color_blue_tv))
                .setTextPadding(20)
                .setTextSize(50)
                .setThumbRadius(20f)
                .setThumbColorNormal(mContext.getResources().getColor(R.color.color_blue_tv))
                .setThumbColorPressed(mContext.getResources().getColor(R.color.color_blue_tv))
                .withAnimation(true)
                .applay();
        TextView completedBtn = (TextView) settingView.findViewById(R.id.completed_btn);
        // The final argument makes the popup focusable, so it receives touches and the back key.
        final PopupWindow popupWindow = new PopupWindow(settingView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        completedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //设置动画入场
        popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // bottom_line only supplies the window token, so initWidget must have run before a title
        // click reaches here.
        popupWindow.showAtLocation(bottom_line, Gravity.BOTTOM, 0, 0);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // Dims the activity behind the popup; popupDismissListener restores full opacity on
        // dismiss.
        backgroundAlpha(0.5F);
        popupWindow.setOnDismissListener(new popupDismissListener());
    }

    class popupDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1F);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(Float bgAlpha) {
        // Skips the work when the fragment is detached, for example when the popup is dismissed
        // after removal, because getActivity would then be null.
        if (isAdded()) {
            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.alpha_bg));
            getActivity().getWindow().setBackgroundDrawable(cd);
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = bgAlpha; // 0.0-1.0
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
        }
    }

    public static void addShowingChangedListener(NewsShowingChangedListener listener){
        listeners.add(listener);
    }

    public void registerBoradcastReceiver() {
        // drop a receiver left over from an earlier resume
        unregisterBroadCastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("newsrefreshtips_action");
        //注册广播
        mNewsRefreshTipReceiver= new NewsFlashNewTipNumReceiver();
        getContext().registerReceiver(mNewsRefreshTipReceiver, myIntentFilter);
    }

    public void unregisterBroadCastReceiver() {
        if (mNewsRefreshTipReceiver != null) {
            // Nulling the field makes a second call a no-op, which avoids unregistering the same
            // receiver twice.
            getContext().unregisterReceiver(mNewsRefreshTipReceiver);
            mNewsRefreshTipReceiver = null;
        }
    }

    /**
     * 接收刷新数据
     */
    class NewsFlashNewTipNumReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final boolean isvisible = intent.getBooleanExtra("isvisible", true);
            // Returns without a tip only when the extra says not visible and the main activity's
            // index is not "100"; a missing extra defaults to true, so the tip is shown.
            if (NewMainActivity.mCurrentIndex != "100" && !isvisible) {
                //只在该资讯界面弹出提示
                return;
            }
            int tipNum = intent.getIntExtra("num", 0);
            // A missing "num" extra gives a count of 0.
            final NewsTipPopunWindows pop = EdrPopupUtil.createNewsTipPopup(mContext, mTitleBar, tipNum);
            pop.setOutsideTouchable(true);
            // onReceive runs on the main thread here, so this Handler posts to the main looper and
            // closes the tip after 500 ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    pop.dismiss();
                }
            }, 500);
        }
    }

    /**
     * Package-private callback for code that must react when the negative-news setting is toggled.
     */
    interface NewsShowingChangedListener{
         void dataChanged();
    }



}
