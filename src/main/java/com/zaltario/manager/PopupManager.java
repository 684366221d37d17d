/*
 * Shows the "more" popup anchored to a view, whose single button returns to the main activity's
 * tab "500" and notifies an optional listener. The popup is built on the activity most recently
 * passed to getInstance, which is kept in a static field and replaced on each call. When the popup
 * is dismissed, the window's alpha is set back to 1.0 through setBackgroundAlpha.
 */
package com.zaltario.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.common.utils.ScreenUtils;
import com.example.uilibrary.R;
import com.zaltario.interfaces.PopbacktoHomeListen;

/**
 * 弹出框统一管理类
 */

public class PopupManager {

    private static PopupManager instance;
    /**
     * Replaced on every getInstance call, so both the popup and setBackgroundAlpha act on the last
     * activity passed in.
     */
    private static Activity activity;


    public static PopupManager getInstance(Activity currentActivity) {
        if (instance == null) {
            instance = new PopupManager();
        }
        activity = currentActivity;
        return instance;
    }

    /**
     * Package-private and not assigned in this class; when it is set, the return-home click calls
     * backToHome.
     */
    PopbacktoHomeListen homeListener;

    /**
     * 首页视图右上角的弹出框
     *
     * @param view
     */
    public void showMorePopup(View view) {

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = layoutInflater.inflate(R.layout.pop_f9_more_show, null);
        RelativeLayout btnReturnHome = (RelativeLayout) popupView.findViewById(R.id.btn_return_home);

        // Width and height come from dimension resources, and the popup is created focusable.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                activity.getResources().getDimensionPixelSize(R.dimen.h_134),
                activity.getResources().getDimensionPixelSize(R.dimen.h_55),
                true);

        btnReturnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Order on click: return to the main activity, switch it to tab "500" if it
                // exists, notify the listener, then close the popup.
                ViewManager.getInstance().backToActivity(ViewManager.getInstance().getMainActivity());
                if (ViewManager.getInstance().getMainActivity() != null) {
                    ViewManager.getInstance().getMainActivity().changeTab("500");
                }
                if (homeListener != null)
                    homeListener.backToHome();
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });


        // The calculated pair is passed as x and y offsets for END and TOP gravity relative to the
        // anchor's window.
        int[] location = ScreenUtils.calculatePopupPosition(view, popupView);
        // 弹出PopupWindow
        popupWindow.showAtLocation(view, Gravity.END | Gravity.TOP, location[0], location[1]);

        // update() is called only on versions below Android N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.update();
        }
        // This replaces the listener set above before the method returns, so after showing, a
        // dismissal resets the window alpha.
        popupWindow.setOnDismissListener(new popupDismissListener());

    }


    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setBackgroundAlpha(1.0f);
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(Float bgAlpha) {

        // The window background is set to the alpha_bg color every time, including when the alpha
        // is restored to 1.0. A null argument throws when it is unboxed into lp.alpha.
        ColorDrawable cd = new ColorDrawable(activity.getResources().getColor(R.color.alpha_bg));

        activity.getWindow().setBackgroundDrawable(cd);


        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Alpha applies to the whole activity window, from 0.0 (invisible) to 1.0 (opaque), and
        // FLAG_DIM_BEHIND stays set after it is added.
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


}
