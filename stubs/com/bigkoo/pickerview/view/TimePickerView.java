// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView), which is not
// served: a row of number wheels (those setType chose, starting at today), a cancel and a confirm
// button; confirm hands the date to OnTimeSelectListener, each wheel turn to
// OnTimeSelectChangeListener. Shown in its own dialog (isDialog) or over the bottom of the
// activity's content.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds a white panel with a cancel/confirm bar and one NumberPicker for each field the builder's
 * type flags enable, kept in mWheels at that field's index. Each wheel writes into the shared
 * Calendar mDate. A year or month change clamps the day to the new month's length and refits the
 * day wheel. Confirm reports mDate, cancel calls the builder's cancel listener, and both dismiss.
 * In dialog mode, show and dismiss go to the Dialog. Otherwise the root, with a dimmed background
 * that dismisses on a tap, is added once to the content view of an Activity context and is removed
 * again on dismiss.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final TimePickerBuilder mBuilder;
    private final Context mContext;
    private final FrameLayout mRootView;
    private final FrameLayout mContainer;
    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final Calendar mDate = Calendar.getInstance();
    private Dialog mDialog;
    private boolean mShowing;

    public TimePickerView(TimePickerBuilder builder) {
        mBuilder = builder;
        mContext = builder.context;
        mRootView = new FrameLayout(mContext);
        mContainer = new FrameLayout(mContext);
        mContainer.setBackgroundColor(0xffffffff);
        mContainer.addView(createContent());
        FrameLayout.LayoutParams params;
        if (builder.isDialog) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            params.leftMargin = params.rightMargin = dp(30);
            mDialog = new Dialog(mContext);
            mDialog.setCancelable(true);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mRootView.setBackgroundColor(0x60000000);
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mContainer.setClickable(true);
        }
        mRootView.addView(mContainer, params);
        if (mDialog != null) {
            mDialog.setContentView(mRootView);
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    private View createContent() {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(mContext);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.cancelListener != null) {
                    mBuilder.cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        Button confirm = new Button(mContext);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBuilder.timeSelectListener != null) {
                    // The view argument here is always null, because this picker offers no
                    // show(View). The library instead passes the view that was given to show(View
                    // v).
                    mBuilder.timeSelectListener.onTimeSelect(currentDate(), null);
                }
                dismiss();
            }
        });
        View gap = new View(mContext);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(bar);

        LinearLayout wheels = new LinearLayout(mContext);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        for (int i = 0; i < FIELDS.length; i++) {
            if (mBuilder.type == null || i >= mBuilder.type.length || !mBuilder.type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker wheel = new NumberPicker(mContext);
            wheel.setMinValue(RANGES[i][0]);
            wheel.setMaxValue(RANGES[i][1]);
            wheel.setValue(fieldValue(i));
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(index, newVal);
                    if (mBuilder.timeSelectChangeListener != null) {
                        mBuilder.timeSelectChangeListener.onTimeSelectChanged(currentDate());
                    }
                }
            });
            mWheels[i] = wheel;
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        content.addView(wheels);
        fitDays();
        return content;
    }

    private int fieldValue(int index) {
        int value = mDate.get(FIELDS[index]);
        return FIELDS[index] == Calendar.MONTH ? value + 1 : value;
    }

    private void setField(int index, int value) {
        if (FIELDS[index] == Calendar.MONTH || FIELDS[index] == Calendar.YEAR) {
            // Keep the day inside the new month (31 March -> February gives its last day).
            int day = mDate.get(Calendar.DAY_OF_MONTH);
            mDate.set(Calendar.DAY_OF_MONTH, 1);
            mDate.set(FIELDS[index], FIELDS[index] == Calendar.MONTH ? value - 1 : value);
            mDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
            fitDays();
        } else {
            mDate.set(FIELDS[index], value);
        }
    }

    private void fitDays() {
        NumberPicker days = mWheels[2];
        if (days != null) {
            days.setMaxValue(mDate.getActualMaximum(Calendar.DAY_OF_MONTH));
            days.setValue(mDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    private Date currentDate() {
        return mDate.getTime();
    }

    /** The dialog when built with isDialog(true), else null. */
    public Dialog getDialog() {
        return mDialog;
    }

    /** The layout holding the picker inside the dialog (its params are FrameLayout ones). */
    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
            return;
        }
        if (mShowing || !(mContext instanceof Activity)) {
            return;
        }
        ViewGroup decor = ((Activity) mContext).getWindow().getDecorView().findViewById(android.R.id.content);
        decor.addView(mRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShowing = true;
    }

    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : mShowing;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            return;
        }
        if (mShowing && mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        mShowing = false;
    }
}
