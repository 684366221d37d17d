/*
 * Shows the companies chosen for following and lets the user remove entries or confirm following
 * them. init reads the query parameters from the launching intent, sets up the title bar and a
 * load-more-only list on the view model's adapter, then asks AttentionCheckingViewModel to query
 * the list. Results arrive as messages on mhandler, which fills the adapter or shows an error. The
 * title count starts from the intent's num extra and drops by one on each delete callback.
 * Confirming passes the remaining nodes as JSON to GroupSelectingActivityDialog.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import application.EDRApplication;

import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityAttentionsCheckingBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.AtlasChildFragment;
import com.zaltario.viewmodel.AttentionCheckingViewModel;
import com.zaltario.widget.TitleBar;
import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;
import com.zaltario.widget.recyclerview.LRecyclerView;

import java.util.ArrayList;

/**
 * Acts as the adapter's delete listener, the title bar's click listener and the creator of the
 * title bar's contents.
 */
public class AttentionsCheckingActivity extends BaseActivity implements AttentionCheckingViewModel.AttentionAdapter.DeleteListenter, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
    private ActivityAttentionsCheckingBinding binding;
    private AttentionCheckingViewModel viewModel;
    private boolean isResume = false;
    private TitleBar mTitleBar;
    private RelativeLayout layout_recylerview;
    private LRecyclerView recyclerView;
    /**
     * Company count shown in the title, taken from the intent and lowered on each delete.
     */
    private int num = 0;
    /**
     * Query parameters copied from the intent in init, null when an extra is absent; type and code
     * are also forwarded on confirm.
     */
    private String relation_type = null;
    private String include = null;
    private String selected = null;
    private String type = null;
    private String code = null;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_attentions_checking;
    }

    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        // init uses the binding, so it must run after the content view is bound.
        init();
    }

    protected void init() {
        // mhandler is a field initializer, so it already exists when the view model is built here.
        viewModel = new AttentionCheckingViewModel(this, binding, mhandler);
        binding.setViewModel(viewModel);

        // Falls back to 0 when the launching intent has no num extra.
        num = getIntent().getIntExtra("num", 0);
        relation_type = getIntent().getStringExtra("relation_type");
        include = getIntent().getStringExtra("include");
        selected = getIntent().getStringExtra("selected");
        type = getIntent().getStringExtra("type");
        code = getIntent().getStringExtra("code");

        mTitleBar = binding.titleBar;
        // createTitleObj builds the title text from num, so the extras are read before this
        // activity is registered as the title creator.
        mTitleBar.initTitle(this, this);


        recyclerView = binding.attentionCheckingRecyclerView;
        WrapContentLinearLayoutManager recyclerViewLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerViewLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setAdapter(viewModel.getRecyclerAdapter());
        recyclerView.setRefreshProgressStyle(AVLoadingIndicatorView.LineSpinFadeLoader);
        recyclerView.setArrowImageView(R.drawable.ic_pulltorefresh_arrow);
        recyclerView.setLoadingMoreProgressStyle(AVLoadingIndicatorView.BallSpinFadeLoader);
        // The list can load more at the bottom but has no pull-to-refresh.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setHeaderViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewColor(R.color.color_blue_tv, R.color.dark, android.R.color.white);
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");
        // The delete listener is attached before the query so that removals update the title
        // count.
        viewModel.getAttentionAdapter().setDeleteListener(this);
        viewModel.queryAttentionList(code, type, relation_type, selected, include);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;

    }

    @Override
    public boolean OnChildClick(View child) {
        // Each clickable title child must carry an Integer tag, because the cast fails on any
        // other type.
        switch ((int) child.getTag()) {
            case TitleBar.title_left_layout_id:
                setResult(AtlasChildFragment.resultCodeForKeep);
                this.finish();
                break;
            case TitleBar.title_right_layout_id:
                //点击关注
                if (viewModel.getAttentionAdapter().getNodes().size() == 0) {
                    EDRApplication.getInstance().toastUtils.showToast("请添加关注成员");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, GroupSelectingActivityDialog.class);
                    intent.putExtra("isSingle", false);
                    intent.putExtra("type", type);
                    intent.putExtra("code", code);
                    // The remaining nodes are passed to the dialog as one JSON string.
                    intent.putExtra("item", viewModel.toJsonString(viewModel.getAttentionAdapter().getNodes()));
                    intent.putExtra("frompager", GroupSelectingActivityDialog.OTHER_PAGER);
                    startActivity(intent);
                }
                break;
        }
        // Returns false for every child, whether or not it was handled.
        return false;

    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObject) {
        titleObject.mStyle = 16404;
        titleObject.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        titleObject.mRight_text = "确认关注";
        // With num = 3 the title reads 已选择公司(3家).
        titleObject.mTitle_text = "已选择公司(" + num + "家)";
        titleObject.mListener = this;
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        // Keeps the title bar instance that is passed in, so that delete updates the same title.
        mTitleBar = titleBar;
    }

    @Override
    public void onBackPressed() {
        // The result code is set before finishing so that the caller receives resultCodeForKeep.
        setResult(AtlasChildFragment.resultCodeForKeep);
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void delete() {
        // For example, num 3 becomes 2 and the title is redrawn with 2.
        num = num - 1;
        mTitleBar.tv_title.setText("已选择公司(" + num + "家)");
    }

    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Each message object is cast to Result, and only the -1 case checks it for null.
            Result result = (Result) msg.obj;
            switch (msg.what) {
                // On -1 the result data replaces the adapter's nodes.
                case -1:
                    if (result != null && result.getData() != null)
                    {
                        ArrayList nodes = (ArrayList) result.getData();
                        viewModel.getAttentionAdapter().setNodes(nodes);
                    }
                    break;
                case -5:
                    EDRApplication.getInstance().toastUtils.showToast(result.getInfo());

                    break;
                case -6:
                    // On -6 the user is forced to log out from the current activity, with the
                    // result's info as the message.
                    EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());

                    break;
                case -8:
                    // -8 shows the timeout message and 0 shows the network error message.
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                case 0:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    break;
            }
        }
    };

}
