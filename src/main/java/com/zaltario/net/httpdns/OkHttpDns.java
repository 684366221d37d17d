package com.zaltario.net.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * The DNS the app's OkHttp clients resolve host names with. One instance is shared; names are
 * resolved by the system resolver.
 */
public class OkHttpDns implements Dns {

    private static OkHttpDns instance;

    private final Context context;

    private OkHttpDns(Context context) {
        this.context = context;
    }

    public static synchronized OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }
}
