/*
 * Keeps one push socket open for the logged-in user while the service runs. Screens start it with
 * startService(); onStartCommand connects only when there is no socket or the last one has closed,
 * and only when Constants.userId is set. Socket callbacks run on the socket's own thread, so each
 * message is handed to the main looper before the notification and the event go out. onDestroy
 * closes the socket. A closed socket is not reopened until the next start command.
 */
package com.zaltario.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zaltario.interfaces.eventbus.NotificationEvent;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.notification.ShowNotificationReceiver;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * 消息推送服务: keeps the push WebSocket of the "wsDomainName" server (Constants.currentWsUrl)
 * open for the logged-in user while it runs. Each notice that arrives is posted as a system
 * notification and announced to the open screens by a NotificationEvent, which sets their badges.
 */
public class NotificationService extends Service {
    private static final String TAG = "NotificationService";

    /**
     * Bound to the main looper so that showNotification and the EventBus post run on the main
     * thread, not on the socket's thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null before the first connect and after onDestroy. A closed client stays here until a later
     * start command replaces it.
     */
    private WebSocketClient client;

    public static void startService(Context context) {
        context.startService(new Intent(context, NotificationService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding gives no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A client that is still connecting or already open is kept, so repeated startService
        // calls never open a second socket. Without a user id nothing connects, and the service
        // just stays running.
        if ((client == null || client.isClosed()) && Constants.userId != null) {
            connect();
        }
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again, so the socket reopens if a user id is set by then.
        return START_STICKY;
    }

    private void connect() {
        // A null user id or token becomes an empty query value through encode().
        URI uri = URI.create(Constants.currentWsUrl + "?user=" + encode(Constants.userId)
                + "&token=" + encode(Constants.userToken));
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                Log.i(TAG, "connected to " + Constants.currentWsUrl);
            }

            @Override
            public void onMessage(final String message) {
                // Each message becomes a notification, followed by a NotificationEvent(true) that
                // the open screens use to set their badges.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShowNotificationReceiver.getInstance().showNotification(NotificationService.this, message);
                        EventBus.getDefault().post(new NotificationEvent(true));
                    }
                });
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i(TAG, "closed: " + code + " " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.w(TAG, "push connection failed", ex);
            }
        };
        client.connect();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the empty fallback below is
            // not reached in practice.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public void onDestroy() {
        // The reference is dropped so that a later start of the service builds a new client.
        if (client != null) {
            client.close();
            client = null;
        }
        super.onDestroy();
    }
}
