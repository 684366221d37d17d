/*
 * Builds a new Retrofit service on every api() call, using an RxJava2 call adapter, a custom Gson
 * converter, an OkHttp client and the current Constants.currentBaseUrl.
 */
package com.zaltario.net.http

import com.zaltario.net.http.gsonConverter.MyGsonConverterFactory
import com.zaltario.utils.Constants

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RxServiceHelper {

    fun api(): RetrofitService {
        return Retrofit.Builder().addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(MyGsonConverterFactory.createDefault())
                .baseUrl(Constants.currentBaseUrl).client(OkHttpUtils.buildClient()).build().create(RetrofitService::class.java)
    }
}
