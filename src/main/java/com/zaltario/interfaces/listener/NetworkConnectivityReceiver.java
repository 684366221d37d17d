/*
 * Handles connectivity-change broadcasts by scanning every network the system reports. If any
 * network is in the CONNECTED state, it sets the shared push flag in Constants to true and posts a
 * connected NetWorkChangedEvent on the default EventBus. Otherwise it clears that flag and posts a
 * disconnected event.
 */
package com.zaltario.interfaces.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltario.interfaces.eventbus.NetWorkChangedEvent;
import com.zaltario.utils.Constants;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络连接变化，并通过EventBus广播连接状态
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other broadcast actions are ignored; a null action would throw at this equals call.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            boolean net = false;

            // A null array counts as disconnected, as does an empty one.
            if (ni != null) {
                for (int i = 0; i < ni.length; i++) {
                    if (ni[i].getState() == NetworkInfo.State.CONNECTED) {
                        net = true;//表示网络已连接（包括wifi和基站）
                        break;
                    }
                }
            }

            if (net) {
                notifyConnected(context);
            } else {
                notifyDisconnected(context);
            }

        }
    }

    private void notifyDisconnected(Context context) {
        Constants.isPushEnabled = false;
        EventBus.getDefault().post(new NetWorkChangedEvent(false));
    }

    private void notifyConnected(Context context) {
        // This check only skips a redundant write; the flag ends up true either way.
        if(!Constants.isPushEnabled){
            Constants.isPushEnabled = true;
        }
        EventBus.getDefault().post(new NetWorkChangedEvent(true));
    }

}
