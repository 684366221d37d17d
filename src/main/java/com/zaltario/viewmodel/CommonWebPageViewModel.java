/*
 * Stores the context, data binding and Handler of a web page activity. The constructor only
 * assigns them, and the class declares nothing else.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;

import com.example.uilibrary.databinding.ActivityCommonWebPageBinding;

public class CommonWebPageViewModel extends BaseObservable{
    private Context context;
    private Handler handler;
    private ActivityCommonWebPageBinding binding;

    public CommonWebPageViewModel(Context context, ActivityCommonWebPageBinding binding, Handler hander){
        this.context = context;
        this.binding = binding;
        this.handler = hander;
    }

}
