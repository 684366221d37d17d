/*
 * Builds a Retrofit instance on its own OkHttpClient from OkHttpUtils.buildClient, with the custom
 * Gson converter and the RxJava2 call adapter, and hands out RetrofitService implementations from
 * it.
 */
package com.zaltario.net.http;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.zaltario.net.http.gsonConverter.MyGsonConverterFactory;
import com.zaltario.utils.Constants;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitHelper {


    /**
     * Field initializers run before the constructor body, so the client and converter already
     * exist when setup builds Retrofit.
     */
    OkHttpClient okHttpClient = OkHttpUtils.buildClient();
    MyGsonConverterFactory gsonConverterFactory = MyGsonConverterFactory.create(new GsonBuilder().create());
    private static RetrofitHelper instance = null;
    private Retrofit retrofit = null;
    private Context context;

    private RetrofitHelper(Context context) {
        this.context = context;
        setup();
    }

    /**
     * Every call constructs a new helper, with a new client and Retrofit, and overwrites the
     * stored instance; the base URL is read from Constants.currentBaseUrl at that moment.
     */
    public static RetrofitHelper getInstance(Context context) {
        instance = new RetrofitHelper(context);
        return instance;
    }


    private void setup() {
        buildRetrofit();
    }

    private void buildRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.currentBaseUrl)//添加基础域名地址
                .client(okHttpClient)//添加okhttp
                .addConverterFactory(gsonConverterFactory)//自定义添加gson解析工厂 公用
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())//添加rxjava2支持
                .build();
    }

    public RetrofitService getService() {
        return retrofit.create(RetrofitService.class);
    }


}
