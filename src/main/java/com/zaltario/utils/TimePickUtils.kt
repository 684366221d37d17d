/*
 * Shows a date-only picker from the pickerview library as a dialog and puts the chosen date into a
 * view. On selection the date is formatted, shown in a toast, logged and written as mview's text,
 * so mview must be a TextView or the cast throws. Before show(), the dialog container is stretched
 * to full width at the bottom and the window gets a slide animation, bottom gravity and light
 * dimming.
 */
package com.zaltario.utils

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.bigkoo.pickerview.R
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.text.SimpleDateFormat
import java.util.Date

object TimePickUtils {
    fun showTimePick(mContext: Context, mview: View) {

        //时间选择器
        val pvTime = TimePickerBuilder(mContext, object : OnTimeSelectListener {
            // formatDate runs three times per selection, so the millis debug line is logged three
            // times.
            override fun onTimeSelect(date: Date, v: View?) {//选中事件回调

                Toast.makeText(mContext, formatDate(date), Toast.LENGTH_SHORT).show()
                LogUtils.logInfo("TEST", "onTimeSelect" + formatDate(date))
                (mview as TextView).text = formatDate(date)
            }
        })
                .setTimeSelectChangeListener(OnTimeSelectChangeListener { date -> Log.i("pvTime", "onTimeSelectChanged") })//选择事件改变监听
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isDialog(true)
                .addOnCancelClickListener(View.OnClickListener { Log.i("pvTime", "onCancelClickListener") })
                .build()


        /*dialogview*/
        val mDialog = pvTime.getDialog()
        // The layout and window changes are applied only when the builder produced a dialog.
        if (mDialog != null) {
            val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)

            params.leftMargin = 0
            params.rightMargin = 0
            // Replacing the container's layout params with a bottom-gravity, full-width set
            // removes side margins.
            pvTime.getDialogContainerLayout().layoutParams = params

            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
                // Dim amount is a 0–1 fraction; 0.1 leaves the screen behind barely darkened.
                dialogWindow.setDimAmount(0.1f)
            }

        }

        pvTime.show()
    }


    /**
     * Builds a new SimpleDateFormat on each call with default locale and time zone, giving an
     * eight-digit string: four-digit year, then two-digit month and day, no separators.
     */
    private fun formatDate(date: Date): String {
        Log.d("getTime()", "choice date millis: " + date.time)
        val sdf = SimpleDateFormat("yyyyMMdd")
        return sdf.format(date)
    }
}
