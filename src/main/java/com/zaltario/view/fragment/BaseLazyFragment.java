package com.zaltario.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that loads its page only when it is shown: pages of a view pager are created ahead
 * of time, and onFragmentVisibleChange tells each page when it becomes visible to the user and
 * when it stops being visible.
 */
public abstract class BaseLazyFragment extends Fragment {

    public Context mContext;
    protected View mRoot;
    protected boolean isResume = false;
    /** Whether onFragmentVisibleChange last reported the page as visible. */
    private boolean isFragmentVisible = false;

    protected abstract int getLayoutId();

    /**
     * Reads the fragment's arguments.
     */
    protected void initBundle(Bundle bundle) {
    }

    /**
     * Looks up the views of the inflated page; called before initWidget.
     */
    protected void onCteateViewBinding(View view) {
    }

    /**
     * Sets up the views of the inflated page.
     */
    protected void initWidget(View root) {
    }

    /**
     * Told when the page becomes visible to the user (true) and when it stops being visible
     * (false). Only called once the page's view exists.
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is inflated once and reused when the pager creates the view again.
        if (mRoot != null) {
            ViewGroup parent = (ViewGroup) mRoot.getParent();
            if (parent != null) {
                parent.removeView(mRoot);
            }
        } else {
            mRoot = inflater.inflate(getLayoutId(), container, false);
            onCteateViewBinding(mRoot);
            initWidget(mRoot);
        }
        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page that is already the visible one when its view appears is reported at once.
        if (getUserVisibleHint() && !isFragmentVisible) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists the change is reported later, from onViewCreated.
        if (mRoot == null) {
            return;
        }
        if (isVisibleToUser) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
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
}
