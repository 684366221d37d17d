/*
 * Shows a full-width banner below parent with the count of new news flashes, placing the number
 * before a fixed label. The window shows itself when it is constructed.
 */
package com.zaltario.view.popwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.uilibrary.R;

public class NewsTipPopunWindows extends PopupWindow {
    Context mContext;
    LinearLayout ll_popup;

    public NewsTipPopunWindows(Context context, View parent, int length) {
        this.mContext = context;
        View view = View.inflate(context, R.layout.newstip_poppanle_layout,
                null);
        TextView newstip = (TextView) view.findViewById(R.id.newstips);
        newstip.setText(length + "条新快讯");

        ll_popup = (LinearLayout) view.findViewById(R.id.newstip_layout);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the window is focusable and outside touches are on, a tap elsewhere or the back
        // key closes it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);
        this.showAsDropDown(parent, 0, 0);
    }
}
