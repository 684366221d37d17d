/*
 * Shows one branch of a company's relation graph by hosting an AtlasChildFragment built from an
 * AtlasTreeNode. When the intent carries the node as "param", the fragment is added at once in
 * onCreateBinding. Otherwise, for calls from the company detail page, requestAtlasList downloads
 * the tree, and mHandler picks the node whose type matches the "rootType" extra and adds the
 * fragment then. The network observer turns each outcome into a Message code that mHandler maps to
 * a toast, a forced logout or the success path. Results returned to the activity reach the
 * fragment side through a FragmentInteraction listener registered with setListterner.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.elmeto.model.JsonBean;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.OkHttpUtils;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.fragment.AtlasChildFragment;
import com.zaltario.widget.TitleBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * 关联图谱子列表页
 */
public class AtlasChildActivity extends BaseActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private TitleBar mTitleBar;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    /**
     * Null until the intent supplies it or the downloaded tree yields a match; createTitleObj, the
     * help button and the fragment all depend on it.
     */
    private AtlasTreeNode paramBean = null; //关联图谱中子列表的实体参数

    /**
     * Called back from onActivityResult; the registered implementation decides what to refresh.
     */
    public interface FragmentInteraction {
        public void process();
    }

    private FragmentInteraction listterner;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_stockholder;
    }

    private LoadingDialog loading = null;

    @Override
    protected void onCreateBinding() {
        // This activity sets its own content view from getLayoutView.
        setContentView(this.getLayoutView());
        this.loading = new LoadingDialog(this);
        mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
        // paramBean is assigned before the title bar is initialised, and createTitleObj reads it
        // to choose the title style.
        paramBean = (AtlasTreeNode) getIntent().getSerializableExtra("param");
        mTitleBar.initTitle(this, this);
        if (paramBean != null) {
            mTitleBar.tv_title.setText(paramBean.getRelativedName());
            manager = getSupportFragmentManager();
            transaction = manager.beginTransaction();
            AtlasChildFragment fragment = new AtlasChildFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the node under the key "paramBean", which differs from the
            // intent key "param".
            bundle.putSerializable("paramBean", paramBean);
            fragment.setArguments(bundle);
            transaction.add(R.id.container, fragment);
            transaction.commit();
        } else {
            mTitleBar.tv_title.setText(getIntent().getStringExtra("rootName"));
            // The constant-first equals gives false, not an exception, when "frompager" is absent.
            // Only company-detail callers with a "url" extra start a download; in every other case
            // the page shows just the rootName title.
            if("companydetail".equals(getIntent().getStringExtra("frompager")))
            {
                if (getIntent().getStringExtra("url") != null) {
                    requestAtlasList(getIntent().getStringExtra("url"));
                }
            }
        }

    }

    @Override
    public boolean OnChildClick(View v) {
        switch ((Integer) v.getTag()) {
            case TitleBar.title_left_layout_id:
                finish();
                break;
            case TitleBar.title_layout_id:
                break;
            case TitleBar.title_right_layout_id:
                // The help tips are shown only when the node has a non-empty relation mark.
                if (paramBean != null && paramBean.getRelation_mark() != null && !paramBean.getRelation_mark().equals("")) {
                    initNewsTypeTips(paramBean.getRelation_mark(), this);
                }
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject obj) {
        // A node whose type equals Constants.importantAllKey gets style 8212 with a help icon on
        // the right, which OnChildClick handles; every other case, including a null paramBean,
        // gets style 20.
        if (paramBean != null && paramBean.getRelativedType().equals(Constants.importantAllKey)) {
            obj.mStyle = 8212;
            obj.mRightDrawable = getResources().getDrawable(R.drawable.ico_help);
        } else {
            obj.mStyle = 20;
        }
        obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        obj.mListener = this;
    }

    @Override
    public void getTitle(TitleBar mTitleBar) {
        this.mTitleBar = mTitleBar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for the fragment's request code except resultCodeForKeep triggers process(),
        // so a listener must already be registered through setListterner.
        if (AtlasChildFragment.requestCode == requestCode && resultCode != AtlasChildFragment.resultCodeForKeep) {
            listterner.process();
        }
    }

    public void setListterner(FragmentInteraction listterner) {
        this.listterner = listterner;
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there. msg.obj may be a
     * Result or a JsonBean, and what selects the outcome: -1 success, -4 and -5 toast the server
     * message, -6 forces a logout, -8 is a timeout and 0 a network error.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            Result result = null;
            JsonBean jsonBean = null;
            int returnCode = -100;
            if (msg.obj instanceof Result) {
                result = (Result) msg.obj;
            }
            if (msg.obj instanceof JsonBean) {
                jsonBean = (JsonBean) msg.obj;
                returnCode = msg.arg1;
            }
            switch (msg.what) {
                case -1:
                    // 请求成功
                    if (jsonBean != null && jsonBean.getResultList() != null) {
                        // Stores the downloaded list on the top CompanyDetailActivity, then
                        // searches the list read back from it.
                        CompanyDetailActivity.getTopInstance().setTreeNodes(jsonBean.getResultList());
                        ArrayList<AtlasTreeNode> treeNodes = CompanyDetailActivity.getTopInstance().getTreeNodes();
                        for (int i = 0; i < treeNodes.size(); i++) {
                            // The first node whose type equals the "rootType" extra wins; for
                            // example, with nodes of types A, B and B and a rootType of B, the
                            // second node is chosen. The extra must be present, because equals is
                            // called on it.
                            if(getIntent().getStringExtra("rootType").equals(treeNodes.get(i).getRelativedType()))
                            {
                                paramBean = treeNodes.get(i);
                                if (paramBean != null) {
                                    // The chosen node gets the current company's code and type as
                                    // its parent before it is passed to the fragment.
                                    paramBean.setParentCode(CompanyDetailActivity.getTopInstance().getCurCompanyCode());
                                    paramBean.setParentType(CompanyDetailActivity.getTopInstance().getCurCompanyType());
                                }
                                break;
                            }
                        }
                        // If no node matches, nothing is added and only the rootName title
                        // remains.
                        if (paramBean != null) {
                            mTitleBar.tv_title.setText(paramBean.getRelativedName());
                            manager = getSupportFragmentManager();
                            transaction = manager.beginTransaction();
                            AtlasChildFragment fragment = new AtlasChildFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("paramBean", paramBean);
                            fragment.setArguments(bundle);
                            transaction.add(R.id.container, fragment);
                            transaction.commit();
                        }
                    }
                    break;
                case -4:
                    if (result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    if (jsonBean != null && jsonBean.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(jsonBean.getInfo());
                    }
                    break;
                case -5:
                    if (result != null && result.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                    }
                    if (jsonBean != null && jsonBean.getInfo() != null) {
                        EDRApplication.getInstance().toastUtils.showToast(jsonBean.getInfo());
                    }
                    break;
                case -6:
                    // 强制退出
                    if (jsonBean != null && jsonBean.getInfo() != null) {
                        // Both objects are checked, but msg.obj holds only one of them, so at most
                        // one logout runs.
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), jsonBean.getInfo());
                    }
                    if (result != null && result.getInfo() != null) {
                        EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                    }
                    break;
                case -8:
                    // 请求超时
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                case 0:
                    // 网络异常
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 请求关联图谱的子列表
     * @param urls
     */
    public void requestAtlasList(String urls) {
        // Connectivity is checked with NewMainActivity's static context; without a connection,
        // code 0 makes the handler show the network-error toast.
        if (!NetworkUtils.isConnected(NewMainActivity.mContext)) {
            mHandler.sendEmptyMessage(0);
            return;
        }
        loading.show();
        // The download runs on the IO scheduler, and results are delivered on the main thread.
        OkHttpUtils.getJson(urls).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<JsonBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // 开始订阅
            }

            @Override
            public void onError(Throwable e) {
                loading.dismiss();
                // A SocketTimeoutException maps to -8; any other error maps to 0.
                mHandler.sendEmptyMessage(e instanceof SocketTimeoutException ? -8 : 0);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(JsonBean json) {
                loading.dismiss();
                // A null response sends nothing. Any returncode other than 0, 100, 200 or 400
                // leaves what at the Message default of 0, so the handler shows the network-error
                // toast.
                if (json != null) {
                    Message msg = new Message();
                    if (json.returncode.equals("0")) {
                        // 请求正常
                        msg.what = -1;
                    } else if (json.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (json.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (json.returncode.equals("400")) {
                        // 强制退出
                        msg.what = -6;
                    }
                    msg.obj = json;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

}
