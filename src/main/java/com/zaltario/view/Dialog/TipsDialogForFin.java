/*
 * Shows a tip dialog with a title, a message and cancel and confirm buttons, built from the same
 * tipdialog_layout. setContentViews must run before the setters, since initResourse binds the
 * fields they write and wires only the two buttons to onClick. onClick forwards this dialog and
 * the clicked id to the stored listener.
 */
package com.zaltario.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.uilibrary.R;

/**
 * 
 * 自定义Dialog
 *
 */
public class TipsDialogForFin extends Dialog implements View.OnClickListener {
	
	private Context mContext;
	private TextView tipcontent;
	private TextView titleTV;
	private TextView cancle;
	private TextView confirm;
	private TextView toast;

	private OnClickListener confirmListener;
	private OnClickListener cancleListener;

	public TipsDialogForFin(Context context) {
		super(context);
	}

	protected TipsDialogForFin(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mContext = context;
	}

	public TipsDialogForFin(Context context, int themeResId) {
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
		cancle.setOnClickListener(this);
		// Only these two views get a click listener, so no other view in the layout reaches
		// onClick.
		confirm.setOnClickListener(this);
	}

	public void setContent(String content) {
		tipcontent.setText(content);
	}
	
	public void setTitle(String title) {
		titleTV.setText(title);
	}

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
			// Cancel closes the dialog after its listener, but confirm does not, so the confirm
			// listener must dismiss it.
			dismiss();
		} else if (id == R.id.confirm) {
			if(null != confirmListener) confirmListener.onClick(this,R.id.confirm); 
		}
	}

}
