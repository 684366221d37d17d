/*
 * Receives a broadcast and opens two screens in one call, with WebViewActivity on top. The screen
 * underneath is the launch intent of the package named in the process check if
 * Functions.isProcessRunning reports it running, and NewMainActivity otherwise.
 */
package com.zaltario.view.activity.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.utils.Functions;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.WebViewActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent main = null;
        if (Functions.isProcessRunning(context, "com.lornevan.edr")) {
            main = context.getPackageManager().getLaunchIntentForPackage("com.lornevan.edr");
            // A fresh timestamp action makes this intent differ from earlier ones under Intent
            // equality.
            main.setAction(String.valueOf(System.currentTimeMillis()));
            // NEW_TASK is needed because a receiver's context is not an activity.
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            main = new Intent(context, NewMainActivity.class);
            main.setAction(String.valueOf(System.currentTimeMillis()));
            main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        Intent page = new Intent();
        page.setClass(context, WebViewActivity.class);
        // Array order is the back stack: the last intent is shown, and Back returns to main.
        context.startActivities(new Intent[]{main, page});
    }
}
