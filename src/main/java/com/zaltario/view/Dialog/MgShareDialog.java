/*
 * Shows a share confirmation dialog with a message, a tip line and cancel and confirm buttons.
 * setContentViews inflates pop_groupshare and must run before the setters, because initResourse
 * binds the fields they write. onClick passes this dialog and the clicked id to the stored
 * listener, then closes the dialog on either button.
 */
package com.zaltario.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;

public class MgShareDialog extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private TextView cancle;
	private TextView confirm;
	private TextView shareContent;
	private TextView shareTip;
	private OnClickListener confirmListener;
	private OnClickListener cancleListener;

	/**
	 * This constructor sets mContext, which initResourse reads for the screen
	 * width.
	 */
	public MgShareDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	protected MgShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public MgShareDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
	}
	
	public void setContentViews(){
		super.setContentView(R.layout.pop_groupshare);
		initResourse();
	}

	public void initResourse(){
		// Integer division first: a 1080 wide screen gives 1080/3*2 = 720.
		int width = ScreenUtils.getScreenWidth(mContext)/3*2;
		RelativeLayout layout_share_content = (RelativeLayout)findViewById(R.id.layout_share_content);
		// Height is width/5*4, so 720 wide gives 144*4 = 576, a fixed 5:4 panel set through
		// RelativeLayout params.
		layout_share_content.setLayoutParams(new RelativeLayout.LayoutParams(width,width/5*4));
		cancle = (TextView)findViewById(R.id.cancle);
		confirm = (TextView)findViewById(R.id.confirm);
		shareContent = (TextView)findViewById(R.id.share_content);
		shareTip = (TextView)findViewById(R.id.share_tip);
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	public void setShareContent(String content) {
		shareContent.setText(content);
	}
	
	public void setShareTip(String tip) {
		shareTip.setText(tip);
	}

	/**
	 * Sets the confirm label and replaces any listener stored earlier; passing null leaves a
	 * button that only closes the dialog.
	 */
	public void setPositiveButton(String content,OnClickListener listener) {
		confirm.setText(content);
		confirmListener = listener;
	}

	public void setNegativeButton(String content,OnClickListener listener) {
		cancle.setText(content);
		cancleListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancle) {
			if(null != cancleListener) cancleListener.onClick(this,R.id.cancle); 
		} else if (id == R.id.confirm) {
			if(null != confirmListener) confirmListener.onClick(this,R.id.confirm); 
		}
		// Runs for both buttons, whether or not a listener is set.
		dismiss();
	}
}
