package com.zaltario.net.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * The host resolver of the app's OkHttp client. Host names are resolved by the system resolver;
 * this class is the one place the client's resolution is set, for the whole app.
 */
public class OkHttpDns implements Dns {
    private static OkHttpDns instance;
    private final Context context;

    private OkHttpDns(Context context) {
        this.context = context;
    }

    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
