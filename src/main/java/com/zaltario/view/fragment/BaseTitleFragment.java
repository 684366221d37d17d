/*
 * Wraps subclass content in a shared layout with a title bar. getLayoutId supplies the frame, and
 * onBindViewBefore inflates the subclass's getContentLayoutId into the frame's ViewStub. Because
 * the base onCreateView calls initWidget after that, initWidget can look up the title bar and top
 * line and then run the optional titleInterface.
 */
package com.zaltario.view.fragment;

import android.view.View;
import android.view.ViewStub;

import com.example.uilibrary.R;
import com.zaltario.widget.TitleBar;

/**
 * 带标题栏的基础Fragment
 */

public abstract class BaseTitleFragment extends BaseFragment {


    public TitleBar mTitleBar;
    public View topLine;
    protected View view;//view内容填充 视图
    public View ll_top;

    /**
     * 初始化getContent
     */
    protected abstract int getContentLayoutId();

    /**
     * 刷新视图
     */
    public void refreshView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_title;
    }

    @Override
    protected void onBindViewBefore(View root) {
        super.onBindViewBefore(root);
        ViewStub vsContent = (ViewStub) root.findViewById(R.id.lay_content);
        ll_top = root.findViewById(R.id.ll_top);
        vsContent.setLayoutResource(getContentLayoutId());
        // A ViewStub can be inflated only once, and the base class caches mRoot so this runs only
        // on the first view creation.
        view = vsContent.inflate();
    }

    /**
     * Must be set before the view is created, because initWidget is the only caller and runs once.
     */
    public InitTitleInterface titleInterface = null;

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mTitleBar = (TitleBar) mRoot.findViewById(R.id.nav_title_bar);
        topLine = mRoot.findViewById(R.id.top_line);
        if (titleInterface != null) {
            titleInterface.initTitle();
        }
    }

    /**
     * hideTitle and showTitle need initWidget to have run, or mTitleBar is still null.
     */
    public void hideTitle() {
        mTitleBar.setVisibility(View.GONE);
    }

    public void showTitle() {
        mTitleBar.setVisibility(View.VISIBLE);
    }

    public void setTitleInterface(InitTitleInterface titleInterface) {
        this.titleInterface = titleInterface;
    }

    public interface InitTitleInterface {
        void initTitle();
    }
}
