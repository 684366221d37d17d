/*
 * Shows one reusable custom toast per instance and limits how often it is shown with a countdown
 * timer. The first call creates the toast and the timer; later calls only change its text and
 * duration. While the timer runs, ready is false, so further calls replace the text of the visible
 * toast without restarting the timer. When the timer finishes, reset cancels the toast and lets
 * the next call show it again.
 */
package com.common.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.toast.NewToast;

public class ToastUtil {
    private TextView messageView = null;
    private Context context;
    private NewToast toast;
    private TimeCount timer;
    /**
     * False from a show until the timer's onFinish calls reset.
     */
    private boolean ready = true;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public void showToast(String text) {
        if (toast == null) {
            toast = NewToast.createToast(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setMessage(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        // The timer is built by whichever show method runs first, and its length is kept for the
        // life of this instance.
        if (timer == null) {
            final long showDuration = 1000;
            timer = new TimeCount(showDuration, 1000);// 构造CountDownTimer对象
        }

        if (ready) {
            ready = false;
            timer.cancel();
            timer.start();
            showIfReady();
        }
    }

    public void showToastWithDuration(String text, int showDuration) {
        if (toast == null) {
            toast = NewToast.createToast(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setMessage(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }

        if (timer == null) {
            // showDuration takes effect only if no timer exists yet; otherwise the earlier length,
            // such as 1000 ms from showToast, is reused.
            timer = new TimeCount(showDuration, 1000);// 构造CountDownTimer对象
        }

        if (ready) {
            ready = false;
            timer.cancel();
            timer.start();
            showIfReady();
        }
    }

    private void reset() {
        if (toast != null) {
            toast.cancel();
        }
        ready = true;
    }

    private void showIfReady() {
        if (ready) {
            return;
        }

        if (toast != null && !toast.isShowing()) {
            toast.show();
        }
    }

    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Runs when the countdown ends, cancelling the toast and setting ready so the next
            // call can show it.
            reset();
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
