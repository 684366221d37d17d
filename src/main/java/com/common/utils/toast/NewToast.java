/*
 * A Toast subclass built from the toast_layout view and centered vertically, whose text can change
 * after creation and which records whether it is showing. Only createToast sets the message view;
 * on a toast made with the bare constructor, setMessage does nothing. show sets the showing flag
 * and cancel clears it. Nothing else clears it, so it stays true after the toast hides on its own
 * until cancel is called.
 */
package com.common.utils.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.commonutilslibrary.R;

/**
 * 重写Toast，修改为自定义样式
 */
public class NewToast extends Toast {
    /**
     * The text view of this toast's own view.
     */
    private TextView messageView;
    private boolean showing = false;

    public NewToast(Context context) {
        super(context);
    }

    /**
     * toast_message must be a TextView inside toast_layout, or the cast fails; the view is
     * inflated without a parent.
     */
    public static NewToast createToast(Context context, String message, int time) {
        NewToast result = new NewToast(context);

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.toast_layout, null);
        result.messageView = (TextView) v.findViewById(R.id.toast_message);
        result.messageView.setText(message);

        result.setView(v);
        result.setDuration(Toast.LENGTH_SHORT);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

        return result;
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    @Override
    public void show() {
        super.show();
        showing = true;
    }

    @Override
    public void cancel() {
        super.cancel();
        showing = false;
    }
}
