/*
 * Retry policy for retryWhen: each upstream error either ends the stream with a replacement
 * message or waits a few seconds so that the source is subscribed again.
 */
package com.zaltario.net.http;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RetryWithTime implements Function<Observable<Throwable>, Observable<?>> {

    /**
     * Starts at -1 so the first error increments it to 0 and indexes delays[0]; it is not reset,
     * so every subscription using the same instance shares the three retries.
     */
    int retryCount = -1;
    int[] delays = {3, 3, 3};

    public RetryWithTime() {}

    @Override
    public Observable<?> apply(Observable<Throwable> observable) throws Exception {
        return observable.flatMap(new Function<Throwable, Observable<?>>() {
            @Override
            public Observable<?> apply(Throwable throwable) throws Exception {
                Log.i("TEST","  throwable.getMessage()-=-=->"+throwable.getMessage());
                ++retryCount;
                System.out.println("retry：" + retryCount + String.format(" 时间：%tT", new Date()));

                Log.i("TEST","retryerror------=-=-==->"+throwable.getMessage());

                // Runs before the type checks, so any message containing 404, for example "HTTP
                // 404", ends the stream with the timeout message instead of being retried.
                if (throwable.getMessage() != null && throwable.getMessage().contains("404")){
                    return Observable.error(new Exception("连接超时"));
                }
                //UnknownHostException 网络错误  SocketTimeoutException 网络超时
                if (throwable instanceof UnknownHostException) {
                    return Observable.error(new Exception("连接超时,请检查网络连接"));
                }else if(throwable instanceof SocketTimeoutException){
                    return Observable.error(new Exception("连接超时"));
                }
                else if (retryCount < delays.length) {
                    return Observable.timer(delays[retryCount], TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }

        });
    }



}
