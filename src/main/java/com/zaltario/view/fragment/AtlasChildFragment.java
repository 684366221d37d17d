/*
 * Shows one relation tree for the node passed in the fragment arguments, with a collapsible filter
 * header, rank checkboxes and a bottom bar for confirming the selection. onAttach reads the node
 * and the selectable flag, and onCreateView builds the widgets once. requestDataList then sends
 * the filter JSON through the view model, and handleMessage turns the reply into a TreeView inside
 * the container. The selected count is kept in sync through EventBus: checkbox clicks and
 * process() post a TuPuItemsChangedEvent, whose subscriber updates the counter button and swaps
 * the blue and grey confirm buttons, while a TuPuFiltersChanged event resets everything and
 * reloads.
 */
package com.zaltario.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.ScreenUtils;
import com.elmeto.model.JsonBean;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.AtlasChildFragmentBinding;
import com.zaltario.interfaces.eventbus.TreeViewRereshEvent;
import com.zaltario.interfaces.eventbus.TuPuFiltersChanged;
import com.zaltario.interfaces.eventbus.TuPuItemsChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.treelibrary.treeviewlibrary.MyNodeViewFactory;
import com.zaltario.treelibrary.treeviewlibrary.TreeView;
import com.zaltario.treelibrary.treeviewlibrary.TreeViewAdapter;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.entity.TreeNode;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.AtlasChildActivity;
import com.zaltario.view.activity.AttentionsCheckingActivity;
import com.zaltario.view.activity.GroupSelectingActivityDialog;
import com.zaltario.viewmodel.StockHolderViewModel;
import com.zaltario.widget.FilterMenuListView;
import com.zaltario.widget.recyclerview.AppBarStateChangeListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener, as the tree's control-click listener and as the host activity's
 * FragmentInteraction, which onAttach registers.
 */
public class AtlasChildFragment extends BaseFragment implements View.OnClickListener , TreeViewAdapter.ControlclickListenter,AtlasChildActivity.FragmentInteraction{

    private final String TAG=this.getClass().getSimpleName();

    /**
     * Passed to the StockHolderViewModel in initWidget; messages sent to it reach this fragment's
     * handleMessage.
     */
    private MyHandler mhandler=new MyHandler(this);

    private StockHolderViewModel viewModel;

    private TreeView treeView;

    private TreeNode root;

    /**
     * Request code for both activity launches in onClick; it is static and public, so all
     * instances share it.
     */
    public static int requestCode=0;

    public static int resultCodeForKeep=1;

    public static int resultCodeForChanged;

    private AtlasChildFragmentBinding binding;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar sortToolbar;
    private View baseLine;
    private RelativeLayout layout_bottom;
    private TextView sortToolbar_title;
    private FilterMenuListView filter_sort_list;
    private TextView btn_selectNum;
    private TextView btn_confirm,btn_confirmGray;
    private CheckBox cb_all_rank, cb_first_rank,onekey_control;
    /**
     * Holds the last count from a TuPuItemsChangedEvent, or 0 after a reset; the counter button
     * opens the checking screen only when it is non-zero.
     */
    private int selectedNum=0;
    private StockHolderViewModel.FilterMenuAdapter mFilterAdapter;
    /**
     * Set in onAttach from the arguments; while it is null, requests and intents leave out code,
     * type and relation_type.
     */
    private AtlasTreeNode paramBean=null;
    private RelativeLayout container;
    private View blank_layout;
    public String mReqCatalog;
    /**
     * Comes from the host intent's canselect extra and defaults to true; false hides the bottom
     * bar and makes the tree non-checkable.
     */
    private boolean canSelect=true;
    /**
     * Rebuilt by initPop on every control click.
     */
    public PopupWindow popupWindow;
    public int requestGroupCode=1;

    /**
     * Replaces the BaseFragment version, so the base hooks are not called here. The view is built
     * only on the first call and mRoot is reused afterwards, so initWidget, initData and the
     * EventBus registration happen once per instance. The returned view must have no parent,
     * because the fragment manager attaches it itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            // Inflating with attachToRoot true adds the root to container, which is why it is
            // removed again just below.
            binding = DataBindingUtil.inflate(inflater,getLayoutId(),container,true);
            mRoot = binding.getRoot();
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
            initWidget();
            initData();
        }
        return mRoot;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.atlas_child_fragment;
    }

    /**
     * This is a no-argument method of this class, not the BaseFragment initWidget(View) hook. It
     * relies on onAttach having already set paramBean and canSelect.
     */
    protected void initWidget() {
        viewModel = new StockHolderViewModel(mContext,binding,mhandler);
        binding.setViewModel(viewModel);
        appBarLayout=binding.appBarLayout;
        coordinatorLayout=binding.coordinatorLayout;
        collapsingToolbarLayout=binding.collapsingToolbarLayout;
        sortToolbar=binding.sortToolbar;
        sortToolbar_title=binding.sortToolbarTitle;
        baseLine=binding.baselineView;
        layout_bottom=binding.bottomLayout;
        if(!canSelect){
            layout_bottom.setVisibility(View.GONE);
        }
        btn_selectNum=binding.selectNumButton;
        btn_confirm=binding.confirmButton;
        btn_confirmGray=binding.confirmGrayButton;
        filter_sort_list=binding.filterSortList;
        // The header grows by 40dp per filter row across the full screen width; for example three
        // rows give 120dp, converted to pixels.
        if(paramBean!=null&&paramBean.getSelectsList()!=null) {
            ViewGroup.LayoutParams layoutParams=appBarLayout.getLayoutParams();
            layoutParams.width=ScreenUtils.getScreenWidth(mContext);
            int listSize=paramBean.getSelectsList().size();
            layoutParams.height = listSize*ScreenUtils.dp2px(mContext,40);
            appBarLayout.setLayoutParams(layoutParams);
            mFilterAdapter = viewModel.getFilterMenuAdapter(paramBean.getSelectsList());
        }else {
            mFilterAdapter = viewModel.getFilterMenuAdapter(null);
        }
        filter_sort_list.setAdapter(mFilterAdapter);

        // The expanded and intermediate states show the filter list; only the collapsed state
        // shows the toolbar, titled with the current filter summary.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {
                    //展开状态
                    sortToolbar.setVisibility(View.INVISIBLE);
                    sortToolbar_title.setText("");
                    filter_sort_list.setVisibility(View.VISIBLE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    sortToolbar.setVisibility(View.VISIBLE);
                    sortToolbar_title.setText(viewModel.getSelectedConditionText());
                    filter_sort_list.setVisibility(View.INVISIBLE);
                } else {
                    //中间状态
                    sortToolbar_title.setText("");
                    filter_sort_list.setVisibility(View.VISIBLE);
                    sortToolbar.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Tapping the collapsed title expands the header and scrolls the tree list back to the
        // top; it does nothing until a tree has been built.
        sortToolbar_title.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(treeView!=null&&treeView.getView(paramBean)!=null) {
                    appBarLayout.setExpanded(true);
                    sortToolbar.setVisibility(View.GONE);
                    filter_sort_list.setVisibility(View.VISIBLE);
                    ((RecyclerView) treeView.getView(paramBean)).smoothScrollToPosition(0);
                }
            }
        });
        cb_first_rank=binding.firstRankCheckBox;
        cb_all_rank=binding.allRankCheckBox;
        onekey_control=binding.oneKeyControlCheckBox;
        // One-key control is enabled only when the node's relativedChild equals "1"; a null value
        // or a missing node disables it.
        if(paramBean!=null&&paramBean.getRelativedChild()!=null&&paramBean.getRelativedChild().equals("1")) {
            onekey_control.setEnabled(true);
        }else {
            onekey_control.setEnabled(false);
        }
        cb_first_rank.setOnClickListener(this);
        cb_all_rank.setOnClickListener(this);
        btn_selectNum.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        onekey_control.setOnClickListener(this);
        container=binding.containerLayout;
        blank_layout=binding.noDataLayout;
        // Registered once here and unregistered in onDestroy.
        EventBus.getDefault().register(AtlasChildFragment.this);
    }

    public void initData() {
        //加载数据
        requestDataList();
    }

    /**
     * No thread mode is given, so EventBus calls this on the thread that posted the event. A zero
     * count shows the grey confirm button and the hint color; any other count shows the blue
     * button.
     */
    @Subscribe
    public void onEventMainThread(TuPuItemsChangedEvent tuPuItemsChangedEvent) {
        int num=tuPuItemsChangedEvent.getItemCount();
        if(num==0) {//已选择 0
            selectedNum=0;
            btn_selectNum.setText("已选择:"+num);
            btn_selectNum.setTextColor(getResources().getColor(R.color.color_text_drag_tip));
            btn_confirm.setVisibility(View.GONE);
            btn_confirmGray.setVisibility(View.VISIBLE);
        }else {
            selectedNum=num;
            btn_selectNum.setText("已选择:"+num);
            btn_selectNum.setTextColor(getResources().getColor(R.color.color_blue_tv));
            btn_confirm.setVisibility(View.VISIBLE);
            btn_confirmGray.setVisibility(View.GONE);
        }

    }
    @Subscribe
    public void onEventMainThread(TreeViewRereshEvent treeViewRereshEvent) {
        treeView.refresh();
    }
    /**
     * 请求数据
     */
    @Subscribe
    public void onEventMainThread(TuPuFiltersChanged changed) {
        cb_all_rank.setChecked(false);
        cb_first_rank.setChecked(false);
        onekey_control.setChecked(false);
        selectedNum=0;
        btn_selectNum.setText("已选择:"+selectedNum);
        btn_selectNum.setTextColor(getResources().getColor(R.color.color_text_drag_tip));
        btn_confirm.setVisibility(View.GONE);
        btn_confirmGray.setVisibility(View.VISIBLE);
        requestDataList();

    }
    /**
     * Sends the global user id and token, the node's code, type and relation type when paramBean
     * is set, and the filter JSON; without a node only user, token and selected are sent. The view
     * model was given mhandler, and handleMessage interprets its messages.
     */
    public void requestDataList() {
        String url= Constants.currentBaseUrl+Constants.relationDataAction;
        HashMap<String,String> params=new HashMap<>();
        params.put("user",Constants.userId);
        params.put("token",Constants.userToken);
        if(paramBean!=null) {
            params.put("code",paramBean.getParentCode());
            params.put("type",paramBean.getParentType());
            params.put("relation_type",paramBean.getRelativedType());
        }
        params.put("selected",viewModel.buildFilterJson());
        viewModel.loadStockHolders(url,params);//正式请求
    }

    /**
     * Builds a new focusable popup that shows the node's control link and its children's names
     * joined by a full-width comma; for example children A, B and C give "A，B，C".
     */
    protected void initPop(final AtlasTreeNode dtbean) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View pop_view = layoutInflater.inflate(R.layout.layout_controllink, null);
        TextView actualControl=(TextView) pop_view.findViewById(R.id.actual_control);
        TextView controlLink=(TextView) pop_view.findViewById(R.id.control_link);
        if(dtbean!=null) {
            controlLink.setText(dtbean.getControlLink());
        }
        if(dtbean.getChildList()!=null){
            StringBuffer nameBuff=new StringBuffer();
            for(int i=0;i<dtbean.getChildList().size();i++) {
                if(i==0){
                    nameBuff.append(dtbean.getChildList().get(i).getName());
                }else {
                    nameBuff.append("，"+dtbean.getChildList().get(i).getName());
                }
            }
            actualControl.setText(nameBuff.toString());
        }

        //参数1为View；参数2参数3为 popupWindow的宽 高；参数4为是否获取焦点
        //一个自定义的布局，作为显示的内容
        popupWindow = new PopupWindow(pop_view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置背景颜色
        ColorDrawable dw = new ColorDrawable(Color.WHITE);// 需要一个颜色做参数构建Drawable
        popupWindow.setBackgroundDrawable(dw);// 需要保证此处drawable背景是生效的
        // 设置弹出窗体需要软键盘
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.update();
        }

        // Dismissing the popup restores the full window alpha that controlListener lowered.
        popupWindow.setOnDismissListener(new popupDismissListener());

    }
    /**
     * Dims the current activity window to half opacity and shows the new popup anchored below the
     * baseline view.
     */
    @Override
    public void controlListener(AtlasTreeNode dtNode) {
        initPop(dtNode);
        backgroundAlpha(0.5f);
        int[] location =new int[2];
        baseLine.getLocationOnScreen( location);
        popupWindow.showAsDropDown(baseLine);
    }
    /**
     * Reached through the host activity's FragmentInteraction. It clears the rank boxes and
     * counter, collapses the tree and posts the tree's new total, so the counter subscriber
     * reflects the tree's state. It does nothing before a tree exists.
     */
    @Override
    public void process() {
        if(treeView!=null) {
            cb_first_rank.setChecked(false);
            cb_all_rank.setChecked(false);
            selectedNum=0;
            btn_selectNum.setText("已选择:"+selectedNum);
            btn_selectNum.setTextColor(getResources().getColor(R.color.color_text_drag_tip));
            btn_confirm.setVisibility(View.GONE);
            btn_confirmGray.setVisibility(View.VISIBLE);
            treeView.collapseAll();
            EventBus.getDefault().post(new TuPuItemsChangedEvent(treeView.getTotalSelectNum()));
        }
    }
    class popupDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
    /**
     * Changes the window of the activity that ViewManager reports as current, which need not be
     * this fragment's host; 0.5 dims it and 1 restores it.
     */
    public void backgroundAlpha(Float bgAlpha){
        WindowManager.LayoutParams lp = ViewManager.getInstance().getCurrentActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ViewManager.getInstance().getCurrentActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The two rank boxes are mutually exclusive, so checking one clears the other. The tree's
        // total selected count is then posted.
        if (id == R.id.cb_first_rank) {
            if(treeView!=null) {
                cb_all_rank.setChecked(false);
                // The tree's level-one selection follows the box's new checked state.
                treeView.setLevelOneSelected(cb_first_rank.isChecked());
                EventBus.getDefault().post(new TuPuItemsChangedEvent(treeView.getTotalSelectNum()));
            }
        } else if (id == R.id.cb_all_rank) {
            if(treeView!=null) {
                cb_first_rank.setChecked(false);
                // Checking all ranks expands the whole tree and unchecking collapses it; the count
                // is read back from the tree afterwards.
                if(cb_all_rank.isChecked()) {
                    treeView.expandAll();
                }else {
                    treeView.collapseAll();
                }
                EventBus.getDefault().post(new TuPuItemsChangedEvent(treeView.getTotalSelectNum()));
            }
        } else if (id == R.id.btn_selectNum) {
            // With nothing selected the counter button does nothing.
            if(selectedNum!=0) {
                Intent confirmIntent = new Intent();
                if (paramBean != null) {
                    confirmIntent.putExtra("relation_type", paramBean.getRelativedType());
                    confirmIntent.putExtra("include", treeView.getSelectedJson(paramBean.getRelativedChild()));
                    confirmIntent.putExtra("type", paramBean.getParentType());
                    confirmIntent.putExtra("code", paramBean.getParentCode());
                }
                confirmIntent.putExtra("selected", viewModel.buildFilterJson());
                confirmIntent.putExtra("num", selectedNum);
                confirmIntent.setClass(getActivity(),AttentionsCheckingActivity.class);
                startActivityForResult(confirmIntent,requestCode);
            }
        } else if (id == R.id.btn_confirm) {
            // Opens the group dialog as a multi-select from the atlas page, with the same node
            // fields and filter JSON that the checking screen gets.
            Intent selectIntent = new Intent();
            if (paramBean != null) {
                selectIntent.putExtra("relation_type", paramBean.getRelativedType());
                selectIntent.putExtra("include", treeView.getSelectedJson(paramBean.getRelativedChild()));
                selectIntent.putExtra("type", paramBean.getParentType());
                selectIntent.putExtra("code", paramBean.getParentCode());
            }
            selectIntent.putExtra("selected", viewModel.buildFilterJson());
            selectIntent.putExtra("isSingle",false);
            selectIntent.putExtra("frompager", GroupSelectingActivityDialog.ATLAS_PAGER);
            selectIntent.setClass(getActivity(), GroupSelectingActivityDialog.class);
            startActivityForResult(selectIntent, requestCode);
        } else if (id == R.id.btn_onekey_control && treeView != null) {
            treeView.setTrackScroll(onekey_control.isChecked(),paramBean);
        }
    }

    /**
     * Runs before onCreateView, so the fields that initWidget reads are ready. The host must be an
     * AtlasChildActivity and the arguments must be present, or the cast or the getSerializable
     * call throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((AtlasChildActivity)getActivity()).setListterner(this);
        paramBean = (AtlasTreeNode) getArguments().getSerializable("paramBean");
        canSelect=getActivity().getIntent().getBooleanExtra("canselect",true);
    }

    /**
     * Pending messages are dropped first so that no result is handled after destruction, then the
     * subscription from initWidget is removed.
     */
    @Override
    public void onDestroy() {

        if(mhandler!=null) {
            mhandler .removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(AtlasChildFragment.this);
    }
    /**
     * msg.what selects the outcome. Every branch except -5, -6 and -8 chooses between the tree
     * container and the empty layout.
     */
    private void handleMessage(Message msg) {
        final JsonBean jsonBean=(JsonBean) msg.obj;
        switch (msg.what){
            case -1:
                //成功！
                container.removeAllViews();
                // Each successful load discards the old views and builds a new root, so a reload
                // replaces the previous tree.
                root = TreeNode.root();
                //返回的数据
                viewModel.attachTreeNodes(root, jsonBean.getResultList());
                if(root!=null) {
                    boolean isHaveChildren=false;
                    // The tree is shown only if some level-0 node has at least one child; for
                    // example two level-0 nodes with no children lead to the empty layout.
                    if(root.getChildren()!=null&&root.getChildren().size()!=0&&root.getChildren().size()>0)  {

                        for(int i=0;i< root.getChildren().size();i++) {
                            if(root.getChildren().get(i).getLevel()==0&&root.getChildren().get(i).getChildren()!=null&&root.getChildren().get(i).getChildren().size()>0) {
                                isHaveChildren= true;
                                break;
                            }

                        }
                    }
                    if(!isHaveChildren){
                        blank_layout.setVisibility(View.VISIBLE);
                        container.setVisibility(View.GONE);
                        onekey_control.setVisibility(View.GONE);
                    }else {
                        blank_layout.setVisibility(View.GONE);
                        container.setVisibility(View.VISIBLE);
                        onekey_control.setVisibility(View.VISIBLE);
                        // A new TreeView is created on each load; it takes its checkability from
                        // canSelect and routes control clicks to controlListener.
                        treeView = new TreeView(root, getActivity(), new MyNodeViewFactory());
                        View view= treeView.getView(paramBean);
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        container.addView(view);
                        treeView.setCheckable(canSelect).setControlClickListener(this);
                    }
                }else {
                    blank_layout.setVisibility(View.VISIBLE);
                    container.setVisibility(View.GONE);
                    onekey_control.setVisibility(View.GONE);
                }
                break;
            case 0://失败
                EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                blank_layout.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                onekey_control.setVisibility(View.GONE);
                break;
            // This case only shows a toast; the current tree and layouts stay as they are.
            case -5://错误
                EDRApplication.getInstance().toastUtils.showToast(jsonBean.getInfo());
                break;
            // Shows the empty layout along with the server's info text.
            case -4:
                blank_layout.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
                onekey_control.setVisibility(View.GONE);
                EDRApplication.getInstance().toastUtils.showToast(jsonBean.getInfo());
                break;
            case -6:
                // Forces a logout on the current activity with the server's message.
                EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(),jsonBean.getInfo());
                break;
            case -8:
                EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                break;
            default:
                break;
        }
    }
    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive;
     * messages that arrive after it is collected are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AtlasChildFragment> ref;
        public MyHandler(AtlasChildFragment fragment) {
            ref = new WeakReference<AtlasChildFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (ref.get() != null) {
                ref.get().handleMessage(msg);
            }
        }
    }

}
