/*
 * Shows a tip dialog with a title and message that can use either a cancel and confirm pair or a
 * single acknowledge button. setContentViews inflates tipdialog_layout and binds the views, so it
 * must run before any setter. setOneBtnVisible and setTwoBtnVisible swap between the two button
 * sets. onClick forwards the clicked id and this dialog to a listener, and only cancel also
 * dismisses.
 */
package com.zaltario.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.uilibrary.R;

/**
 * 
 * 自定义Dialog
 *
 */
public class TipsDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private TextView tipcontent;
	private TextView titleTV;
	private TextView cancle;
	private TextView confirm;
	private TextView toast;
	private TextView btn_kown;
	private LinearLayout layout_two_btn;

	/**
	 * Receives clicks on confirm only.
	 */
	private OnClickListener confirmListener;
	/**
	 * Receives clicks on both cancle and btn_kown, because setNegativeButton and setConfirmButton
	 * both store into it.
	 */
	private OnClickListener cancleListener;

	public TipsDialog(Context context) {
		super(context);
	}

	protected TipsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public TipsDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
	}
	
	public void setContentViews(){
		super.setContentView(R.layout.tipdialog_layout);
		initResourse();
	}


	public void initResourse(){
		tipcontent = (TextView)findViewById(R.id.tipcontent);
		titleTV = (TextView)findViewById(R.id.title);
		cancle = (TextView)findViewById(R.id.cancle);
		confirm = (TextView)findViewById(R.id.confirm);
		toast = (TextView)findViewById(R.id.toast);
		btn_kown = (TextView)findViewById(R.id.btn_kown);
		layout_two_btn = (LinearLayout)findViewById(R.id.layout_two_btn);
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
		btn_kown.setOnClickListener(this);
	}

	/**
	 * Hides the two-button row and shows only btn_kown.
	 */
	public void setOneBtnVisible(){
		layout_two_btn.setVisibility(View.GONE);
		btn_kown.setVisibility(View.VISIBLE);
	}
	
	public void setTwoBtnVisible(){
		layout_two_btn.setVisibility(View.VISIBLE);
		btn_kown.setVisibility(View.GONE);
	}

	public void setContent(String content) {
		tipcontent.setText(content);
	}
	
	public void setTitle(String title) {
		titleTV.setText(title);
	}
	
	public void setTitleVisible(boolean flag) {
		if (flag) {
			titleTV.setVisibility(View.VISIBLE);
		} else {
			titleTV.setVisibility(View.GONE);
		}

	}

	public void setPositiveButton(String content,OnClickListener listener) {
		confirm.setText(content);
		confirmListener = listener;
	}

	public void setNegativeButton(String content,OnClickListener listener) {
		cancle.setText(content);
		cancleListener = listener;
	}
	
	/**
	 * Stores the listener in cancleListener, so whichever of this and setNegativeButton is called
	 * last handles both cancle and btn_kown.
	 */
	public void setConfirmButton(String content,OnClickListener listener) {
		btn_kown.setText(content);
		cancleListener = listener;
	}
	
	public void setConfirmButtonTvColor(int color){
        btn_kown.setTextColor(color);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancle) {
			if(null != cancleListener) cancleListener.onClick(this,R.id.cancle); 
			// Only cancel dismisses here; confirm and btn_kown leave the dialog open, so their
			// listeners must close it.
			dismiss();
		} else if (id == R.id.confirm) {
			if(null != confirmListener) confirmListener.onClick(this,R.id.confirm); 
		} else if (id == R.id.btn_kown) {
			// btn_kown is reported with its own id even though it shares the cancel listener, so a
			// listener can tell the two clicks apart by that id.
			if(null != cancleListener) cancleListener.onClick(this,R.id.btn_kown); 
		}
	}

}
