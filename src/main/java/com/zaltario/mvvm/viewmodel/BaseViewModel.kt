/*
 * Generic AndroidViewModel base that holds private LiveData, an ObservableField and a
 * CompositeDisposable, and empties that disposable container when the ViewModel is cleared.
 */
package com.zaltario.mvvm.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.databinding.ObservableField

import io.reactivex.disposables.CompositeDisposable

open class BaseViewModel<T>(application: Application) : AndroidViewModel(application) {
    private var stateLiveData = MutableLiveData<T>()
    private var resultLiveData = MutableLiveData<T>()
    private var observableValue = ObservableField<T>()
    private val disposables = CompositeDisposable()

    init {
        stateLiveData.value = null
    }

    companion object {
        private val sharedLiveData = MutableLiveData<Any>()
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes every subscription added so far, so none outlives the ViewModel.
        disposables.clear()
    }

}
