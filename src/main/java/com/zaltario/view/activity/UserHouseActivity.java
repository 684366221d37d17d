/*
 * Shows a fixed layout under a title bar whose only handled action is the left back icon, which
 * closes the activity. onCreateBinding sets the layout before init looks up the bar, and
 * createTitleObj supplies the bar's style, icon, title and listener.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.view.View;

import com.example.uilibrary.R;
import com.zaltario.widget.TitleBar;

public class UserHouseActivity extends BaseActivity implements
		TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

	private TitleBar mTitleBar;
	@Override
	protected int getLayoutView() {
		return R.layout.activity_userhouse;
	}
	@Override
	protected void onCreateBinding() {
		setContentView(getLayoutView());
		init();
	}
	
	private void init(){
		mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
		mTitleBar.initTitle(this, this);
	}
	@Override
	public boolean OnChildClick(View v) {

		// The clicked child carries its layout id as an Integer tag, and only the left id is acted
		// on.
		switch ((Integer) v.getTag()) {
		case TitleBar.title_left_layout_id:
			finish();
			break;
		}
		// Returns false whether or not a case matched.
		return false;
	}
	/**
	 * 重写 TitleCreator 接口中的 函数 createTitleObj
	 */
	@Override
	public void createTitleObj(Context context, TitleBar.TitleObject obj) {
		obj.mStyle = 20;
		obj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
		obj.mTitle_text = getString(R.string.my_favorite);
		obj.mListener = this;
	}
	@Override
	public void getTitle(TitleBar mTitleBar) {
		this.mTitleBar = mTitleBar;
	}
}
