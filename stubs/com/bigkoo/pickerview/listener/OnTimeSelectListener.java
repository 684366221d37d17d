// Stand-in for com.bigkoo.pickerview.listener.OnTimeSelectListener (Android-PickerView).
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The date confirmed; v is the view the picker was shown for (null when none). */
    void onTimeSelect(Date date, View v);
}
