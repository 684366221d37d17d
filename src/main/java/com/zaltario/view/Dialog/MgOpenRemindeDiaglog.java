/*
 * Shows a prompt asking the user to turn on push reminders, with a close icon, an open button and
 * a not-now option. Call setContentViews before showing; it inflates push_reminde_dialog, and
 * initResourse sizes the panel from the screen and wires all three views to onClick. Each of the
 * three setters fills its own listener slot. onClick passes this dialog and the clicked id to the
 * matching listener, then always dismisses.
 */
package com.zaltario.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;

public class MgOpenRemindeDiaglog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private ImageView mBtnClose;
	private TextView mOpenPushReminde;
	private TextView mTemporarilyNotOpen;
	private OnClickListener mOpenPushRemindeListener;
	private OnClickListener mCloseDialogListener;
	private OnClickListener mTemporarilyNotOpenListener;

	/**
	 * This constructor sets mContext, which initResourse reads for the screen
	 * size.
	 */
	public MgOpenRemindeDiaglog(Context context) {
		super(context);
		this.mContext = context;
	}

	protected MgOpenRemindeDiaglog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public MgOpenRemindeDiaglog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
	}
	
	public void setContentViews(){
		super.setContentView(R.layout.push_reminde_dialog);
		initResourse();
	}

	public void initResourse(){
		// Integer division happens first: a 1080 by 1920 screen gives width 864 and height
		// 1920/11*7 = 1218.
		int width = ScreenUtils.getScreenWidth(mContext)/10*8;
		int height = ScreenUtils.getScreenHeight(mContext)/11*7;
		RelativeLayout layout_dialog_content = (RelativeLayout)findViewById(R.id.layout_dialog_content);
		// The panel's layout params are replaced with a FrameLayout size of exactly width by
		// height.
		layout_dialog_content.setLayoutParams(new FrameLayout.LayoutParams(width,height));
		mBtnClose = (ImageView)findViewById(R.id.btn_close);
		mTemporarilyNotOpen = (TextView)findViewById(R.id.temporarily_not_open);
		mOpenPushReminde = (TextView) findViewById(R.id.btn_open_push_reminde);
		ViewGroup.LayoutParams params = mOpenPushReminde.getLayoutParams();
		// Multiplying before dividing keeps the rounding small: 864*2/3 = 576.
		params.width = width*2/3;
		mOpenPushReminde.setLayoutParams(params);
		
		mBtnClose.setOnClickListener(this);
		mTemporarilyNotOpen.setOnClickListener(this);
		mOpenPushReminde.setOnClickListener(this);
	}

	public void setCloseDialogListener(OnClickListener listener) {
		mCloseDialogListener = listener;
	}

	public void setOpenPushRemindeListener(OnClickListener listener) {
		mOpenPushRemindeListener = listener;
	}
	
	public void setTemporarilyNotOpenListener(OnClickListener listener) {
		mTemporarilyNotOpenListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_close) {
			// A listener left unset is skipped, but the dialog still closes below.
			if(null != mCloseDialogListener) mCloseDialogListener.onClick(this,R.id.btn_close); 
		} else if (id == R.id.btn_open_push_reminde) {
			if(null != mOpenPushRemindeListener) mOpenPushRemindeListener.onClick(this,R.id.btn_open_push_reminde); 
		} else if (id == R.id.temporarily_not_open) {
			if(null != mTemporarilyNotOpenListener) mTemporarilyNotOpenListener.onClick(this,R.id.temporarily_not_open); 
		}
		// Every click ends here, so the dialog closes after any of the three choices.
		dismiss();
	}
}
