/*
 * A small tip dialog that shows a size text with a cancel button and a confirm button, each of
 * which can be given a label and a listener. Call setContentViews first: it inflates the layout
 * and looks up the three TextViews that setSize, setPositiveButton and setNegativeButton write to.
 * A click on either button calls that button's listener, if one is set, and then dismisses the
 * dialog.
 */
package com.zaltario.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;

/**
 * 用于选择当前网络下载最新版本
 */
public class APKDLNoNettipDialog extends Dialog implements View.OnClickListener{
    /**
     * Set by every constructor. initResourse uses it for the screen
     * width.
     */
    private Context mContext;   //上下文对象

    /**
     * These stay null until initResourse runs, so setSize and the two button setters must be
     * called only after setContentViews.
     */
    private TextView cancle,confirm,size;
    //取消按钮被点击了的监听器
    private DialogInterface.OnClickListener cancleListener;
    //确认按钮被点击了的监听器
    private DialogInterface.OnClickListener confirmListener;

    protected APKDLNoNettipDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    public APKDLNoNettipDialog(Context context) {
        super(context);
        mContext = context;
    }

    public APKDLNoNettipDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * 绑定控件
     */

    public void setContentViews() {
        super.setContentView(R.layout.pop_apkdownload_tip);
        initResourse();
    }

    /**
     * Initialize the GUI's resources
     */

    public void initResourse() {
        // Integer math makes the box two thirds of the screen width, and its height four fifths of
        // that width: a 1080 px screen gives 1080/3*2 = 720 wide and 720/5*4 = 576 high.
        int screenWith = ScreenUtils.getScreenWidth(mContext)/3*2;
        RelativeLayout rootview = (RelativeLayout) findViewById(R.id.layout_share_content);//获取布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWith,screenWith/5*4);
        rootview.setLayoutParams(params);
        //cancel
        cancle = (TextView) findViewById(R.id.cancle);
        //confirm
        confirm = (TextView) findViewById(R.id.confirm);
        //size
        size = (TextView) findViewById(R.id.size);

        cancle.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    public void setSize(String size){
        this.size.setText(size);
    }

    public void setPositiveButton(String string, DialogInterface.OnClickListener listener) {
        confirm.setText(string);
        confirmListener = listener;
    }

    public void setNegativeButton(String string, DialogInterface.OnClickListener listener) {
        cancle.setText(string);
        cancleListener = listener;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cancle) {
            if (cancleListener != null) {
                // The "which" argument is the clicked view's resource id, not one of the
                // DialogInterface.BUTTON_ constants, so listeners that compare "which" must use
                // R.id.cancle or R.id.confirm.
                cancleListener.onClick(this,R.id.cancle);
            }
        } else if (viewId == R.id.confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(this,R.id.confirm);
            }
        }
        // Runs for every click, so the dialog closes even when no listener was set for that
        // button.
        dismiss();
    }

}
