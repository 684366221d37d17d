/*
 * Shows a special-indicator detail screen: it reads the tab name, company name, subtitle and
 * indicator parameters from the launching intent, asks the view model to load indicators for the
 * tab, and sets the title bar text. The view model reports back through TabWebViewHandler; a -1
 * message carrying root nodes stores them and places a SpecialIndicatorDetailFragment in the
 * container. Error codes become toasts or a forced logout. The hosted fragment can push a page
 * title back through setWebViewTitle, which fills the main title or subtitle depending on whether
 * a company name was given.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.model.Result;
import com.elmeto.model.RootNodeEntity;
import com.elmeto.model.SpecialIndicatorParam;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySpecialIndicatorBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.SpecialIndicatorDetailFragment;
import com.zaltario.view.fragment.SpecialIndicatorDetailSubFragment;
import com.zaltario.viewmodel.SpecialIndicatorViewModel;

import java.util.ArrayList;

/**
 * 特殊指标栏 tab 页
 */
public class SpecialIndicatorActivity extends BaseActivity implements View.OnClickListener,SpecialIndicatorDetailSubFragment.WebViewTitleListener{

	private TextView tv_title;
	private TextView tv_title_sub;

	private FragmentManager fm;
	/**
	 * Created with the activity and passed to the view model, so load results arrive through its
	 * handleMessage on the looper of the thread that built the activity.
	 */
	private TabWebViewHandler mHandler = new TabWebViewHandler();


	private ImageView iv_back;
	private ImageView iv_right;
	private String tabname = "";
	private Context mContext;

	private String company_name = "";// 公司名称
	private String sub_title = ""; // 二级标题
	private SpecialIndicatorParam indicatorParam =null;

	private LinearLayout titleBar;


	private ActivitySpecialIndicatorBinding binding;
	private SpecialIndicatorViewModel viewModel;


	@Override
	protected int getLayoutView() {
		return R.layout.activity_special_indicator;
	}

	@Override
	protected void onCreateBinding() {
		binding  =  DataBindingUtil.setContentView(this, getLayoutView());
		viewModel = new SpecialIndicatorViewModel(context,binding,mHandler);
		binding.setViewModel(viewModel);

		titleBar = binding.commonTitleBar.rootLayout;
		iv_back =  binding.commonTitleBar.backIcon;
		iv_right =  binding.commonTitleBar.rightIcon;
		tv_title =  binding.commonTitleBar.titleText;
		tv_title_sub =  binding.commonTitleBar.subtitleText;
		init();
	}

	public LinearLayout getTitleBar(){
		return titleBar;
	}

	private ArrayList<RootNodeEntity> nodeDataList = new ArrayList<>();

	protected void init() {
		mContext = this;
		iv_back.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		tabname = getIntent().getStringExtra("tabname");
		company_name = getIntent().getStringExtra("company_name");
		sub_title = getIntent().getStringExtra("sub_title");
		indicatorParam = (SpecialIndicatorParam) getIntent().getSerializableExtra("special_indicator");
		indicatorParam.setCompanyName(company_name);


		/**
		 * 获取数据
		 */
		if (tabname != null && !tabname.equals("")) {
			// Loading only starts with a non-empty tab name; otherwise this screen starts no load.
			viewModel.loadIndicators(tabname);
		}

		/**
		 * 设置标题
		 */
		if (!TextUtils.isEmpty(company_name)) {   // 二级界面
			tv_title.setText(company_name);
			if (!TextUtils.isEmpty(sub_title)) {
				tv_title_sub.setText(sub_title);
				tv_title_sub.setVisibility(View.VISIBLE);
			}
		}

		if (nodeDataList != null && nodeDataList.size() != 0) {
			loadDetailFragment();
		}

	}

	/**
	 * 加载详情
	 */
	private void loadDetailFragment() {
		// A new fragment is built on each call, receiving the current node list and indicator
		// parameters as serialized arguments.
		SpecialIndicatorDetailFragment f9detailFragment = new SpecialIndicatorDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("node_data_list",nodeDataList);
		bundle.putSerializable("special_indicator",indicatorParam);
		f9detailFragment.setArguments(bundle);
		fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// replace is used, so each call leaves a single fragment in
		// commen_container.
		transaction.replace(R.id.commen_container, f9detailFragment);
		// commitAllowingStateLoss lets the replace go through even when the result arrives after
		// the activity's state was saved.
		transaction.commitAllowingStateLoss();
	}
	
	@Override
	protected  void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	private class TabWebViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Result result = null;
			// A payload that is not a Result leaves result null, so every case below except the
			// timeout checks it before use.
			if(msg.obj instanceof Result){
				result=(Result) msg.obj;
			}
			switch (msg.what) {
				case -8:  // 请求超时
					EDRApplication.getInstance().toastUtils
							.showToast(Constants.requestTimeoutMsg);
					break;
				case -5:
					if (result != null && result.getInfo() != null) {
						EDRApplication.getInstance()
								.toastUtils
								.showToast(result.getInfo());
					}
					break;
				case -6:  // 强制退出
					if (result != null && result.getInfo() != null)
						EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(),
								result.getInfo());
					break;
				case -4:
					if (result != null && result.getInfo() != null) {
						EDRApplication.getInstance()
								.toastUtils
								.showToast(result.getInfo());
					}
					break;
				// 特殊指标栏 第一个tab的列头树
				case -1:
					// Code -1 is the success path carrying the column header tree.
					if (result != null)
						getColumnHeadF9Tree(result);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 获取特殊指标列头树
	 * @param result
	 */
	private void getColumnHeadF9Tree(Result<ArrayList<RootNodeEntity>> result) {
		// Replaces the stored list with the result data; a null or empty list leaves any current
		// fragment in place.
		nodeDataList = result.getData();
		if(nodeDataList!=null && nodeDataList.size() !=0){
			loadDetailFragment();
		}
	}

	/**
	 * 设置webview 标题
	 * @param title
	 */
	@Override
	public void setWebViewTitle(String title) {
		// With a company name, the page title fills the subtitle only when no subtitle came from
		// the intent; without one, it becomes the main title and the subtitle is hidden. An empty
		// title changes nothing.
		if (!TextUtils.isEmpty(company_name)) {   // 二级界面 公司名称
			if (TextUtils.isEmpty(sub_title)) {
				if (!TextUtils.isEmpty(title)) {
					tv_title_sub.setText(title);  // 显示webview标题作为副标题
					tv_title_sub.setVisibility(View.VISIBLE);
				}
			}

		}else{
			// 一级界面 显示webview标题
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
				tv_title.setVisibility(View.VISIBLE);
				tv_title_sub.setVisibility(View.GONE);
			}
		}
	}

}
