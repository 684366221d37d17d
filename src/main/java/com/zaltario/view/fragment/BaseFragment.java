/*
 * Base for fragments that inflate one layout and keep it for reuse when the view is re-created.
 * onAttach captures the context, the BaseActivity host if there is one, and a loading dialog, and
 * onCreate hands the arguments to initBundle. onCreateView inflates getLayoutId once and calls
 * onCteateViewBinding, onBindViewBefore and initWidget in that order, so subclasses can prepare
 * the layout before wiring widgets. Fragment transactions are delegated to the host activity and
 * skipped when the host is not a BaseActivity, and JSInterface forwards web page calls to
 * overridable hooks.
 */
package com.zaltario.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.common.utils.Utils;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.BaseActivity;

/**
 * 基础FRAGMENT
 */
public abstract class BaseFragment extends Fragment {

    protected Bundle mBundle = null;
    protected ViewGroup mContainer = null;
    protected LayoutInflater mInflater;
    protected View mRoot;
    public Context mContext;
    /**
     * True between onResume and onPause.
     */
    protected boolean isResume = false;
    /**
     * Stays null when the host is not a BaseActivity, which turns the fragment helpers below into
     * no-ops.
     */
    protected BaseActivity mActivity = null;
    /**
     * 显示加载
     */
    public LoadingDialog loading;

    protected abstract int getLayoutId();

    /**
     * 处理其它数据
     *
     * @param bundle
     */
    protected void initBundle(Bundle bundle) {

    }

    /**
     * 初始化控件
     *
     * @param view
     */
    protected void initWidget(View view) {
    }

    /**
     * Empty hook reached from JSInterface.isShowSideslip; subclasses override it to react.
     */
    protected void isShowingSideslip(String showSideslip, boolean messageTOJs) {

    }

    protected void onCteateViewBinding(View view) {
    }

    protected void onBindViewBefore(View view) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }

        mContext = context;
        loading = new LoadingDialog(mContext);
    }

    /**
     * Only mContext is cleared, so code that uses it after detaching sees null; mActivity and
     * loading keep their values.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        initBundle(mBundle);

    }

    /**
     * Inflates without attaching to container. A later call returns the same mRoot after removing
     * it from its old parent, so the hooks run only once and the views keep their state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            mRoot = inflater.inflate(getLayoutId(), container, false);
            mInflater = inflater;
            mContainer = container;
            onCteateViewBinding(mRoot);
            onBindViewBefore(mRoot);
            initWidget(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unchecked cast to the caller's type, so a wrong type fails with ClassCastException where the
     * result is used. It needs mRoot and is valid only after onCreateView.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) mRoot.findViewById(id);
    }

    /**
     * setGone and setVisibility return the view for further calls; setInVisibility does not.
     */
    protected <T extends View> T setGone(int id) {
        T view = findView(id);
        view.setVisibility(View.GONE);
        return view;
    }

    protected <T extends View> T setVisibility(int id) {
        T view = findView(id);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    protected void setInVisibility(int id) {
        View v = findView(id);
        v.setVisibility(View.INVISIBLE);
    }

    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    /**
     * Each transaction helper passes the target to Utils.requireNonNull and then delegates to the
     * holding BaseActivity; without such a host the call is dropped.
     */
    protected void addFragment(BaseFragment targetFragment, @IdRes int containerId) {
        Utils.requireNonNull(targetFragment);
        if (getHoldingActivity() != null) {
            getHoldingActivity().addFragment(targetFragment, containerId);
        }
    }

    protected void replaceFragment(BaseFragment targetFragment, @IdRes int containerId) {
        Utils.requireNonNull(targetFragment);
        if (getHoldingActivity() != null) {
            getHoldingActivity().replaceFragment(targetFragment, containerId);
        }
    }

    protected void hideFragment(BaseFragment targetFragment) {
        Utils.requireNonNull(targetFragment);
        if (getHoldingActivity() != null) {
            getHoldingActivity().hideFragment(targetFragment);
        }
    }

    protected void showFragment(BaseFragment targetFragment) {
        Utils.requireNonNull(targetFragment);
        if (getHoldingActivity() != null) {
            getHoldingActivity().showFragment(targetFragment);
        }
    }

    protected void removeFragment(BaseFragment targetFragment) {
        Utils.requireNonNull(targetFragment);
        if (getHoldingActivity() != null) {
            getHoldingActivity().removeFragment(targetFragment);
        }
    }

    protected void popFragment() {
        if (getHoldingActivity() != null) {
            getHoldingActivity().popFragment();
        }
    }

    protected void skipToTab(String tabName) {
    }

    /**
     * 提供给网页调用的 JS 接口
     */
    public class JSInterface {
        @JavascriptInterface
        public String appVersion() {
            return Constants.appVersion;
        }

        @JavascriptInterface
        public void skipTab(String tabName) {
            // Forwards to skipToTab, which is empty here unless a subclass overrides it.
            skipToTab(tabName);
        }

        @JavascriptInterface
        public void isShowSideslip(String showSideslip, boolean messageToJs) {
            isShowingSideslip(showSideslip, messageToJs);
        }

    }
}
