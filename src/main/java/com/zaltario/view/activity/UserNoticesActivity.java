/*
 * A hub screen offering two notice lists: one row starts SystemNoticeActivity and the other starts
 * CompanyMonitorNoticesActivity. The layout is set directly with setContentView, and the title bar
 * is built through the TitleCreator callbacks with a back icon. Clicks on the bar's children come
 * back through OnChildClick, which closes the screen only for the left button.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.example.uilibrary.R;
import com.zaltario.widget.TitleBar;

/**
 * 我的消息 (Me tab, title-bar notice icon): the user's two notice lists, the system notices
 * (SystemNoticeActivity) and the company alert notices (CompanyMonitorNoticesActivity).
 */
public class UserNoticesActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    private TitleBar mTitleBar;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_user_notices;
    }

    @Override
    protected void onCreateBinding() {
        setContentView(getLayoutView());
        mTitleBar = findViewById(R.id.notices_title_bar);
        mTitleBar.initTitle(this, this);
        findViewById(R.id.layout_system_notices).setOnClickListener(this);
        findViewById(R.id.layout_company_notices).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // One explicit Intent is built per click. A view with any other id starts nothing.
        Intent intent = new Intent();
        if (id == R.id.layout_system_notices) {
            intent.setClass(this, SystemNoticeActivity.class);
            startActivity(intent);
        } else if (id == R.id.layout_company_notices) {
            intent.setClass(this, CompanyMonitorNoticesActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Title-bar children are told apart by their Integer tag, not their view id, so the tag is
        // compared with title_left_layout_id.
        int id = (Integer) v.getTag();
        if (id == TitleBar.title_left_layout_id) {
            finish();
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context, TitleBar.TitleObject titleObj) {
        titleObj.mStyle = 20;
        titleObj.mLeftDrawable = this.getResources().getDrawable(R.drawable.icon_back);
        titleObj.mTitle_text = getString(R.string.user_notices_title);
        titleObj.mListener = this;
    }

    @Override
    public void getTitle(TitleBar titleBar) {
        this.mTitleBar = titleBar;
    }
}
