/*
 * Lists the organisations related to one company, passed in as an ItemEntity, in a data-bound
 * layout whose list is fed by an AtlasHomeViewModel adapter. init wires the view model, adapter
 * and header views, then builds the relation-type request URL and asks the view model to load the
 * tree.
 */
package com.zaltario.view.activity;

import android.databinding.DataBindingUtil;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeto.model.ItemEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityRelativedCompanyBinding;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.viewmodel.AtlasHomeViewModel;
import com.zaltario.widget.MonitorListView;

/**
 * 图谱列表主界面
 * <p>
 */
public class AtlasHomeActivity extends BaseActivity implements View.OnClickListener {

    private ActivityRelativedCompanyBinding binding;
    private com.zaltario.viewmodel.AtlasHomeViewModel viewModel;

    private MonitorListView listview;
    private com.zaltario.viewmodel.AtlasHomeViewModel.DataAdapter mDataAdapter = null;

    private ImageView mImageBack;
    private TextView mTitle;
    private TextView mTitleSub;
    /**
     * True between onResume and onPause.
     */
    private boolean isResume = false;
    private ItemEntity paramBean = null;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_relatived_company;
    }


    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        init();
    }

    public void init() {
        viewModel = new com.zaltario.viewmodel.AtlasHomeViewModel(this, binding);
        binding.setViewModel(viewModel);

        listview = binding.listView;
        // Pull-to-refresh and load-more are off, so the list shows only what loadTree produces.
        listview.setPullRefreshEnabled(false);
        listview.setLoadMoreEnabled(false);
        mDataAdapter = viewModel.getAdapter();
        listview.setAdapter(mDataAdapter);

        mImageBack = binding.ivIconLeft;
        mImageBack.setOnClickListener(this);
        mTitle = binding.tvTitle;
        mTitleSub = binding.tvTitleSub;

        //是否有传递公司信息过来
        if (getIntent().getBundleExtra("listBundle") != null) {
            paramBean = (ItemEntity) getIntent().getBundleExtra("listBundle").getSerializable("bean");
            if (paramBean != null) {
                mTitle.setText(paramBean.getName());
                mTitleSub.setText("相关机构");
            }
            // Called even when "bean" is missing from the bundle, so the view model may receive
            // null.
            viewModel.setCurrentItem(paramBean);
        }

        // Without a company there is no code or type to query, so nothing is loaded and the title
        // is not set.
        if (paramBean == null) {
            return;
        }
        // The URL is trimPathTail applied to the base URL and the action, then the action and the
        // query user, token, code and type; for example, a bean with code C1 and type T1 ends the
        // URL with "&code=C1&type=T1".
        String url = StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.relationTypeAction) + Constants.relationTypeAction + "user="
                + Constants.userId + "&token=" + Constants.userToken + "&code=" + paramBean.getCode() + "&type=" + paramBean.getType();
        viewModel.loadTree(url);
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
    public void onClick(View v) {
        if (v.getId() == R.id.iv_icon_left) {
            this.finish();
        }
    }
}
