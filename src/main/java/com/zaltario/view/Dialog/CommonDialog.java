/*
 * The layout id is kept across recreation through the saved state, and setLayoutId must come
 * before show, since onCreate reads it; the listener is not saved.
 */
package com.zaltario.view.Dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;

import com.zaltario.interfaces.ViewConvertListener;

/**
 * A BaseDialog for any layout: the caller gives the layout and a listener that fills in its
 * views.
 */
public class CommonDialog extends BaseDialog {
    private static final String KEY_LAYOUT_ID = "common_dialog_layout_id";
    private ViewConvertListener convertListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets layoutId from intLayoutId(), which returns the field itself, so
        // the set value stays.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Without the key the current value is kept.
            layoutId = savedInstanceState.getInt(KEY_LAYOUT_ID, layoutId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_LAYOUT_ID, layoutId);
    }

    public static CommonDialog newInstance() {
        return new CommonDialog();
    }

    public CommonDialog setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CommonDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(ViewHolder holder, BaseDialog dialog) {
        // After recreation the listener is null, so the inflated views are left as they are.
        if (convertListener != null) {
            convertListener.convertView(holder, dialog);
        }
    }
}
