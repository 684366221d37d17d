/*
 * Shows an app update dialog with a version label, a scrollable feature text, a close icon and an
 * update button. Call setContentViews first: it inflates dialog_app_update, and initResourse then
 * sizes the panel and button to the screen and binds the fields the setters use. onClick passes
 * this dialog and the clicked id to the matching listener, then dismisses on every click.
 */
package com.zaltario.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;

public class MgNewVersionDiaglog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private ImageView btn_close;
	private TextView version;
	private TextView newfeature;
	private TextView btn_update;
	private OnClickListener confirmListener;
	private OnClickListener cancleListener;

	/**
	 * This constructor sets mContext, which initResourse reads for the screen
	 * size.
	 */
	public MgNewVersionDiaglog(Context context) {
		super(context);
		this.mContext = context;
	}

	protected MgNewVersionDiaglog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public MgNewVersionDiaglog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
	}
	
	public void setContentViews(){
		super.setContentView(R.layout.dialog_app_update);
		initResourse();
	}

	public void initResourse(){
		// Integer division runs before each multiply; on a 1080 by 1920 screen width is 1080/10*8
		// = 864 and height is 1920/11*7 = 174*7 = 1218.
		int width = ScreenUtils.getScreenWidth(mContext)/10*8;
		int height = ScreenUtils.getScreenHeight(mContext)/11*7;
		RelativeLayout layout_dialog_content = (RelativeLayout)findViewById(R.id.layout_dialog_content);
		// New FrameLayout params replace those from the layout, so the panel gets exactly these
		// pixel sizes with zero margins.
		layout_dialog_content.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		btn_close = (ImageView)findViewById(R.id.btn_close);
		version = (TextView) findViewById(R.id.app_version);
		newfeature = (TextView)findViewById(R.id.newfeature);
		// Lets a long feature text scroll inside the TextView instead of growing past the fixed
		// panel height.
		newfeature.setMovementMethod(ScrollingMovementMethod.getInstance());
		btn_update = (TextView) findViewById(R.id.btn_app_update);
		ViewGroup.LayoutParams params = btn_update.getLayoutParams();
		// The button takes half the panel width, 432 for the 864 example.
		params.width = width/2;
		btn_update.setLayoutParams(params);
		btn_close.setOnClickListener(this);
		btn_update.setOnClickListener(this);
	}

	public void setContent(String content) {
		newfeature.setText(content);
	}

	public void setVersion(String version) {
		this.version.setText(version);
	}

	public void setConfirmButton(OnClickListener listener) {
		confirmListener = listener;
	}

	public void setCloseButton(OnClickListener listener) {
		cancleListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			if(null != cancleListener) cancleListener.onClick(this,R.id.btn_close); 
		} else if (id == R.id.btn_app_update) {
			if(null != confirmListener) confirmListener.onClick(this,R.id.btn_app_update); 
		}
		// Runs after either button, even when no listener is set, so a listener cannot keep the
		// dialog open.
		dismiss();
	}
}
