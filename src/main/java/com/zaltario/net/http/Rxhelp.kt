/*
 * Provides a reusable transformer that subscribes upstream work on the io scheduler and delivers
 * results on the Android main thread.
 */
package com.zaltario.net.http

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object Rxhelp {

    fun <T> getschedulersTransformer(): ObservableTransformer<T, T> {
        return ObservableTransformer { observable ->
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
