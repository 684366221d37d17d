/*
 * Shows the detail screen for one monitored group: a header with its name, member count and a
 * blurred head image, rows for members, push and share, and a tab pager with one
 * GroupDetailSubFragment per filter category. init reads the group from the "bean" extra, builds
 * tabs from filter settings stored in SQLite, then asks GroupDetailViewModel to load the group;
 * replies arrive on myHander, which can rebuild the tabs or refresh the header. Several static
 * fields are read and written by the pager, the special switch and onActivityResult: the listener
 * list, the current tab type, the special filter and the change flags. Results from launched
 * screens and EventBus events refresh the header and post change events outward.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityGroupDetailBinding;
import com.zaltario.interfaces.eventbus.AttentionChangedEvent;
import com.zaltario.interfaces.eventbus.GroupitemChangedEvent;
import com.zaltario.interfaces.eventbus.GroupsChangedEvent;
import com.zaltario.interfaces.eventbus.NewsTypeChangedEvent;
import com.zaltario.interfaces.eventbus.TerminalBindStatusChangedEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.BlurUtil;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.utils.NotificationsUtils;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.view.fragment.GroupDetailViews.GroupDetailSubFragment;
import com.zaltario.viewmodel.GroupDetailViewModel;
import com.zaltario.widget.MarketViewPager;
import com.zaltario.widget.NTextView;
import com.zaltario.widget.RoundImageView;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.horizontaltablayout.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 群组详情界面
 */
public class GroupDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set by DataBindingUtil in onCreateBinding; every view field below is read from it in init,
     * so it must exist before init runs.
     */
    private ActivityGroupDetailBinding binding;

    private Toolbar mTitleBar;
    protected TabLayout mTabNav;
    protected MarketViewPager mBaseViewPager;
    protected BaseViewPagerAdapter adapter;
    private GroupDetailViewModel viewModel ;
    /**
     * The group being shown. It starts as the "bean" extra, is replaced by the database copy in
     * onResume or by the choice returned from GroupsSelectingActivity, and is updated field by
     * field by a -1 reply on myHander. Most methods dereference it without a null check.
     */
    private OptionalGroupEntity beanParam = null;

    /**
     * Static flags consumed in onActivityResult: isGroupItemsChanged causes a GroupsChangedEvent,
     * isFilter causes an AttentionChangedEvent, and each is reset to false once handled and again
     * in initVariables.
     */
    public static boolean
            isGroupItemsChanged = false,
            isFilter = false;

    private TextView
            groupName = null,
            groupRemarker = null;
    private RoundImageView groupHeadImage = null;
    private RelativeLayout
            layout_additems = null;
    private TextView groupItemsNum = null;
    // 推送
    private RelativeLayout layout_push = null;
    private ImageView icon_push_status;
    private TextView tv_push_status;
    /**
     * Cached result of NotificationsUtils.isNotificationEnabled, refreshed each time
     * updatePushState runs.
     */
    private boolean mSystemSwitchIsOpen;
    // 分享
    private LinearLayout
            layout_share = null,
            layout_share_gray = null;

    /**
     * onActivityResult accepts each of these codes as either the request code or the result code,
     * so a child screen can select a branch through its result code alone.
     */
    private static int REQUESTCODE_SELECTING = 100;


    private static int REQUESTCODE_EDITOR = 200;
    public static int REQUESTCODE_FILTER = 300;
    private Context mContext;
    /**
     * Written by BaseViewPagerAdapter.setPrimaryItem with the type of the visible tab, and sent as
     * "root_type" when a filter button opens AttentionContentSettingActivity.
     */
    public static String mCurrentRootType = "all"; //当前选中标签页的 type

    /**
     * The two filter buttons, iv_icon_shaixuan and tv_icon_shaixuan, start the same screen; the
     * app bar offset listener shows exactly one of them at a time.
     */
    private RelativeLayout
            mLeftIconBar,iv_icon_shaixuan,tv_icon_shaixuan, iv_icon_more,mMiddleBar;

    private ImageView listview_headimage;

    private AppBarLayout  appbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private ImageView layout_groupType_icon;

    /**
     * Static, so every instance sees the same value. Set from the first child of the first filter
     * in a "groupdetail" NewsTypeChangedEvent; null hides the special row. Its selected flag is
     * kept equal to the special switch.
     */
    public static CommonFilterItemEntity impFilterForGroups = null;
    /**
     * Type of the first filter in the latest "groupdetail" NewsTypeChangedEvent; "importance"
     * until such an event arrives.
     */
    public static String impParamForGroups = "importance";

    /**
     * Runs once from onCreateBinding. The order matters: views are looked up first, listeners
     * attached, the tabs built from stored settings, and only then the view model created and the
     * remote load started, so replies always find the views in place.
     */
    protected void init(){
        // The extra must be present: getGroupType is called on beanParam a few lines below without
        // a null check.
        beanParam = (OptionalGroupEntity) getIntent().getSerializableExtra("bean");
        mContext = this;
        mTitleBar = binding.monitorSettingTitlebar;

        layout_special = (RelativeLayout) binding.layoutSpecial.findViewById(R.id.layout_special);
        layout_special.setBackgroundColor(getResources().getColor(R.color.app_bg_color));

        btn_special_switch = (SlideSwitch) binding.layoutSpecial.findViewById(R.id.btn_special_swith);
        specialNameTv = (TextView) binding.layoutSpecial.findViewById(R.id.specialName);
        ico_help = (ImageView) binding.layoutSpecial.findViewById(R.id.ico_help);
        inSpecialListenters.clear();
        // Both toggle handlers do the same work with the opposite value: set the switch, remember
        // the choice in specialMaps under "groupdetail_" plus the filter type so a later
        // NewsTypeChangedEvent can restore it, copy it into impFilterForGroups, then notify every
        // registered listener.
        btn_special_switch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
            @Override
            public void toggleToOn(SlideSwitch slideSwitch) {
                btn_special_switch.setOpened(true);
                if(impFilterForGroups != null) {
                    String key = "groupdetail_" +  impFilterForGroups.getType();
                    specialMaps.put(key,true);
                    impFilterForGroups.setSelected(true);
                }
                for(int i = 0 ; i < inSpecialListenters.size();i++){
                    inSpecialListenters.get(i).inSpecialChanged();
                }

            }

            @Override
            public void toggleToOff(SlideSwitch slideSwitch) {
                btn_special_switch.setOpened(false);
                if(impFilterForGroups != null) {
                    String key = "groupdetail_" +  impFilterForGroups.getType();
                    specialMaps.put(key,false);
                    impFilterForGroups.setSelected(false);
                }
                for(int i = 0 ; i < inSpecialListenters.size();i++){
                    inSpecialListenters.get(i).inSpecialChanged();
                }

            }
        });


        mLeftIconBar = binding.ivIconLeft;
        iv_icon_shaixuan = binding.ivIconShaixuan;
        tv_icon_shaixuan = binding.tvIconShaixuan;
        iv_icon_more = binding.ivIconMore;
        mMiddleBar = binding.titleLayout;

        mLeftIconBar.setOnClickListener(this);
        iv_icon_shaixuan.setOnClickListener(this);
        tv_icon_shaixuan.setOnClickListener(this);
        iv_icon_more.setOnClickListener(this);
        mMiddleBar.setOnClickListener(this);

        ico_help.setOnClickListener(this);

        listview_headimage = binding.listviewHeadimage;
        groupHeadImage = binding.groupHeadImage;
        groupHeadImage.setOnClickListener(this);

        layout_groupType_icon = binding.layoutGroupTypeIcon;
        // Groups whose type equals Constants.synchroState get a different type icon; the same
        // check below shows the gray share row, which only opens a tip dialog, instead of the
        // working one.
        if (beanParam.getGroupType().equals(Constants.synchroState)) {
            layout_groupType_icon.setImageDrawable(getResources().getDrawable(R.drawable.ico_zuhe_zhongduan_da));
        }

        groupName = binding.tvGroupName;
        groupRemarker = binding.groupRemarker;
        layout_additems = binding.layoutAdditems;
        groupItemsNum = binding.groupItemsNum;

        layout_push = binding.layoutPush;
        icon_push_status = binding.iconPushStatus;
        tv_push_status = binding.tvPushStatus;

        layout_additems.setOnClickListener(this);
        layout_push.setOnClickListener(this);

        layout_share = binding.layoutShare;
        layout_share_gray = binding.layoutShareGray;
        layout_share.setOnClickListener(this);
        layout_share_gray.setOnClickListener(this);

        if (beanParam.getGroupType().equals(Constants.synchroState)) {
            layout_share_gray.setVisibility(View.VISIBLE);
            layout_share.setVisibility(View.GONE);
        } else {
            layout_share_gray.setVisibility(View.GONE);
            layout_share.setVisibility(View.VISIBLE);
        }
        appbar = binding.appBar;
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses. At -150 the text filter button shows; at -250 the icon button shows instead.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if (verticalOffset >= -200 ){
                    iv_icon_shaixuan.setVisibility(View.GONE);
                    tv_icon_shaixuan.setVisibility(View.VISIBLE);
                }else {
                    iv_icon_shaixuan.setVisibility(View.VISIBLE);
                    tv_icon_shaixuan.setVisibility(View.GONE);

                }
            }
        });

        collapsingToolbar = binding.collapsingToolbar;

        // Alpha 00 makes the expanded title invisible, so the title only appears once the toolbar
        // has collapsed.
        collapsingToolbar.setExpandedTitleColor(Color.parseColor("#00ffffff"));
        //设置折叠后标题的颜色
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);


        mTabNav = binding.tabLayout;
        mBaseViewPager = binding.viewPager;
        // getPagers is called twice here and each call queries SQLite. When nothing is stored the
        // pager stays empty until a -7 reply supplies the filter roots.
        if (getPagers() != null && getPagers().length > 0) {
            configureTabLayout(getPagers());
        }

        // 设置数据绑定
        viewModel = new GroupDetailViewModel(this, binding, myHander);
        binding.setViewModel(viewModel);
        refreshView();
        if(beanParam != null) {
            // The "monitor@" prefix plus group id is the same key used for the stored filter
            // settings in getPagers and as "frompager" for the filter screen.
            viewModel.loadGroupDetail("monitor@"+beanParam.getGroupId(),"all");
        }
    }

    /**
     * Describes one tab: the filter category whose name is the tab title, the fragment class to
     * create, and the arguments handed to that fragment.
     */
    public static class PagerInfo {
        private Class<?> fragmentClass;

        private CommonFilterItemEntity newsTypeBean;

        private Bundle args;

        public PagerInfo(CommonFilterItemEntity newsTypeBean, Class<?> fragmentClass, Bundle args) {
            this.newsTypeBean = newsTypeBean;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    /**
     * Reads this user's stored filter roots for "monitor@" plus the group id and closes the
     * database afterwards. Each root becomes a CommonFilterItemEntity with its type, name and
     * child filters, wrapped in a PagerInfo for GroupDetailSubFragment; three stored roots give
     * three tabs in stored order. Returns null when beanParam is null or nothing is stored, and
     * callers then skip tab setup.
     */
    protected PagerInfo[] getPagers() {
        ArrayList<FilterRootEntity> treeList = null;
        if(beanParam != null) {
            treeList = SqliteDataManager.getInstance(mContext).getFilterSetting(Constants.userId, "monitor@"+beanParam.getGroupId(), null);
            SqliteDataManager.getInstance(mContext).close();
        }
        if (treeList!=null && treeList.size() > 0) {
            PagerInfo[] newsTypeTables = new PagerInfo[treeList.size()];
            for (int i = 0; i < treeList.size(); i++) {
                CommonFilterItemEntity entity = new CommonFilterItemEntity();
                entity.setType(treeList.get(i).getRoot_type());
                entity.setName(treeList.get(i).getRoot_name());
                entity.setList(treeList.get(i).getFilters());
                newsTypeTables[i] = new PagerInfo(entity, GroupDetailSubFragment.class, getBundle(entity));
            }
            return newsTypeTables;
        }
        return null;
    }


    /**
     * Arguments for each tab fragment: the category under "newsTypeBean" and, when the group is
     * known, its id under "group_id".
     */
    private Bundle getBundle(CommonFilterItemEntity bean) {
        Bundle args = new Bundle();
        args.putSerializable("newsTypeBean", bean);
        if(beanParam != null) {
            args.putString("group_id", beanParam.getGroupId());
        }
        return args;
    }

    private void showBlurBackground(byte[] imgUint8 ) {
        Bitmap bmp = null;
        if( imgUint8 == null || imgUint8.length == 0)
            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.meinv);
        else {
            bmp = BitmapFactory.decodeByteArray(imgUint8, 0, imgUint8.length);
        }
        Bitmap small = BlurUtil.blurScaled(bmp, 20,  10);


        listview_headimage.setBackground(new BitmapDrawable(getResources(), small));
        groupHeadImage.setImageBitmap(bmp);
    }

    /**
     * Used by setImage with the downloaded bitmap. A null bitmap falls back to a bundled drawable;
     * the original is shown in the round head image and a blurred copy becomes the header
     * background.
     */
    private void showBlurBackground(Bitmap bmp) {
        if( bmp == null )
            bmp = ((BitmapDrawable)getResources().getDrawable(R.drawable.meinv)).getBitmap();

        Bitmap small = BlurUtil.blurScaled(bmp, 20,  10);

        listview_headimage.setBackground(new BitmapDrawable(getResources(), small));
        groupHeadImage.setImageBitmap(bmp);
    }

    /**
     * Set to true in onResume and to false in onDestroy. setImage and the timeout toast in
     * myHander check it so they do not touch the UI of a screen that is gone.
     */
    private boolean isResume = false;
    /**
     * Builds the full address by putting the part returned by StringUtils.trimPathTail for
     * Constants.currentBaseUrl in front of the relative url, then loads it through Glide as a
     * bitmap. isResume is checked again in the callback because the activity may be destroyed
     * while the download runs.
     */
    private void setImage(String url) {
        if(!isResume) return;
        String pathTail = StringUtils.trimPathTail(Constants.currentBaseUrl, url);
        String imagePath = pathTail+url;
        Glide.with(mContext)
                .load(imagePath)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if(!isResume) return;

                        showBlurBackground(resource);
                    }
                });
    }

    /**
     * Fills the header from beanParam; a total of 5 gives the member label "成员(5)".
     */
    private void refreshView() {
        groupItemsNum.setText("成员(" + beanParam.getTotal() + ")");
        groupName.setText(beanParam.getGroupName());

        if (beanParam.getGroupMark() == null || beanParam.getGroupMark().equals("")) {
            groupRemarker.setVisibility(View.GONE);
        } else {

            groupRemarker.setVisibility(View.GONE);
            groupRemarker.setText(beanParam.getGroupMark());
        }
    }

    /**
     * Layout inflated through data binding in onCreateBinding.
     */
    protected int getLayoutView() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before the content view is set, which happens later in
        // onCreateBinding.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // On Lollipop and later the translucent flag is replaced by a transparent status bar with
        // a fullscreen, stable layout, so the header image draws under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            //设置状态栏透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        super.onCreate(savedInstanceState);
        // Registered with ViewManager so the terminal-bind event handler can return to the main
        // activity; removed again in onDestroy.
        ViewManager.getInstance().addActivity(this);
        onCreateBinding();
        mContext = this;
        initVariables();

    }
    /**
     * Clears static flags left by an earlier instance, so onActivityResult reacts only to changes
     * made while this screen is open. It runs after init.
     */
    public void initVariables(){
        isGroupItemsChanged = false;
        isFilter = false;
    }

    /**
     * The EventBus subscription starts after init, so events are delivered only once the views and
     * viewModel exist; it is dropped in onDestroy.
     */
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
        EventBus.getDefault().register(this);
    }



    /**
     * The list is static, so it outlives any single activity. init clears it before the tabs and
     * their fragments are created, and onDestroy removes the fragments of this instance.
     */
    private static ArrayList<OnlySpecialChangedListener> inSpecialListenters = new ArrayList<OnlySpecialChangedListener>();
    /**
     * Implemented by listeners, which onDestroy treats as fragments, that must reload when the
     * special switch changes.
     */
    public static interface OnlySpecialChangedListener {
        public void inSpecialChanged();
    }
    /**
     * Adds without a duplicate check, so a listener added twice is notified twice per toggle.
     */
    public static void addOnlySpecialChangedListener(OnlySpecialChangedListener listener) {
        inSpecialListenters.add(listener);
    }

    //特别关注
    protected SlideSwitch btn_special_switch;
    protected TextView specialNameTv;
    protected ImageView ico_help;
    protected RelativeLayout layout_special;

    /**
     * Per-instance memory of special switch choices keyed by "groupdetail_" plus the filter type;
     * a missing key is treated as off when a NewsTypeChangedEvent restores the switch.
     */
    public HashMap<String,Boolean> specialMaps = new HashMap<>();


    /**
     * msg.obj must be a Bundle holding a Result under "result"; a message without a Bundle is
     * ignored, except that -8 (a failed request) shows the timeout toast.
     */
    Handler myHander = new Handler() {

        // Dispatches view model replies by msg.what. Casting msg.obj to Bundle fails for any other
        // object type, and the Result is read before the switch for every code.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            Bundle datas = (Bundle) msg.obj;

            if (datas == null) {
                if (what == -8 && isResume) {
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                }
                return;
            }
            Result result = (Result) datas
                    .getSerializable("result");

            switch (what) {
                // Rebuilds the tabs from the returned filter roots in the same way as getPagers; a
                // null or empty list keeps the current tabs.
                case -7:
                    ArrayList<FilterRootEntity> data = (ArrayList<FilterRootEntity>) result.getData();
                    PagerInfo[] newsTypeTables = null;
                    if (data != null && data.size() > 0) {
                        newsTypeTables = new PagerInfo[data.size()];
                        for (int i = 0; i < data.size(); i++) {
                            CommonFilterItemEntity entity = new CommonFilterItemEntity();
                            entity.setType(data.get(i).getRoot_type());
                            entity.setName(data.get(i).getRoot_name());
                            entity.setList(data.get(i).getFilters());
                            newsTypeTables[i] = new PagerInfo(entity, GroupDetailSubFragment.class, getBundle(entity));
                        }
                    }

                    if (newsTypeTables != null && newsTypeTables.length > 0) {
                        configureTabLayout(newsTypeTables);
                    }

                    break;

                // Copies the fetched total, name, mark, head photo url and plan fields into
                // beanParam, so screens launched later with beanParam get fresh values, then
                // updates the header and loads the head image.
                case -1:
                    if (result != null && result.getData() != null) {
                        OptionalGroupEntity bean = (OptionalGroupEntity) result.getData();
                        beanParam.setTotal(bean.getTotal());
                        beanParam.setGroupName(bean.getGroupName());
                        beanParam.setGroupMark(bean.getGroupMark());
                        beanParam.setGroupHeadPhotoUrl(bean.getGroupHeadPhotoUrl());
                        beanParam.setPlanid(bean.getPlanid());
                        beanParam.setPlanname(bean.getPlanname());
                        groupItemsNum.setText("成员(" + bean.getTotal() + ")");
                        if (bean.getGroupMark() == null || bean.getGroupMark().equals("")) {
                            groupRemarker.setVisibility(View.GONE);
                        } else {

                            groupRemarker.setVisibility(View.GONE);
                            groupRemarker.setText(beanParam.getGroupMark());
                        }
                        groupName.setText(beanParam.getGroupName());
                        setImage(beanParam.getGroupHeadPhotoUrl());
                    }
                    break;
                // Forces a logout, passing the message from the result.
                case -6:
                    if (result != null) {
                        EdrDataManger.getInstance().forceLogout(GroupDetailActivity.this, result.getInfo());
                    }
                    break;
                // Shows the group removal tip dialog.
                case -11:
                    DialogManager.getInstance().showRemoveCombinationTips();
                    break;

            }
        }

    };

    /**
     * Sets the given <tt>View</tt>'s selected state.
     *
     * @param tabTv the <tt>TextView</tt> to be selected.
     * @param selected the boolean flag that indicates if the view should be
     *            processed as selected or not.
     */
    private static void setSelected(TextView tabTv, boolean selected) {
        if (tabTv == null) {
            return;
        }

        tabTv.setSelected(selected);
    }

    /**
     * Each call creates a new adapter, replacing the previous one, relinks the TabLayout, selects
     * the first page and keeps one page on each side of the current page alive.
     */
    private void configureTabLayout(PagerInfo[] newsTypeTables) {
        adapter = new BaseViewPagerAdapter(getSupportFragmentManager(), newsTypeTables);
        mBaseViewPager.setAdapter(adapter);
        mTabNav.setupWithViewPager(mBaseViewPager);
        mBaseViewPager.setCurrentItem(0, true);
        mBaseViewPager.setOffscreenPageLimit(1);
    }

    /**
     * Creates the tab fragments for the given PagerInfo array and publishes which tab is visible
     * through the static mCurrentRootType.
     */
    public class BaseViewPagerAdapter extends FragmentPagerAdapter {
        private PagerInfo[] mInfoList;
        private Fragment mCurFragment;

        public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] infoList) {
            super(fm);
            mInfoList = infoList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        /**
         * Called whenever a page becomes the current one; records the fragment and publishes that
         * tab's type for the filter buttons. The range check protects against a position outside
         * the array.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (object instanceof Fragment) {
                mCurFragment = (Fragment) object;
                if (position < mInfoList.length && position >= 0) {
                    GroupDetailActivity.mCurrentRootType = mInfoList[position].newsTypeBean.getType();
                }
            }
        }

        /**
         * Only called when the FragmentManager holds no fragment for this position yet; creates it
         * by class name with the prepared arguments.
         */
        @Override
        public Fragment getItem(int position) {
            PagerInfo info = mInfoList[position];
            return Fragment.instantiate(mContext, info.fragmentClass.getName(), info.args);
        }

        /**
         * A null array gives zero pages.
         */
        @Override
        public int getCount() {
            if (mInfoList == null) {
                return 0;
            }
            return mInfoList.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (mInfoList == null) {
                return null;
            }
            return mInfoList[position].newsTypeBean.getName();
        }

        private String getIconState(int position) {
            if (mInfoList == null) {
                return null;
            }
            return null;
        }

        public View getTabView(int position) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.custom_tab_text, null);
            NTextView tv = (NTextView) v.findViewById(R.id.tab_text);
            tv.setText(getPageTitle(position));
            if ("1".equals(getIconState(position))) {
                Drawable hotDrawable = ContextCompat.getDrawable(mContext, R.drawable.hot);
                hotDrawable.setBounds(0, 0, hotDrawable.getMinimumWidth(), hotDrawable.getMinimumHeight());
                tv.setCompoundDrawables(null, null, hotDrawable, null);
            }
            return v;
        }


        /**
         * POSITION_NONE makes the pager treat every item as changed on notifyDataSetChanged and
         * request it again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Dispatches on the clicked view's id. The header image and the more button open the same
     * editor, and both filter buttons open the same filter screen with identical extras.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        OptionalGroupEntity tmp;
        int id = v.getId();

        if (id == R.id.layout_additems) {
            intent = new Intent();
            // Groups of Constants.createdState type open the local member screen with request code
            // 0, handled in the last branch of onActivityResult; other types open the synced
            // member screen without a result.
            if (beanParam.getGroupType().equals(Constants.createdState)) {
                intent.setClass(this, LocalGroupItemsCheckingActivity.class);
                intent.putExtra("bean", beanParam);
                startActivityForResult(intent, 0);
            } else {
                intent.setClass(this, SynCloudGroupItemsCheckingActivity.class);
                intent.putExtra("bean", beanParam);
                startActivity(intent);
            }

        } else if (id == R.id.layout_push) {
            intent = new Intent();
            intent.putExtra("bean", beanParam);
            intent.setClass(mContext, PlanSelectingActivity.class);
            startActivity(intent);

        } else if (id == R.id.layout_share) {
            EdrPopupUtil.createGroupSharePopup(mContext, binding.getRoot(), beanParam.getGroupId(), beanParam.getGroupName());

        } else if (id == R.id.layout_share_gray) {
            DialogManager.getInstance().showShareCombinationTips();

        } else if (id == R.id.iv_icon_left) {
            finish();
        } else if (id == R.id.title_layout) {
            intent = new Intent();
            intent.putExtra("bean", beanParam);
            intent.setClass(this, GroupsSelectingActivity.class);
            // The selector returns the chosen group under "select", handled in the first branch of
            // onActivityResult.
            startActivityForResult(intent, REQUESTCODE_SELECTING);
        } else if (id == R.id.iv_icon_more) {
            intent = new Intent();
            tmp = null;
            try{
                // The editor gets a clone, so its edits do not change beanParam directly; if
                // cloning fails the extra is null.
                tmp = (OptionalGroupEntity) beanParam.clone();
            }catch (CloneNotSupportedException e){
                e.printStackTrace();
            }
            intent.putExtra("bean",tmp);
            intent.setClass(this, MonitorGroupEditorActivity.class);
            startActivityForResult(intent, REQUESTCODE_EDITOR);
        } else if (id == R.id.iv_icon_shaixuan) {
            intent = new Intent();
            intent.putExtra("frompager" ,"monitor@"+beanParam.getGroupId());
            intent.putExtra("root_type",mCurrentRootType);
            intent.setClass(mContext, AttentionContentSettingActivity.class);
            startActivityForResult(intent, REQUESTCODE_FILTER);
        } else if (id == R.id.tv_icon_shaixuan) {
            intent = new Intent();
            intent.putExtra("frompager" ,"monitor@"+beanParam.getGroupId());
            intent.putExtra("root_type",mCurrentRootType);
            intent.setClass(mContext, AttentionContentSettingActivity.class);
            startActivityForResult(intent, REQUESTCODE_FILTER);
        } else if (id == R.id.ico_help) {
            // The tip dialog opens only when the special filter has a non-empty tip, the same rule
            // that shows ico_help.
            if(impFilterForGroups != null && impFilterForGroups.getTip() != null && !impFilterForGroups.getTip().equals(""))
                initNewsTypeTips(impFilterForGroups.getTip(), mContext);

        } else if (id == R.id.groupHeadImage) {
            intent = new Intent();
            tmp = null;
            try{
                tmp = (OptionalGroupEntity) beanParam.clone();
            }catch (CloneNotSupportedException e){
                e.printStackTrace();
            }
            intent.putExtra("bean",tmp);
            intent.setClass(this, MonitorGroupEditorActivity.class);
            startActivityForResult(intent, REQUESTCODE_EDITOR);

        }
    }




    /**
     * Rereads the group from SQLite so changes made in other screens appear; when the database has
     * no such group, the current beanParam is kept. Then it requests the group again through the
     * view model and refreshes the push row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        //有其他界面需要修改群组信息的， 在这里更新
        OptionalGroupEntity curEntity = SqliteDataManager.getInstance(this).getGroupBySubId(beanParam.getGroupId(), Constants.userId);
        SqliteDataManager.getInstance(this).close();
        if (curEntity != null) {
            beanParam = SqliteDataManager.getInstance(this).getGroupBySubId(beanParam.getGroupId(), Constants.userId);
        }
        if(beanParam != null)
            viewModel.loadOptionalGroups(myHander,beanParam.getGroupId(),"0");

        updatePushState();
    }

    /**
     * With system notifications on, a group push value of "1" shows the push icon and "已推送",
     * anything else the closed icon and "开启推送". With notifications off, the icon is always the
     * closed one and only the text follows the group setting.
     */
    private void updatePushState(){
        mSystemSwitchIsOpen = NotificationsUtils.isNotificationEnabled(this);

        if (mSystemSwitchIsOpen) {
            if (beanParam != null && beanParam.getGroupPush().equals("1")) {
                icon_push_status.setImageDrawable(getResources().getDrawable(R.drawable.ico_zuhe_tuisong));
                tv_push_status.setText("已推送");
            } else {
                tv_push_status.setText("开启推送");
                icon_push_status.setImageDrawable(getResources().getDrawable(R.drawable.ico_zuhe_set_close));
            }

        } else {
            if (beanParam != null && beanParam.getGroupPush().equals("1")) {
                tv_push_status.setText("已推送");
                icon_push_status.setImageDrawable(getResources().getDrawable(R.drawable.ico_zuhe_set_close));
            } else {
                tv_push_status.setText("开启推送");
                icon_push_status.setImageDrawable(getResources().getDrawable(R.drawable.ico_zuhe_set_close));
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The loop walks backward so removing an entry does not shift entries not yet visited;
        // listeners that are not fragments of this activity stay in the list.
        for (int i = inSpecialListenters.size() - 1; i >= 0; i--) {
            OnlySpecialChangedListener l = inSpecialListenters.get(i);
            if (l instanceof Fragment && ((Fragment) l).getActivity() == this) {
                inSpecialListenters.remove(i);
            }
        }
        super.onDestroy();
        ViewManager.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        isResume = false;
    }


    /**
     * When a delete action is reported and this group has the Constants.synchroState type, the app
     * returns to the main activity and switches it to tab "200".
     */
    @Subscribe
    public void onEventMainThread(TerminalBindStatusChangedEvent event) {
        if (Constants.finDeleteAction.equals(event.getBindStatus())) {
            if (beanParam.getGroupType().equals(Constants.synchroState)) {
                ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
                if (ViewManager.getInstance().getMainActivity() != null) {
                    ViewManager.getInstance().getMainActivity().changeTab("200");
                }
            }
        }
    }

    /**
     * Reloads the group through the view model whenever its members change elsewhere.
     */
    @Subscribe
    public void onEventMainThread(final GroupitemChangedEvent event) {
        viewModel.loadOptionalGroups(myHander,beanParam.getGroupId(),"0");
    }

    /**
     * Only events whose news type is "groupdetail" are handled. An empty filter list, or a first
     * filter with no children, hides the special row and clears impFilterForGroups. Otherwise the
     * first child becomes the special filter, its switch is restored from specialMaps with off as
     * the default, and the help icon shows only for a non-empty tip.
     */
    @Subscribe
    public void onEventMainThread(final NewsTypeChangedEvent event) {
        if (event != null && event.getNewsType().equals("groupdetail")) {
            CommonFilterItemEntity filter = event.getFilterItem();
            if (filter != null) {
                ArrayList<CommonFilterItemEntity> list = filter.getList();
                if(list == null || list.size() == 0) {
                    layout_special.setVisibility(View.GONE);
                    impFilterForGroups = null;
                    return;
                }

                // 该页面只占第一个filter
                impParamForGroups = list.get(0).getType();
                if(list.get(0).getList() != null && list.get(0).getList().size() > 0 ) {
                    impFilterForGroups = list.get(0).getList().get(0);
                    String key = "groupdetail_" +  impFilterForGroups.getType();
                    if(specialMaps.containsKey(key)){
                        btn_special_switch.setOpened(specialMaps.get(key));
                        impFilterForGroups.setSelected(specialMaps.get(key));

                    }else{
                        btn_special_switch.setOpened(false);
                        impFilterForGroups.setSelected(false);
                    }

                    layout_special.setVisibility(View.VISIBLE);
                    specialNameTv.setText(impFilterForGroups.getName());
                    if (impFilterForGroups.getTip() != null && !impFilterForGroups.getTip().equals("")) {
                        ico_help.setVisibility(View.VISIBLE);
                    }else
                        ico_help.setVisibility(View.GONE);
                }else{
                    layout_special.setVisibility(View.GONE);
                    impFilterForGroups = null;
                }
            }
        }
    }

    /**
     * Branches are tried in order, so a request or result code matching an earlier branch wins.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_SELECTING || resultCode == REQUESTCODE_SELECTING) {
            //切换分组的
            if(data != null) {
                // The GroupsChangedEvent below is posted whenever data is present, even when it
                // carries no "select" group, in which case the event holds null.
                OptionalGroupEntity tmp = (OptionalGroupEntity) data.getSerializableExtra("select");
                if (tmp != null) {
                    beanParam = tmp;
                    refreshView();
                }

                EventBus.getDefault().post(new GroupsChangedEvent(tmp));
            }

        } else if (requestCode == REQUESTCODE_EDITOR || resultCode == REQUESTCODE_EDITOR) {
            //修改群组各种信息
            if (data != null && data.getBooleanExtra("isdelete", false)) {
                //删除了
                finish();
            } else {
                // When the editor did not report a deletion, the header is refreshed from
                // beanParam and a GroupsChangedEvent is posted only if the items-changed flag was
                // set.
                refreshView();
                if (isGroupItemsChanged) {
                    EventBus.getDefault().post(new GroupsChangedEvent(beanParam));
                    isGroupItemsChanged = false;
                }

            }
        } else if (requestCode == REQUESTCODE_FILTER || resultCode == REQUESTCODE_FILTER ) {
            // Posts AttentionChangedEvent("monitor") once per filter change and clears the flag so
            // a later return does not post it again.
            if(isFilter) {
                isFilter = false;
                    EventBus.getDefault().post(new AttentionChangedEvent("monitor"));
            }

        } else {
            // Covers the local member screen started with request code 0; the header refresh and
            // event happen only when that screen set isGroupItemsChanged.
            if (isGroupItemsChanged && (requestCode == 0 || resultCode == 1)) {
                refreshView();
                EventBus.getDefault().post(new GroupsChangedEvent(beanParam));
                isGroupItemsChanged = false;
            } else if (isGroupItemsChanged && (requestCode == 0 || resultCode == 4)) {
                refreshView();
                EventBus.getDefault().post(new GroupsChangedEvent(beanParam));
                isGroupItemsChanged = false;
            }
        }
    }



    /**
     * The back key finishes the activity directly; every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Returns the live beanParam object, which changes when onResume, a selection or a -1 reply
     * replaces or updates it.
     */
    public OptionalGroupEntity getOptionalGroupEntity(){
        return beanParam;
    }

    /**
     * Shows a single-button TipsDialog titled "提示" with the given text; its "已了解" button only
     * dismisses it. The mContext parameter hides the field of the same name.
     */
    public void initNewsTypeTips(String info, Context mContext){
        final TipsDialog builder = new TipsDialog(mContext, R.style.MyDialog) ;

        builder.setContentViews();
        builder.setTitle("提示");
        builder.setContent(info);

        builder.setOneBtnVisible();
        builder.setConfirmButtonTvColor(getResources().getColor(R.color.color_blue_tv));
        builder.setConfirmButton("已了解", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                builder.dismiss();
            }
        });

        builder.show();
    }

}
