/*
 * Wraps OkHttp for the app: buildClient makes a client with fixed timeouts, full body logging, two
 * common headers and a custom DNS resolver, and init stores one such client in a static field that
 * the four request methods use. Each request method returns a cold Observable that enqueues an
 * asynchronous call on every subscription and feeds the result to the emitter from OkHttp's
 * callback thread. A successful body is read in full and passed to one JsonParseUtil parser, and
 * its JsonBean is emitted before completion. A failed call or a non-2xx status ends the stream
 * with an IOException. init must run before any of these Observables is subscribed, since they
 * read the static client at subscription time.
 */
package com.zaltario.net.http;

import android.content.Context;

import application.EDRApplication;

import com.elmeto.model.JsonBean;
import com.elmeto.model.MonitorNewsBean;
import com.zaltario.net.httpdns.OkHttpDns;
import com.zaltario.utils.Constants;
import com.zaltario.utils.JsonParseUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpUtils {

    /**
     * Shared client used by every request method below; it stays null until init runs, and
     * subscribing before then throws NullPointerException inside subscribe, which
     * Observable.create turns into onError.
     */
    private static OkHttpClient client;

    public static final MediaType markdownType
            = MediaType.parse("text/x-markdown; charset=utf-8");

    private static final MediaType pngType
            = MediaType.parse("image/png");

    /**
     * Each call builds a new, independent client with its own connection pool, so the client from
     * init and the one in RetrofitHelper share only this configuration. The BODY-level logging
     * interceptor logs the headers and full body of every request and response.
     */
    public static OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(30, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(30,TimeUnit.SECONDS)//设置写的超时时间
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        // header() replaces any value of the same name set by the caller, so every
                        // request leaves with exactly these client and system values.
                        Request request = original.newBuilder()
                                //设置统一的请求头部参数
                                .header("client", "examplecorp")
                                .header("system",Constants.userAgent)
                                .build();
                        return chain.proceed(request);
                    }
                })
                //自定义DNS
                .dns(OkHttpDns.getInstance(EDRApplication.getInstance()))
                .build();
    }

    /**
     * Replaces the static client with a freshly built one; calling it again drops the reference to
     * the previous client.
     */
    public static void init(Context context) {
        client = buildClient();
    }

    public static OkHttpClient getClient() {
        return client;
    }

    static ArrayList<MonitorNewsBean> newsList;
    /**
     * 获取数据
     */
    public static Observable<JsonBean> getJson(final String url) {
        // Nothing is sent until subscription, and each subscriber triggers its own request.
        return Observable.create(new ObservableOnSubscribe<JsonBean>() {
            @Override
            public void subscribe(final ObservableEmitter<JsonBean> emitter) throws Exception {
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                // enqueue returns at once, so subscribe finishes before the response arrives and
                // the emitter is driven from OkHttp's dispatcher thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // isSuccessful covers statuses 200 to 299; string() reads the whole body
                        // and closes it, so only the error branch closes the body explicitly.
                        if (response.isSuccessful()) {
                            JsonBean jsonBean = JsonParseUtil.parseAtlasTreeResponse(response.body().string());

                            emitter.onNext(jsonBean);
                            emitter.onComplete();
                        } else {
                            response.body().close();
                            // The error carries only the status: a 404 yields "HTTP 404", whose
                            // digits RetryWithTime checks for.
                            emitter.onError(new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }
    /**
     * Same request flow as getJson, but the body is handed to parseVersionResponse.
     */
    public static Observable<JsonBean> getJsonParsed(final String url) {
        return Observable.create(new ObservableOnSubscribe<JsonBean>() {
            @Override
            public void subscribe(final ObservableEmitter<JsonBean> emitter) throws Exception {
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            JsonBean jsonBean = JsonParseUtil.parseVersionResponse(response.body().string());

                            emitter.onNext(jsonBean);
                            emitter.onComplete();
                        } else {
                            response.body().close();
                            emitter.onError(new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }
    /**
     * Posts params as a form body and parses the reply with parseTreeChildResponse; the callbacks
     * behave as in getJson.
     */
    public static Observable<JsonBean> postForm(final String url, final HashMap<String, String> params) {
        return Observable.create(new ObservableOnSubscribe<JsonBean>() {
            @Override
            public void subscribe(final ObservableEmitter<JsonBean> emitter) throws Exception {
                MediaType JSON = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
                StringBuffer sb = new StringBuffer();
                // Pairs follow HashMap iteration order, and each key and value is URL-encoded as
                // UTF-8. Every pair ends with "&", so {a=1, b=x y} becomes "a=1&b=x+y&" in some
                // order. A null value is sent as the text "null", and an empty map gives an empty
                // body.
                for (String key : params.keySet()) {
                    sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8") + "&");
                }
                RequestBody requestBody = RequestBody.create(JSON, sb.toString());

                Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            JsonBean jsonBean = JsonParseUtil.parseTreeChildResponse(response.body().string());
                            emitter.onNext(jsonBean);
                            emitter.onComplete();
                        } else {
                            response.body().close();
                            emitter.onError(new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }
    /**
     * 获取数据
     */
    public static Observable<JsonBean> getJsonWrapped(final String url) {
        // Same flow as getJson with parseStockQuoteResponse as the parser.
        return Observable.create(new ObservableOnSubscribe<JsonBean>() {
            @Override
            public void subscribe(final ObservableEmitter<JsonBean> emitter) throws Exception {
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            JsonBean jsonBean = JsonParseUtil.parseStockQuoteResponse(response.body().string());
                            emitter.onNext(jsonBean);
                            emitter.onComplete();
                        } else {
                            response.body().close();
                            emitter.onError(new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }

}
