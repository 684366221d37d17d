/*
 * Shows a generic web page screen. It reads a CommonWebPageParam from the intent, sets the title
 * and optional subtitle from it, and adds a CommonWebPageDetailFragment carrying the page list and
 * the param into commen_container. As the fragment's WebViewTitleListener, it receives page titles
 * and may move them into the title bar. Replies from CommonWebPageViewModel come back through
 * TabWebViewHandler, which only shows toasts or forces logout.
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

import com.elmeto.model.CommonWebPageParam;
import com.elmeto.model.Result;
import com.elmeto.model.WebPageItem;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityCommonWebPageBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.CommonWebPageDetailFragment;
import com.zaltario.view.fragment.CommonWebPageDetailSubFragment;
import com.zaltario.viewmodel.CommonWebPageViewModel;

import java.util.ArrayList;

public class CommonWebPageActivity extends BaseActivity implements View.OnClickListener,CommonWebPageDetailSubFragment.WebViewTitleListener {


    private ActivityCommonWebPageBinding binding;
    private CommonWebPageViewModel viewModel;
    private Context mContext;
    private LinearLayout titleBar;
    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private TextView tv_sub_title;
    private FragmentManager fm;
    private TabWebViewHandler mHandler = new TabWebViewHandler();

    private CommonWebPageParam commonWebPageParam=null;
    /**
     * Page list taken from the param; it stays an empty list when no param is passed, and the
     * fragment is still loaded with it.
     */
    private ArrayList<WebPageItem> webPageList =new ArrayList<>();

    private String title="";
    private String subTitle="";

    @Override
    protected int getLayoutView() {
        return R.layout.activity_common_web_page;
    }

    /**
     * 创建view与viewmodel绑定
     */
    @Override
    protected void onCreateBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutView());
        viewModel = new CommonWebPageViewModel(context, binding,mHandler);
        binding.setViewModel(viewModel);
        titleBar =binding.commonTitleBar.rootLayout;
        iv_back =binding.commonTitleBar.backIcon;
        iv_right =binding.commonTitleBar.rightIcon;
        tv_title =binding.commonTitleBar.titleText;
        tv_sub_title=binding.commonTitleBar.subtitleText;
        init();
    }

    public LinearLayout getTitleBar() {
        return titleBar;
    }

    /**
     * 初始化操作,如设置监听,获取传递的参数
     */
    protected void init() {
        mContext = this;
        iv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        commonWebPageParam=(CommonWebPageParam)getIntent().getSerializableExtra("web_page_param");
        // Without a param, title and subTitle stay empty, so the layout's default title text is
        // kept and the subtitle row keeps its layout visibility.
        if(commonWebPageParam!=null){
            webPageList =commonWebPageParam.getDatas();
            title=commonWebPageParam.getTitle();
            subTitle=commonWebPageParam.getSubTitle();
        }
        if(!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        if(!TextUtils.isEmpty(subTitle)){
            tv_sub_title.setText(subTitle);
            tv_sub_title.setVisibility(View.VISIBLE);
        }
        // The fragment is added only after the title fields are set, and it receives whatever list
        // and param init found, including an empty list and a null param.
        loadDetailFragment();
    }


    private void loadDetailFragment(){
        CommonWebPageDetailFragment fragment=new CommonWebPageDetailFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("web_page_list", webPageList);
        bundle.putSerializable("web_page_param", commonWebPageParam);
        fragment.setArguments(bundle);
        fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.commen_container,fragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * View设置监听
     */
    @Override
    public void onClick(View v) {
        // Only the back icon is handled; the right icon gets this listener too, but tapping it
        // does nothing.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void setWebViewTitle(String title) {
        if(!TextUtils.isEmpty(subTitle)){
            //有subtitle,则不设置主标题
            if(TextUtils.isEmpty(subTitle)&&!TextUtils.isEmpty(title)){
                tv_sub_title.setText(title);
                tv_sub_title.setVisibility(View.VISIBLE);
            }
        }else{
            if(!TextUtils.isEmpty(title)){
                //设置主标题，隐藏副标题
                tv_title.setText(title);
                tv_title.setVisibility(View.VISIBLE);
                tv_sub_title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles view-model replies by msg.what: -4 and -5 toast the Result's info, -8 toasts the
     * timeout text, and -6 forces logout of the current activity with the info. Other codes are
     * ignored, and when obj is not a Result, only -8 shows anything.
     */
    private class TabWebViewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Result result = null;
            if (msg.obj instanceof Result ){
                result = (Result) msg.obj;
            }
            switch (msg.what) {
                case -5:
                case -4:
                    if (result!=null&&result.getInfo()!=null){
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    break;
                case -8:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                case -6:
                    if (result!=null&&result.getInfo()!=null){
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(),result.getInfo());
                    }
                    break;
            }

        }
    }
}
