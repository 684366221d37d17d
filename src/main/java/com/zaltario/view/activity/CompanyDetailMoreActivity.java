/*
 * Shows a company's root categories as a four-column tree list with one tab per root, and keeps
 * the tabs, the list and the title in step in both directions. The roots come from the intent into
 * the static list. configureTabLayout turns that list into tabs and ItemHelperFactory turns it
 * into tree items, so tab index i always means list entry i. Picking a tab maps it to the root's
 * header position and scrolls there, while scrolling finds the root of the first visible item and
 * selects its tab. The shared flag tabInterceptTouchEventTag decides which side leads, so an
 * update from one side does not echo back. The expand button opens a popup grid of roots, and
 * picking a cell selects its tab as if the tab had been tapped.
 */
package com.zaltario.view.activity;

import android.app.ActionBar;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.common.utils.ScreenUtils;
import com.elmeto.model.CompanyRootEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityCompanyDetailMoreBinding;
import com.zaltario.adapter.companydetailmoreitem.CompanyChildItem;
import com.zaltario.adapter.companydetailmoreitem.CompanyRootItemParent;
import com.zaltario.treelibrary.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.zaltario.treelibrary.treerecyclerview.adpater.TreeRecyclerType;
import com.zaltario.treelibrary.treerecyclerview.factory.ItemHelperFactory;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItem;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.widget.horizontaltablayout.TabLayout;
import com.zaltario.widget.zoom.AutoFitTextView;

import java.util.ArrayList;

public class CompanyDetailMoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView mTitle_tv;
    /**
     * Root entries read from the intent extra company_root_entities; index i here matches tab i
     * and popup cell i. Being static, it is shared by every instance of this activity and replaced
     * on each onCreateBinding.
     */
    public static ArrayList<CompanyRootEntity> mCompanyRootArrayList;
    private TabLayout mTabNav;
    private RecyclerView mRecyclerView;
    private FrameLayout mTabLayout;
    private LinearLayout mTitleBar;
    private ActivityCompanyDetailMoreBinding mBinding;
    /**
     * The header arithmetic in smoothMoveToPosition(int) relies on each root filling one header
     * row plus one row per entry of its root list.
     */
    TreeRecyclerAdapter mTreeRecyclerAdapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_ALL);
    /**
     * Set when the target lay below the visible rows: the first scroll only brings it on screen,
     * and onScrollStateChanged then calls smoothMoveToPosition again with mToPosition once the
     * list is idle.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * True while a tab, a popup pick or a settled list leads, so onTabSelected scrolls the list
     * and onScrolled ignores movement. A touch on the list sets it false, so scrolling selects
     * tabs and onTabSelected does nothing.
     */
    private boolean tabInterceptTouchEventTag = true;
    private RelativeLayout tab_expand;

    /**
     * Root type highlighted in the popup grid; it stays null until a tab, a scroll or a popup pick
     * sets it, and in that case the adapter falls back to the first root.
     */
    private String currentSelectType = null;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_company_detail_more;
    }

    @Override
    protected void onCreateBinding() {
        mBinding = DataBindingUtil.setContentView(this, getLayoutView());
        // The cast is unchecked. A missing extra leaves the list null, which configureTabLayout
        // and smoothMoveToPosition(int) check for before using it.
        mCompanyRootArrayList = (ArrayList<CompanyRootEntity>) getIntent().getSerializableExtra("company_root_entities");
        initView();
    }

    private void initView() {

        iv_back = mBinding.titleBar.backIcon;
        mTitle_tv = mBinding.titleBar.titleText;
        if (mCompanyRootArrayList != null && mCompanyRootArrayList.size() > 0) {
            // The title starts on the first root, matching the tab that configureTabLayout
            // selects.
            mTitle_tv.setText(mCompanyRootArrayList.get(0).getRoot_name());
        }
        mTitleBar = mBinding.titleBar.rootLayout;

        mTabNav = mBinding.tabNav;
        mTabLayout = mBinding.tabLayoutFrame;
        tab_expand = mBinding.tabExpandLayout;

        mRecyclerView = mBinding.moreDetailRecyclerView;
        // Four columns per row; the positions used for scrolling below are adapter positions, not
        // row numbers.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(manager);
        //设置增加或删除条目的动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mTreeRecyclerAdapter.setData(ItemHelperFactory.createTreeItemList(mCompanyRootArrayList, CompanyRootItemParent.class, null));
        mRecyclerView.setAdapter(mTreeRecyclerAdapter);

        // Tabs are built before initListener attaches the tab listener, so selecting tab 0 there
        // neither scrolls the list nor changes the title.
        configureTabLayout();

        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(this);
        tab_expand.setOnClickListener(this);
        setOnTabSelectedListener();
        addOnScrollListener();
    }

    /**
     * 动态的设置TabLayout
     */
    private void configureTabLayout() {
        if (mCompanyRootArrayList != null) {
            for (int i = 0; i < mCompanyRootArrayList.size(); i++) {
                // Tabs are added unselected, so only the explicit select of tab 0 marks a
                // selection; tab position i therefore names entry i of the list.
                mTabNav.addTab(mTabNav.newTab().setText(mCompanyRootArrayList.get(i).getRoot_name()), false);
                if (i == 0)
                    mTabNav.getTabAt(0).select();
            }
        }
    }

    /**
     * TabLayout 添加tab切换监听器
     */
    private void setOnTabSelectedListener() {
        // Touching the tab strip's frame hands control back to the tabs; returning false lets the
        // tab still receive the touch.
        mTabLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tabInterceptTouchEventTag = true;
                return false;
            }
        });
        mTabNav.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selections made by onScrolled arrive while the flag is false and are dropped
                // here, so syncing a tab to the list never scrolls the list again.
                if (!tabInterceptTouchEventTag) return;
                if (mCompanyRootArrayList != null && mCompanyRootArrayList.size() > 0) {
                    mTitle_tv.setText(mCompanyRootArrayList.get(tab.getPosition()).getRoot_name());
                    currentSelectType = mCompanyRootArrayList.get(tab.getPosition()).getRoot_type();
                }
                // The tab position is turned into the adapter position of that root's header
                // before scrolling.
                smoothMoveToPosition(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void addOnScrollListener() {
        // Returning false leaves scrolling to the RecyclerView; the touch only marks the list as
        // the leader.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tabInterceptTouchEventTag = false;
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastVisibleItemPosition;
            private int firstVisibleItemPosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolls started by a tab or a popup pick pass over other roots on the way;
                // ignoring them keeps the tabs from stepping through each one.
                if (tabInterceptTouchEventTag) return;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    firstVisibleItemPosition = ((GridLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                    // The first visible item decides the tab: a root header gives its own entity,
                    // and a child gives its parent's entity.
                    TreeItem iItem = mTreeRecyclerAdapter.getData(firstVisibleItemPosition);
                    if (iItem != null && iItem instanceof CompanyRootItemParent) {
                        CompanyRootItemParent companyRootItemParent = (CompanyRootItemParent) iItem;
                        if (companyRootItemParent != null) {
                            CompanyRootEntity rootEntity = companyRootItemParent.getData();
                            if (rootEntity != null) {
                                // Matching is by root type. If several entries share a type, each
                                // match is selected in turn and the last one wins.
                                for (int i = 0; i < mCompanyRootArrayList.size(); i++) {
                                    if (rootEntity.getRoot_type().equals(mCompanyRootArrayList.get(i).getRoot_type())) {
                                        mTabNav.getTabAt(i).select();
                                        mTitle_tv.setText(rootEntity.getRoot_name());
                                        currentSelectType = rootEntity.getRoot_type();
                                    }
                                }
                            }
                        }
                    } else if (iItem != null && iItem instanceof CompanyChildItem) {
                        CompanyChildItem companyChildItem = (CompanyChildItem) iItem;
                        if (companyChildItem != null) {
                            CompanyRootEntity rootEntity = (CompanyRootEntity) companyChildItem.getParentItem().getData();
                            if (rootEntity != null) {
                                for (int i = 0; i < mCompanyRootArrayList.size(); i++) {
                                    if (rootEntity.getRoot_type().equals(mCompanyRootArrayList.get(i).getRoot_type())) {
                                        mTabNav.getTabAt(i).select();
                                        mTitle_tv.setText(rootEntity.getRoot_name());
                                        currentSelectType = rootEntity.getRoot_type();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    //通过LayoutManager找到当前显示的最后的item的position
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    firstVisibleItemPosition = ((GridLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                }
                int childCount = layoutManager.getChildCount();
                int itemCount = layoutManager.getItemCount();
                // Only an idle list with laid-out children finishes a pending jump or returns the
                // lead to the tabs.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && childCount > 0) {

                    if (mShouldScroll) {
                        mShouldScroll = false;
                        // Second step of a far jump: the target is now on screen, so this call
                        // reaches the middle branch and scrolls it to the top.
                        smoothMoveToPosition(mRecyclerView, mToPosition);
                    }
                    // Once the list has settled, the next tab tap drives the list again.
                    tabInterceptTouchEventTag = true;
                    if (lastVisibleItemPosition == itemCount - 1) {

                    } else if (firstVisibleItemPosition <= 0) {

                    }

                }
            }
        });
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param n 要跳转的位置
     */
    public void smoothMoveToPosition(int n) {
        // Converts tab index n into the adapter position of that root's header by adding, for each
        // earlier root, its header row plus its child rows. For roots with 3 and 5 children, n = 2
        // gives (3 + 1) + (5 + 1) = 10. n must be smaller than the list size.
        if (mCompanyRootArrayList == null) return;
        int mFirstPosition = 0;
        for (int i = 1; i <= n; i++) {
            //计算之前的层次数
            mFirstPosition += mCompanyRootArrayList.get(i - 1).getRoot_list().size() + 1;
        }
        smoothMoveToPosition(mRecyclerView, mFirstPosition);
    }


    /**
     * Scrolls so that the given adapter position ends up at the top of the list, using the range
     * of visible children to choose one of three ways to get there.
     */
    public void smoothMoveToPosition(RecyclerView mRecyclerView, int position) {
        // 第一个可见位置（判断是否在第一个之前）
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置（判断是否在最后一个之后）
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView
                .getChildAt(mRecyclerView.getChildCount() - 1));

        if (position < firstItem) {
            // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            // Children are indexed from the first visible one: with firstItem 8 and position 12
            // the child at index 4 is used, and its top, say 300 px, is exactly the distance that
            // brings it to the top. The bound check skips the scroll when that index has no
            // laid-out child.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            // 再通过onScrollStateChanged控制再次调用smoothMoveToPosition，执行上一个判断中的方法
            mRecyclerView.smoothScrollToPosition(position);
            // Saved for onScrollStateChanged, which reads both fields only when the scroll goes
            // idle.
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back icon closes an open popup first and leaves the screen only when none is
        // showing, the same as the hardware back key in onKeyDown.
        if (id == R.id.iv_back) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                finish();
            }
        } else if (id == R.id.tab_expand) {
            // The popup drops down from the title bar.
            initQuickPop(mCompanyRootArrayList, mTitleBar);
        }
    }

    /**
     * 展开公司Tab分类标签弹窗
     *
     * @param rootList
     */
    public void initQuickPop(final ArrayList<CompanyRootEntity> rootList, View v) {

        View view = View.inflate(this, R.layout.tablayout_quick_pop_layout, null);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_ins);
        view.startAnimation(animation);

        // The popup is made focusable and outside-touchable so that a tap outside it or the back
        // key can close it. Its width and height are then reset to MATCH_PARENT.
        popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, false);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);

        // The popup's own tab_expand view closes it, in the spot of the button that opened it.
        View top_view = view.findViewById(R.id.tab_expand);
        top_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // A new adapter is built on each opening and reads currentSelectType while drawing, so the
        // current root is highlighted.
        GridViewDataAdapter dataAdapter = new GridViewDataAdapter(CompanyDetailMoreActivity.this, rootList);

        gridView.setAdapter(dataAdapter);

        // From Android N onward the drop-down goes through ScreenUtils.showAsDropDown; older
        // versions use the platform call directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ScreenUtils.showAsDropDown(CompanyDetailMoreActivity.this, popupWindow, v, 0, 0);
        } else {
            popupWindow.showAsDropDown(v, 0, 0);
        }


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The first entry with the clicked cell's type is used, so duplicate types go to
                // the earliest tab.
                int currentIndex = 0;
                for (int k = 0; k < rootList.size(); k++) {
                    if (rootList.get(k).getRoot_type().equals(rootList.get(i).getRoot_type())) {
                        currentSelectType = rootList.get(k).getRoot_type();
                        currentIndex = k;
                        break;
                    }
                }
                // The flag is set before select, so onTabSelected accepts this selection, updates
                // the title and scrolls the list to the chosen root.
                tabInterceptTouchEventTag = true;
                mTabNav.getTabAt(currentIndex).select();
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity whenever the popup closes, whichever way it was
                // closed.
                backgroundAlpha(1f);
                popupWindow.dismiss();
            }
        });
    }

    public class GridViewDataAdapter extends BaseAdapter {

        private Context mContext;

        private LayoutInflater inflater;
        private ArrayList<CompanyRootEntity> arrayList = new ArrayList<>();

        public GridViewDataAdapter(Context context, ArrayList<CompanyRootEntity> companyRootEntities) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
            this.arrayList = companyRootEntities;
            // Without a previous selection the first root is highlighted, matching the tab
            // selected at start.
            if (currentSelectType == null && companyRootEntities != null && companyRootEntities.size() > 0) {
                currentSelectType = companyRootEntities.get(0).getRoot_type();
            }
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new cell is inflated only when none is recycled; its views are cached in a
            // ViewHolder tag so reuse skips findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.tablayout_quick_pop_item, null);
                viewHolder.tv = (AutoFitTextView) view.findViewById(R.id.tv_item);
                viewHolder.iv = (ImageView) view.findViewById(R.id.iv_item);
                view.setTag(viewHolder);
            }

            viewHolder = (ViewHolder) view.getTag();

            viewHolder.tv.setText(arrayList.get(i).getRoot_name());

            if (arrayList != null && arrayList.get(i) != null) {
                setImage(viewHolder, arrayList.get(i).getRoot_icon());
            }

            // The chosen root type gets the title color and every other cell gets the muted tip
            // color, so each redraw reflects the current selection.
            if (arrayList.get(i).getRoot_type().equals(currentSelectType)) {
                viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.color_black_pop_title_text));

            } else {
                viewHolder.tv.setTextColor(mContext.getResources().getColor(R.color.color_text_drag_tip));
                setImage(viewHolder, arrayList.get(i).getRoot_icon());
            }

            return view;
        }

        private void setImage(final ViewHolder viewHolder, String url) {
            String finalBaseUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, url);
            // The icon path is appended to a base chosen by StringUtils.trimPathTail from the
            // current base URL.
            final String finalUrl = finalBaseUrl + url;
            // Because cells are recycled, loading into the same ImageView through Glide replaces
            // any earlier request for that view, and the placeholder shows until the bitmap
            // arrives.
            Glide.with(CompanyDetailMoreActivity.this)
                    .load(finalUrl)
                    .asBitmap()
                    .placeholder(R.drawable.item_efefef)
                    .into(new BitmapImageViewTarget(viewHolder.iv));

        }

        public class ViewHolder {
            public AutoFitTextView tv;
            public ImageView iv;
        }
    }

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int childPosition = parent.getChildLayoutPosition(view);
            if (parent.getChildLayoutPosition(view) != 0 && childPosition > 0){
                int listSize = mCompanyRootArrayList.get(0).getRoot_list().size();

            }
        }
    }

    @Override
    public void backgroundAlpha(Float bgAlpha) {
        // The window background is replaced with the alpha_bg color and FLAG_DIM_BEHIND is added
        // before the attributes are written back, so the new alpha takes effect on the whole
        // window.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.alpha_bg));
        getWindow().setBackgroundDrawable(colorDrawable);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here in both cases, so the first press only closes an open popup; false
        // is returned whichever path runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
