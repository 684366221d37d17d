package com.zaltario.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.elmeto.model.JsonBean;
import com.zaltario.utils.Constants;
import com.zaltario.utils.JsonParseUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * 动态行情服务: a bound service holding a WebSocket to the "wsDomainName" server
 * (Constants.currentWsUrl) for live stock quotes. sendObject() subscribes to a stock code with the
 * quote request the screen also sends over HTTP (Constants.quotePath, "objs", plus "sub=1");
 * every quote that streams back (fields "ok", "error", "subId", "fields", "data") is parsed with
 * JsonParseUtil.parseDynamicQuoteResponse() and handed to the bound screen's Callback, on the
 * socket's thread. sendSubscriptionId() ends the subscription the server named by that id.
 * Requests made before the socket is open are sent once it opens.
 */
public class DynamicStockService extends Service {
    private static final String TAG = "DynamicStockService";

    /** The open socket; static so the screen can subscribe through the class. */
    private static WebSocketClient client;

    /** Requests waiting for the socket to open. */
    private static final java.util.List<String> pending = new java.util.ArrayList<>();

    /** The running service, used to open a new socket after the old one closed. */
    private static DynamicStockService instance;

    private final Binder mBinder = new Binder();
    private Callback callback;

    /**
     * Receives each parsed quote. Called off the main thread.
     */
    public interface Callback {
        void onDataChange(JsonBean jsonBean);
    }

    public class Binder extends android.os.Binder {
        public DynamicStockService getService() {
            return DynamicStockService.this;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Subscribes to the live quote of one stock code.
     */
    public static void sendObject(String obj) {
        send(Constants.quotePath + "objs=" + encode(obj) + "&sub=1");
    }

    /**
     * Cancels the subscription with this id (the "subId" of its quotes).
     */
    public static void sendSubscriptionId(String subscriptionId) {
        send(Constants.quotePath + "unsub=" + encode(subscriptionId));
    }

    private static void send(String text) {
        WebSocketClient c = client;
        synchronized (pending) {
            if (c != null && c.isOpen()) {
                c.send(text);
            } else {
                pending.add(text);
                DynamicStockService s = instance;
                if (c != null && c.isClosed() && s != null) {
                    s.connect();
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        instance = this;
        if (client == null || client.isClosed()) {
            connect();
        }
        return mBinder;
    }

    private void connect() {
        final URI uri = URI.create(Constants.currentWsUrl + "?user=" + encode(Constants.userId)
                + "&token=" + encode(Constants.userToken));
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                Log.i(TAG, "connected to " + Constants.currentWsUrl);
                synchronized (pending) {
                    for (String text : pending) {
                        send(text);
                    }
                    pending.clear();
                }
            }

            @Override
            public void onMessage(String message) {
                JsonBean jsonBean = JsonParseUtil.parseDynamicQuoteResponse(message);
                Callback cb = callback;
                if (jsonBean != null && cb != null) {
                    cb.onDataChange(jsonBean);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i(TAG, "closed: " + code + " " + reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.w(TAG, "quote connection failed", ex);
            }
        };
        client.connect();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        callback = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        if (client != null) {
            client.close();
            client = null;
        }
        super.onDestroy();
    }
}
