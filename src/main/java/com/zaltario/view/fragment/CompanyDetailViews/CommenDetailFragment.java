/*
 * Hosts a pager of detail sub-pages. Each page is a CommenDetailSubFragment. In the normal case
 * there is one page per root-list child of the "bean" argument, with children of type
 * Constants.importantAllKey left out. When "frompager" is "relation" and there is no root list,
 * there is one page per entry of Constants.atlasTreeNodes. The same relation mode also drives a
 * filter bar: news type, ratio and a special-attention switch. Its state lives on
 * SurrounddingNewsActivity.instanceForSurround, and per-type choices are kept in shared
 * preferences. Changes reach registered onFilterChangedLister objects through notifyListener, and
 * ratio options arrive as AtlasTabsChangEvent posts on the EventBus. init reads the arguments and
 * then registers listeners, getPagers builds the pages and tabsMap, and onDestroy unregisters.
 */
package com.zaltario.view.fragment.CompanyDetailViews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import application.EDRApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.common.utils.SharedPrefsUtil;
import com.common.utils.ViewBackColorUtils;
import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.CompanyChildEntity;
import com.elmeto.model.CompanyRootEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.JsonBean;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.AtlasTabsChangEvent;
import com.zaltario.manager.DialogManager;
import com.zaltario.manager.DownLoadManager;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.OkHttpUtils;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.activity.AttentionContentSettingActivity;
import com.zaltario.view.activity.CommenForCompanyActivity;
import com.zaltario.view.activity.SurrounddingNewsActivity;
import com.zaltario.view.fragment.BaseViewPagerFragment;
import com.zaltario.view.popwindow.CommonFilterPopupWindows;
import com.zaltario.view.popwindow.TabsPopWindow;
import com.zaltario.widget.SlideSwitch;
import com.zaltario.widget.zoom.AutoFitTextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 公用主界面
 */
public class CommenDetailFragment extends BaseViewPagerFragment implements View.OnClickListener, CommonFilterPopupWindows.OptionChangedListener, TabsPopWindow.OnCancelListener, TabsPopWindow.OnItemClickListener {
    /**
     * Points at this fragment after each onResume, so outside code can reach the instance that was
     * resumed most recently.
     */
    public static CommenDetailFragment instanceForCommenDetail = null;
    /**
     * Taken from the host activity in onAttach and used as the anchor view for both tab popups.
     */
    private LinearLayout titleBar;
    private ItemEntity itemEntity = null;
    /**
     * Read from the "bean" argument in init. Its root list decides the pages, the tab popup
     * entries and the starting page.
     */
    public CompanyRootEntity paramBean = null;
    /**
     * Overwritten by the "frompager" argument when arguments exist. The value "relation" turns on
     * the filter bar, the listener setup and the atlas-node page mode.
     */
    private String frompager = "html";
    /**
     * Type of the page to open on or highlight. It starts from the "currentType" argument, and
     * initQuickPop and the grid adapter may replace it.
     */
    private String currentSelectType = null;
    /**
     * Current ratio choice. It starts as an entry with empty type and the generic label, and is
     * replaced by popup picks or by the restore logic in the event handler.
     */
    private CommonFilterItemEntity curRatioForSurround = null;//当前选择的比例
    /**
     * Replaced by the type of the first filter item of a "surrounding_detail" event.
     */
    private String ratioParamForSurround = "percent";
    /**
     * Label shown on ct_ratio when the chosen ratio has an empty type. It is nulled when an event
     * carries no filter items.
     */
    private String ratioLabelForSurround = "比例";
    /**
     * Options for the ratio popup. The popup only opens while this list is non-null and non-empty.
     */
    private ArrayList<CommonFilterItemEntity> ratioListForSurround = new ArrayList<>();
    private CommenForCompanyActivity attachActivity = null;
    private Resources resources = null;
    /**
     * Prefix for the preference key that remembers the ratio per node. The key is this prefix plus
     * the node's relatived type, and its value is the chosen ratio type.
     */
    private String SURROUDING_RATIO_TAG = "surroud_ratio_";
    /**
     * Maps a page's child type or relatived type to its pager index. Insertion order follows page
     * order. For example, root list [all, A, B] gives {A=0, B=1}, because the all entry has no
     * page.
     */
    private LinkedHashMap<String,Integer> tabsMap = new LinkedHashMap<>();

    @Override
    protected void init() {
        // Resources come from the activity ViewManager reports as current; they are used later for
        // colors in the grid and backgrounds.
        resources = ViewManager.getInstance().getCurrentActivity().getResources();
        mBaseViewPager.setScanScroll(false);

        // These keys mirror the ones the getBundle helpers write ("bean", "frompager",
        // "item_entity"), plus "currentType" for the starting page.
        if (getArguments() != null) {
            paramBean = (CompanyRootEntity) getArguments().getSerializable("bean");
            currentSelectType = (String) getArguments().getSerializable("currentType");
            frompager = getArguments().getString("frompager");
            itemEntity = (ItemEntity) getArguments().getSerializable("item_entity");
        }

        // Since && binds tighter than ||, this reads as (paramBean present with more than two root
        // entries) or (opened from "relation"). Either one shows the tab switch area and status
        // button.
        if (paramBean != null && paramBean.getRoot_list().size() > 2 || frompager != null && frompager.equals("relation")) {
            layout_st.setVisibility(View.VISIBLE);

            // A root_hidden value of "1" hides the switch area again, while status_btn stays
            // visible.
            if (paramBean != null && paramBean.getRoot_hidden() != null && paramBean.getRoot_hidden().equals("1")) {
                layout_st.setVisibility(View.GONE);
            }

            status_btn.setVisibility(View.VISIBLE);

            layout_st.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches can fire. With a root list, the TabsPopWindow list popup
                    // opens. In relation mode with atlas nodes, the quick grid popup also opens,
                    // and both are anchored at the title bar.
                    if (CommenDetailFragment.this.paramBean != null && CommenDetailFragment.this.paramBean.getRoot_list() != null && CommenDetailFragment.this.paramBean.getRoot_list() != null && CommenDetailFragment.this.paramBean.getRoot_list().size() > 0) {
                        TabsPopWindow.INSTANCE.getTabsPop(CommenDetailFragment.this.paramBean.getRoot_list(), mContext, titleBar, CommenDetailFragment.this, CommenDetailFragment.this);
                    }
                    if (frompager != null && frompager.equals("relation") && Constants.atlasTreeNodes.size() > 0) {
                        initQuickPop(null, Constants.atlasTreeNodes, titleBar);
                    }
                }
            });
        }

        // Relation-only setup. It shows special attention, ratio and multi-filter, then seeds the
        // default ratio and replays the current news type.
        if (frompager.equals("relation")) {
            layout_special.setVisibility(View.VISIBLE);//显示特别关注
            layout_ratio.setVisibility(View.VISIBLE);
            layout_multi_filter.setVisibility(View.VISIBLE);

            /**
             * 初始化关注数据
             */
            initDefaultParam();
            // Must run after initDefaultParam: it goes through onChangedListener, which sets
            // labels and switch state and calls notifyListener.
            initView();
        }
        setListeners();
    }

    @Override
    public void onItemClick(int position) {
        mBaseViewPager.setCurrentItem(position, true);
    }

    private void initView() {
        // Treats the surrounding activity's current news type as if the user had just picked it,
        // so the filter bar shows that activity's state.
        onChangedListener(getSurroundInstance().getCurNewsTypeForSurround(),CommonFilterPopupWindows.PopType.NEWSTYPE);
    }

    private void initDefaultParam() {
        // Empty type with the generic label is the "no ratio chosen" state. onClick passes the
        // empty type to the ratio popup as the preselected value.
        curRatioForSurround = new CommonFilterItemEntity();
        curRatioForSurround.setType("");
        curRatioForSurround.setName("比例");
    }

    private void setListeners() {
        // Filter-bar listeners are only wired in relation mode. EventBus registration below
        // happens in every mode and is balanced in onDestroy.
        if (frompager.equals("relation")) {
            // Static registration with the popup class, so both news-type and ratio picks come
            // back to onChangedListener. It is removed in onDestroy.
            CommonFilterPopupWindows.addChangedListener(this);

            layout_filter.setOnClickListener(this);
            layout_newstype.setOnClickListener(this);
            layout_ratio.setOnClickListener(this);
            ico_help.setOnClickListener(this);

            // Turning on stores the first important item's type under PREFSTAG plus the news type,
            // then marks that item selected. onChangedListener later compares against this stored
            // value to restore the switch.
            btn_special_switch.setOnStateChangedListener(new SlideSwitch.OnStateChangedListener() {
                @Override
                public void toggleToOn(SlideSwitch switchView) {
                    btn_special_switch.setOpened(true);

                    // With an empty important list, only the switch's visual state changes:
                    // nothing is saved and no listener is told.
                    if (getSurroundInstance().getImpListForSurround().size() >= 1) {
                        if (getSurroundInstance().getCurNewsTypeForSurround() != null)
                            com.common.utils.SharedPrefsUtil.saveString(mContext, SurrounddingNewsActivity.PREFSTAG + getSurroundInstance().getCurNewsTypeForSurround().getType(), getSurroundInstance().getImpListForSurround().get(0).getType());
                        getSurroundInstance().setCurImportForSurround(getSurroundInstance().getImpListForSurround().get(0));

                        //切换为开时，设置页面状态：底部说明和查看更多的设置；底部对勾显示；特别关注状态开启
                        setCurImprotStatus(true);

                        // An important item named "慧眼" disables the attention-settings entry by
                        // dimming it to half alpha and removing its click listener. Any other name
                        // restores it.
                        if (getCurImport()!= null && getCurImport().getName().equals("慧眼")) {
                            layout_filter.setAlpha((float) 0.5);
                            layout_filter.setOnClickListener(null);
                        } else {
                            layout_filter.setAlpha((float) 1);
                            layout_filter.setOnClickListener(CommenDetailFragment.this);
                        }

                        // Passes false as isRefreshGroups.
                        notifyListener(false);//通知fragment刷新数据--资讯类型不变
                    }
                }

                @Override
                public void toggleToOff(SlideSwitch switchView) {
                    // Turning off always re-enables the settings entry, whatever item was current.
                    btn_special_switch.setOpened(false);

                    layout_filter.setAlpha((float) 1);
                    layout_filter.setOnClickListener(CommenDetailFragment.this);

                    if (getSurroundInstance().getImpListForSurround().size() >= 1) {
                        if (getSurroundInstance().getCurNewsTypeForSurround() != null)
                            com.common.utils.SharedPrefsUtil.saveString(mContext, SurrounddingNewsActivity.PREFSTAG + getSurroundInstance().getCurNewsTypeForSurround().getType(), "");
                        getSurroundInstance().setCurImportForSurround(getSurroundInstance().getImpListForSurround().get(0));

                        //设置底部摁钮状态
                        setCurImprotStatus(false);

                        notifyListener(false);//通知fragment刷新数据--资讯类型不变
                    }
                }
            });
            // Empties the listener list, so any listener added before this point (including during
            // initView above) gets no further notifications. Only listeners added later are kept.
            filterChangedListeners.clear();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideTitle();
        // Scrollable mode lets any number of pages fit in the tab strip.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Opens on the page of currentSelectType, counting only root entries that get a page, or
        // on the first position when it is not found.
        if (currentSelectType != null) {
            if (paramBean != null) {
                int index = 0;
                int pagePos = 0;
                // Example: root list [all, A, B] with currentSelectType B. "all" is skipped, A
                // moves pagePos from 0 to 1, and B matches, so index is 1.
                for (int i = 0; i < paramBean.getRoot_list().size(); i++) {
                    if (paramBean.getRoot_list().get(i).getChild_type().equals(Constants.importantAllKey)) {
                        continue;
                    }
                    if (paramBean.getRoot_list().get(i).getChild_type().equals(currentSelectType)) {
                        index = pagePos;
                        break;
                    }
                    pagePos++;
                }

                mBaseViewPager.setCurrentItem(index, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so the static field tracks the last resumed instance.
        instanceForCommenDetail = this;
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in setListeners, so this fragment gets no more popup or
        // EventBus callbacks.
        CommonFilterPopupWindows.deleteChangedListener(this);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected ArrayList<PagerInfo> getPagers() {
        // Each remaining child becomes one page whose bundle carries the child, the source and
        // itemEntity. With no root list in relation mode, reInitView installs its own adapter and
        // this method returns null.
        if (paramBean != null && paramBean.getRoot_list() != null && paramBean.getRoot_list().size() > 0) {
            ArrayList<PagerInfo> pagers = new ArrayList<>();
            tabsMap.clear();
            for (int i = 0; i < paramBean.getRoot_list().size(); i++) {
                //过滤到全部资讯
                if(paramBean.getRoot_list().get(i).getChild_type().equals(Constants.importantAllKey)){
                    continue;
                }
                pagers.add(new PagerInfo(paramBean.getRoot_list().get(i).getChild_name(), CommenDetailSubFragment.class, this.getBundle(frompager, paramBean.getRoot_list().get(i)), paramBean.getRoot_list().get(i).getChild_icon()));
                // pagers.size() - 1 is the index of the page just added, so skipped entries leave
                // no gaps. If two children share a type, the later index wins.
                tabsMap.put(paramBean.getRoot_list().get(i).getChild_type(),pagers.size() - 1);
            }
            return pagers;
        } else if (frompager.equals("relation")) {
            reInitView(Constants.atlasTreeNodes);

        }
        return null;
    }

    /**
     * Page arguments for a root-list child, including the outer item entity.
     */
    private Bundle getBundle(String from, CompanyChildEntity item) {
        Bundle bundle = new Bundle();
        bundle.putString("frompager", from);
        bundle.putSerializable("bean", item);
        bundle.putSerializable("item_entity", itemEntity);
        return bundle;
    }

    /**
     * Page arguments for an atlas node. The onChangedListener and the event handler later read
     * "bean" back through adapter.getParam as an AtlasTreeNode to key the saved ratio.
     */
    private Bundle getBundle(String from, AtlasTreeNode item) {
        Bundle bundle = new Bundle();
        bundle.putString("frompager", from);
        bundle.putSerializable("bean", item);
        return bundle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a CommenForCompanyActivity; any other activity makes this cast throw
        // ClassCastException.
        CommenForCompanyActivity atac = (CommenForCompanyActivity) activity;
        this.titleBar = atac.getTitleBar();
        this.attachActivity = atac;
    }

    /**
     * Jumps to the page registered for a type. A null or unknown type does nothing; stored indices
     * are never negative, so the index check always passes.
     */
    public void changeToTab(String typeString) {
        if(typeString==null||!tabsMap.containsKey(typeString)){
            return;
        }
        int index = tabsMap.get(typeString);
        if(index>=0){
            this.mBaseViewPager.setCurrentItem(index,true);
        }
    }

    /**
     * Reverse lookup over tabsMap in page order. It returns the first type mapped to the current
     * page, or "" when none is.
     */
    public String getCurrentTabType(){
        int currentIndex = this.mBaseViewPager.getCurrentItem();
        String currentType = "";
        for (String key : tabsMap.keySet()) {
            if(tabsMap.get(key)==currentIndex){
                currentType = key;
                break;
            }
        }
        return currentType;
    }

    /**
     * Builds a full-screen grid of tabs from whichever list is given, with arrayList taking
     * precedence. Tapping a cell moves the pager and closes the popup. The shown callers pass only
     * the periphery list.
     */
    public void initQuickPop(final ArrayList<CompanyChildEntity> arrayList, final ArrayList<AtlasTreeNode> peripheryList, View view) {

        View convertView = View.inflate(mContext, R.layout.tablayout_quick_pop_layout, null);
        convertView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
        final PopupWindow popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(convertView);
        GridView gv = (GridView) convertView.findViewById(R.id.gridview);
        // The tab_expand view acts as the close control.
        convertView.findViewById(R.id.tab_expand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (arrayList != null) {
            // Uses the pager's current position as an index into the given list, so the list must
            // line up with the pages. The current page is then the highlighted cell.
            currentSelectType = arrayList.get(mBaseViewPager.getCurrentItem()).getChild_type();
        } else if (peripheryList != null) {
            currentSelectType = peripheryList.get(mBaseViewPager.getCurrentItem()).getRelativedType();
        }

        gv.setAdapter(new GridViewDataAdapter(mContext, arrayList, peripheryList));
        // From API 24 the popup is placed through ScreenUtils.showPopupAbove; older versions drop
        // it down below the anchor.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.N){
            com.common.utils.ScreenUtils.showPopupAbove(getActivity(),popupWindow,view,0,0);
        }else{
            popupWindow.showAsDropDown(view, 0, 0);
        }

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Finds the last index whose type equals the clicked item's type. With unique
                // types this is simply position, for example tapping the third cell gives 2.
                int currIndex = 0; //被点击Tab的页面索引
                if (arrayList != null) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        if (arrayList.get(i).getChild_type().equals(arrayList.get(position).getChild_type())) {
                            currIndex = i;
                        }
                    }
                } else if (peripheryList != null) {
                    for (int i = 0; i < peripheryList.size(); i++) {
                        if (peripheryList.get(i).getRelativedType().equals(peripheryList.get(position).getRelativedType())) {
                            currIndex = i;
                        }
                    }
                }
                mBaseViewPager.setCurrentItem(currIndex, true);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets window alpha to fully opaque when the popup closes, by whatever means.
                backgroundAlpha(1f);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Sets the window background to alpha_bg, turns on FLAG_DIM_BEHIND and applies f as the window
     * alpha. A value of 1f means fully opaque.
     */
    public void backgroundAlpha(Float f) {
        ColorDrawable cd = new ColorDrawable(resources.getColor(R.color.alpha_bg));
        getActivity().getWindow().setBackgroundDrawable(cd);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Cells for the quick-tab grid. Only one of the two lists is meant to be non-null, and the
     * cell whose type equals the outer currentSelectType is drawn in the title color.
     */
    public class GridViewDataAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<CompanyChildEntity> arrayList = null;
        private ArrayList<AtlasTreeNode> peripheryList = null;

        public GridViewDataAdapter(Context context, ArrayList<CompanyChildEntity> arrayList, ArrayList<AtlasTreeNode> peripheryList) {
            mContext = context;
            inflater = LayoutInflater.from(mContext);
            this.arrayList = arrayList;
            this.peripheryList = peripheryList;
            // With no selection yet, the first item's type is chosen. If both lists are given, the
            // periphery list's first type wins.
            if (currentSelectType == null) {
                if (arrayList != null && arrayList.size() > 0)
                    currentSelectType = arrayList.get(0).getChild_type();
                if (peripheryList != null && peripheryList.size() > 0)
                    currentSelectType = peripheryList.get(0).getRelativedType();
            }
        }

        public int getCount() {
            int pagerSize = 0;
            pagerSize = (arrayList != null) ? arrayList.size() : 0;
            // When both lists are given, the count follows peripheryList while getItem and getView
            // read arrayList.
            pagerSize = (peripheryList != null) ? peripheryList.size() : pagerSize;
            return pagerSize;
        }

        public Object getItem(int position) {
            if (arrayList != null){
                return arrayList.get(position);
            }else if (peripheryList != null){
                return peripheryList.get(position);
            }

            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through a ViewHolder stored in its tag, so each recycled cell
         * inflates once. Icons load in every case, and only the text color marks the selected
         * type.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.tablayout_quick_pop_item, null);
                holder.tv = (AutoFitTextView) convertView.findViewById(R.id.tv_item);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_item);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (arrayList != null) {
                holder.tv.setText(arrayList.get(position).getChild_name());
                if (arrayList != null && arrayList.get(position) != null)
                    setImage(holder, arrayList.get(position).getChild_icon());

                if (currentSelectType != null && arrayList.get(position).getChild_type().equals(currentSelectType)) {
                    holder.tv.setTextColor(resources.getColor(R.color.color_black_pop_title_text));
                } else {
                    holder.tv.setTextColor(resources.getColor(R.color.color_text_drag_tip));
                    setImage(holder, arrayList.get(position).getChild_icon());
                }
            } else if (peripheryList != null) {

                holder.tv.setText(peripheryList.get(position).getRelativedName());

                if (peripheryList.get(position) != null)
                    setImage(holder, peripheryList.get(position).getRelativedHeadUrl());

                if (currentSelectType != null && peripheryList.get(position).getRelativedType().equals(currentSelectType)) {
                    holder.tv.setTextColor(resources.getColor(R.color.color_black_pop_title_text));
                } else {
                    holder.tv.setTextColor(resources.getColor(R.color.color_text_drag_tip));
                    setImage(holder, peripheryList.get(position).getRelativedHeadUrl());
                }

            }

            return convertView;
        }

        /**
         * Prefixes the path with a base that StringUtils.trimPathTail derives from
         * Constants.currentBaseUrl and the path. Glide then decodes it as a bitmap, showing the
         * item_efefef drawable until it loads.
         */
        private void setImage(final ViewHolder viewHolder, String url) {
            Glide.with(mContext).load(StringUtils.trimPathTail(Constants.currentBaseUrl,url)+url).asBitmap()
                    .placeholder(R.drawable.item_efefef).into(new BitmapImageViewTarget(viewHolder.iv));
        }

        public class ViewHolder {
            public AutoFitTextView tv;
            public ImageView iv;

        }
    }

    /**
     * Exposes the attention-settings entry, whose alpha and click listener change with the
     * special-attention state.
     */
    public LinearLayout getFilterLayout() {

        return layout_filter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_newstype) {
            // 资讯类型
            if (Constants.filtersQuaternary != null && Constants.filtersQuaternary.size() == 0) {
                // An empty cached filter list (non-null, size 0) makes the code fetch the relation
                // filters instead of opening the popup. A null list goes to the popup branch.
                DownLoadManager.getInstance(mContext).fetchFilterList("relation", "all");
            } else {
                // Orange marks the label as open. onChangedListener sets it back to the normal
                // colors after a pick.
                ct_newstype.setTextColor(getResources().getColor(R.color.color_text_orange));
                icon_newstype.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_zhankai_normal));
                ViewBackColorUtils.tintBackground(icon_newstype,getResources().getColor(R.color.color_text_orange));

                // Opens the news-type popup below v_line with the current type preselected. The
                // pick returns through onChangedListener.
                EdrPopupUtil.createCommonFilterPopup(mContext, v_line, getSurroundInstance().getNewsTypeListForSurround(), CommonFilterPopupWindows.PopType.NEWSTYPE, true,getSurroundInstance().getCurNewsTypeForSurround().getType());
            }
        } else if (id == R.id.layout_filter) {
            //	设置关注条件
            Intent intent = new Intent();
            // The target activity receives the source and the current news type as root_type.
            intent.putExtra("frompager", "relation");//进入到页面来源
            intent.putExtra("root_type", getSurroundInstance().getCurNewsTypeForSurround().getType());
            intent.setClass(mContext, AttentionContentSettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_ratio) {
            //选择比例

            if (ratioListForSurround != null && ratioListForSurround.size() > 0) {
                ct_ratio.setTextColor(getResources().getColor(R.color.color_text_orange));
                icon_ratio.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_zhankai_normal));
                ViewBackColorUtils.tintBackground(icon_ratio,getResources().getColor(R.color.color_text_orange));

                // RADIO popup, preselecting the current ratio's type. Here curRatioForSurround
                // must be non-null.
                EdrPopupUtil.createCommonFilterPopup(mContext, v_line, ratioListForSurround, CommonFilterPopupWindows.PopType.RADIO, false,curRatioForSurround.getType());
            }
        } else if (id == R.id.ico_help) {
            // The tip dialog opens only when the current important item has a non-empty tip, the
            // same rule that shows ico_help.
            if (getCurImport()!= null && getCurImport().getTip() != null && !getCurImport().getTip().equals("")) {
                DialogManager.getInstance().showOneButtonTipsWithContext(getCurImport().getTip(), mContext);
            }
        }
    }

    @Override
    public void onChangedListener(CommonFilterItemEntity newFilterItem, CommonFilterPopupWindows.PopType popType) {
        // Popup callbacks can arrive after the fragment is detached, so those are ignored.
        if (isDetached()) {
            return;
        }
        if (popType.equals(CommonFilterPopupWindows.PopType.NEWSTYPE)) {
            if(newFilterItem==null){
                return;
            }

            //刷新資訊类型面板

            if (newFilterItem.getType().equals("all")) {
                // The "all" type shows the generic label instead of its own name.
                ct_newstype.setText("资讯类型");
            } else {
                ct_newstype.setText(newFilterItem.getName());
            }
            // Returns the label and arrow to the normal look that onClick had turned orange.
            ct_newstype.setTextColor(getResources().getColor(R.color.color_text_ins));
            icon_newstype.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_zhankai_pressed));
            ViewBackColorUtils.tintBackground(icon_newstype,getResources().getColor(R.color.color_dividingline_vertical));

            //切换资讯类型后，设置页面状态：特别关注底部说明和查看更多的设置、说明文本、摁钮
            getSurroundInstance().setCurNewsTypeForSurround(newFilterItem);

            // The first sub-entry of the new news type gives the important param and label. Its
            // own children become the important list only when non-empty, otherwise the previous
            // list stays.
            if (getSurroundInstance().getCurNewsTypeForSurround() != null && getSurroundInstance().getCurNewsTypeForSurround().getList()!= null && getSurroundInstance().getCurNewsTypeForSurround().getList().size() > 0) {
                getSurroundInstance().setImpParamForSurround(getSurroundInstance().getCurNewsTypeForSurround().getList().get(0).getType());
                getSurroundInstance().setImpLabelForSurround(getSurroundInstance().getCurNewsTypeForSurround().getList().get(0).getName());
                if (getSurroundInstance().getCurNewsTypeForSurround().getList().get(0).getList() != null &&  getSurroundInstance().getCurNewsTypeForSurround().getList().get(0).getList().size() > 0){
                    getSurroundInstance().setImpListForSurround(getSurroundInstance().getCurNewsTypeForSurround().getList().get(0).getList());
                }
            }

            // Reads what the switch stored for this news type: the first important item's type
            // when it was on, or "" when it was off.
            String sValue = com.common.utils.SharedPrefsUtil.getString2(mContext, SurrounddingNewsActivity.PREFSTAG + newFilterItem.getType(), "");//判断该资讯类型是否选择过特别关注

            if(getSurroundInstance().getImpListForSurround()!=null &&getSurroundInstance().getImpListForSurround().size()>0 ){
                // The current important item is reset to the first one on every news-type change.
                getSurroundInstance().setCurImportForSurround(getSurroundInstance().getImpListForSurround().get(0));
            }
            if(getCurImport()!=null) {
                //预置特别关注
                if (sValue.equals(getCurImport().getType())  && !sValue.equals("")) {
                    setCurImprotStatus(true);

                    btn_special_switch.setOpened(true);

                    if (getCurImport().getName().equals("慧眼")) {
                        layout_filter.setAlpha((float) 0.5);
                        layout_filter.setOnClickListener(null);
                    } else {
                        layout_filter.setAlpha((float) 1);
                        layout_filter.setOnClickListener(this);
                    }
                } else {
                    setCurImprotStatus(false);

                    btn_special_switch.setOpened(false);

                    layout_filter.setAlpha((float) 1);
                    layout_filter.setOnClickListener(this);
                }

                //设置摁钮
                specialNameTv.setText(getCurImport().getName());

                //加入对秘诀的支持
                if (getCurImport().getTip() != null && !getCurImport().getTip().equals("")) {
                    ico_help.setVisibility(View.VISIBLE);
                } else {
                    ico_help.setVisibility(View.GONE);
                }
            }

            // Passes false as isRefreshGroups.
            notifyListener(false);//通知fragment刷新数据

        } else if (popType.equals(CommonFilterPopupWindows.PopType.RADIO)) {
            // Label and arrow colors reset even when the pick is null.
            ct_ratio.setTextColor(getResources().getColor(R.color.color_text_ins));
            icon_ratio.setBackgroundDrawable(getResources().getDrawable(R.drawable.ico_zhankai_pressed));
            ViewBackColorUtils.tintBackground(icon_ratio,getResources().getColor(R.color.color_dividingline_vertical));

            if(newFilterItem==null){
                return;
            }
            // The current page's "bean" is an AtlasTreeNode in relation mode. Its relatived type
            // keys the saved ratio, so each node remembers its own choice.
            Bundle bundle = adapter.getParam(mBaseViewPager.getCurrentItem());
            AtlasTreeNode node = null;
            if(bundle!=null){
                node = (AtlasTreeNode)bundle.getSerializable("bean");
            }
            if (newFilterItem == null) {
                ct_ratio.setText("比例");
                if(node!=null) {
                    com.common.utils.SharedPrefsUtil.saveString(mContext, SURROUDING_RATIO_TAG+node.getRelativedType(), "");
                }
            } else {
                // An empty ratio type shows the group label instead of the item name.
                if (newFilterItem.getType() != null && !newFilterItem.getType().equals("")) {
                    ct_ratio.setText(newFilterItem.getName());
                } else {
                    ct_ratio.setText(ratioLabelForSurround);

                }
                if(node!=null) {
                    com.common.utils.SharedPrefsUtil.saveString(mContext, SURROUDING_RATIO_TAG+node.getRelativedType(), newFilterItem.getType());
                }
            }

            curRatioForSurround = newFilterItem;

            // Ratio changes are the one path here that passes true as isRefreshGroups.
            notifyListener(true);//通知fragment刷新数据--资讯类型不变


        }
    }

    /**
     * Sets the selected flag on the surrounding activity's current important item and stores it
     * back. The current item must be non-null.
     */
    private void setCurImprotStatus(boolean status){
        CommonFilterItemEntity curImportForSurround = getSurroundInstance().getCurImportForSurround();
        curImportForSurround.setSelected(status);
        getSurroundInstance().setCurImportForSurround(curImportForSurround);
    }

    private CommonFilterItemEntity getCurImport(){
        return getSurroundInstance().getCurImportForSurround();
    }

    /**
     * All news-type and important-item state lives on this static field, so relation mode needs
     * SurrounddingNewsActivity.instanceForSurround to be set.
     */
    private SurrounddingNewsActivity getSurroundInstance(){
        return SurrounddingNewsActivity.instanceForSurround;
    }

    /**
     * Without a threadMode, EventBus calls this on the posting thread whatever the method name.
     * Only "surrounding_detail" events are handled.
     */
    @Subscribe
    public void onEventMainThread(AtlasTabsChangEvent event) {
        if (event.getTabName().equals("surrounding_detail")) {
            //周边详情功能用
            if (event.getFilterItems() != null && event.getFilterItems().size() > 0) {
                layout_ratio.setVisibility(View.VISIBLE);
                // The first filter item is the ratio group: its name and type become the label and
                // param, and its children the options, replaced only when non-empty.
                ratioLabelForSurround = event.getFilterItems().get(0).getName();
                ratioParamForSurround = event.getFilterItems().get(0).getType();

                if (event.getFilterItems().get(0).getList() != null && event.getFilterItems().get(0).getList().size() > 0) {
                    ratioListForSurround = event.getFilterItems().get(0).getList();
                }
                // With no options, the group label is shown and no choice is restored.
                if (ratioListForSurround == null || ratioListForSurround.size() == 0) {
                    ct_ratio.setText(ratioLabelForSurround);
                    return;
                }


                //管理记录上次的选择比例相关
                Bundle bundle = adapter.getParam(mBaseViewPager.getCurrentItem());
                AtlasTreeNode node = null;
                if(bundle!=null){
                    node = (AtlasTreeNode)bundle.getSerializable("bean");
                }
                if(node!=null){
                    String value = com.common.utils.SharedPrefsUtil.getString2(mContext,SURROUDING_RATIO_TAG+node.getRelativedType(),"");
                    if(value==null||value.equals("")){
                        //获得当前关系人类别 没有 记录
                        curRatioForSurround = ratioListForSurround.get(0);
                        // The label is the option's name when its type is non-empty, otherwise the
                        // group name.
                        if (curRatioForSurround.getType() != null && !curRatioForSurround.getType().equals("") ) {
                            ratioLabelForSurround = curRatioForSurround.getName();
                        }else{
                            ratioLabelForSurround = event.getFilterItems().get(0).getName();
                        }
                        //新 record
                        com.common.utils.SharedPrefsUtil.saveString(mContext,SURROUDING_RATIO_TAG+node.getRelativedType(), curRatioForSurround.getType());
                    }else{
                        //搜索上次记录
                        boolean isHas = false;
                        for (int i=0;i<ratioListForSurround.size();i++){
                            if(ratioListForSurround.get(i).getType().equals(value)){
                                //找到记录
                                curRatioForSurround = ratioListForSurround.get(i);
                                if (curRatioForSurround.getType() != null && !curRatioForSurround.getType().equals("") ) {
                                    ratioLabelForSurround = curRatioForSurround.getName();
                                }else{
                                    ratioLabelForSurround = event.getFilterItems().get(0).getName();
                                }
                                isHas = true;
                                break;
                            }
                        }
                        if(!isHas){
                            //未找到记录
                            curRatioForSurround = ratioListForSurround.get(0);
                            if (curRatioForSurround.getType() != null && !curRatioForSurround.getType().equals("") ) {
                                ratioLabelForSurround = curRatioForSurround.getName();
                            }else{
                                ratioLabelForSurround = event.getFilterItems().get(0).getName();
                            }
                            com.common.utils.SharedPrefsUtil.saveString(mContext,SURROUDING_RATIO_TAG+node.getRelativedType(), curRatioForSurround.getType());
                        }
                    }
                }else{
                    // Without a node, the first option is used but not saved.
                    curRatioForSurround = ratioListForSurround.get(0);
                    if (curRatioForSurround.getType() != null && !curRatioForSurround.getType().equals("") ) {
                        ratioLabelForSurround = curRatioForSurround.getName();
                    }else{
                        ratioLabelForSurround = event.getFilterItems().get(0).getName();
                    }
                }

                ct_ratio.setText(ratioLabelForSurround);

            } else {
                // An event without filter items hides the ratio entry and clears all ratio state,
                // which keeps the ratio popup from opening.
                layout_ratio.setVisibility(View.GONE);
                ratioListForSurround = null;
                ratioLabelForSurround = null;
                curRatioForSurround = null;
            }
        }
    }

    /**
     * Turns request results into user feedback: -5 toasts the server info, -6 forces a logout, -8
     * toasts the timeout text. Other codes have no case here. Made without a Looper argument, it
     * is bound to the thread that builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            JsonBean bean = (JsonBean) msg.obj;
            switch (msg.what) {
                case -5:
                    if (bean.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(bean.getInfo());
                    }
                    break;
                case -6://账号重复登录
                    if (bean != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), bean.getInfo());
                    }
                    break;
                case -8:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
            }
        }

    };

    /**
     * With no network it sends code 0 and stops. Otherwise it fetches JSON on the io scheduler and
     * maps the result on the main thread.
     */
    public void requestDataList(String url, final boolean isClear) {

        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            mHandler.sendEmptyMessage(0);
            return;
        }

        OkHttpUtils.getJson(url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonBean>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(JsonBean jsonBean) {
                if (jsonBean != null) {
                    Message msg = new Message();
                    // returncode "0" gives -1 when isClear (after dismissing loading) and -2
                    // otherwise. "100" gives -4, "200" gives -5 and "400" gives -6. Any other code
                    // keeps what at 0.
                    if (jsonBean.returncode.equals("0")) {
                        //请求成功

                        if (isClear) {
                            loading.dismiss();
                            msg.what = -1;
                        } else {
                            msg.what = -2;
                        }
                    } else if (jsonBean.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (jsonBean.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (jsonBean.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    msg.obj = jsonBean;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the loading indicator is dismissed on failure; the handler gets no message.
                loading.dismiss();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Relation-mode page builder. It makes one page per atlas node with tabsMap index i, installs
     * its own adapter, binds the tab layout, and opens on the node matching currentSelectType or
     * on page 0.
     */
    private void reInitView(ArrayList<AtlasTreeNode> atlasTreeNodes) {
        ArrayList<PagerInfo> pagers = null;
        if (atlasTreeNodes != null && atlasTreeNodes.size() > 0) {
            pagers = new ArrayList<>();
            tabsMap.clear();
            for (int i = 0; i < atlasTreeNodes.size(); i++) {
                pagers.add(new PagerInfo(atlasTreeNodes.get(i).getRelativedName(), CommenDetailSubFragment.class, this.getBundle(frompager, atlasTreeNodes.get(i)), atlasTreeNodes.get(i).getRelativedHeadUrl()));
                tabsMap.put(atlasTreeNodes.get(i).getRelativedType(),i);
            }
        }

        if (pagers != null && pagers.size() > 0) {

            adapter = new BaseViewPagerAdapter(getChildFragmentManager(), pagers);

            mBaseViewPager.setAdapter(adapter);
            mTabLayout.setupWithViewPager(mBaseViewPager);

            int currIndex = 0; //默认被选中的tab页面索引
            // A null currentSelectType matches nothing here, so the first page is used.
            for (int i = 0; i < atlasTreeNodes.size(); i++) {
                if (atlasTreeNodes.get(i).getRelativedType().equals(currentSelectType)) {
                    currIndex = i;
                    break;
                }
            }

            mBaseViewPager.setCurrentItem(currIndex, true);
            // Keeps one page on each side of the current page alive.
            mBaseViewPager.setOffscreenPageLimit(1);
        }
    }

    @Override
    public void onCancel() {

    }

    /**
     * 侦听器
     */
    public ArrayList<onFilterChangedLister> filterChangedListeners = new ArrayList<>();

    /**
     * Calls every listener in order with state as isRefreshGroups: true after a ratio pick, false
     * after news-type or switch changes.
     */
    public void notifyListener(boolean state) {
        if (filterChangedListeners != null) {
            for (int i = 0; i < filterChangedListeners.size(); i++) {
                filterChangedListeners.get(i).onFilterChanged(state);
            }
        }
    }

    /**
     * Duplicates are kept, and each added entry gets its own call per notify. The list is emptied
     * in setListeners in relation mode.
     */
    public void addFilterChangedListener(onFilterChangedLister listener) {
        filterChangedListeners.add(listener);
    }

    public interface onFilterChangedLister {
        void onFilterChanged(boolean isRefreshGroups);

        void onRefreshGroups();
    }

    /**
     * These accessors read and replace ratio state directly. The setters neither update ct_ratio
     * nor notify listeners.
     */
    public CommonFilterItemEntity getCurRatioForSurround() {
        return curRatioForSurround;
    }

    public void setCurRatioForSurround(CommonFilterItemEntity curRatioForSurround) {
        this.curRatioForSurround = curRatioForSurround;
    }

    public String getRatioParamForSurround() {
        return ratioParamForSurround;
    }

    public void setRatioParamForSurround(String ratioParamForSurround) {
        this.ratioParamForSurround = ratioParamForSurround;
    }

    public String getRatioLabelForSurround() {
        return ratioLabelForSurround;
    }

    public void setRatioLabelForSurround(String ratioLabelForSurround) {
        this.ratioLabelForSurround = ratioLabelForSurround;
    }

    public ArrayList<CommonFilterItemEntity> getRatioListForSurround() {
        return ratioListForSurround;
    }

    public void setRatioListForSurround(ArrayList<CommonFilterItemEntity> ratioListForSurround) {
        this.ratioListForSurround = ratioListForSurround;
    }
}
