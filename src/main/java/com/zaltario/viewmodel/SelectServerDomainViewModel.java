/*
 * Stores the context, screen binding and Handler it is constructed with, and has no methods that
 * use them.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;

import com.example.uilibrary.databinding.ActivitySelectServerDomainBinding;

public class SelectServerDomainViewModel extends BaseObservable {
    private Context context = null;
    private ActivitySelectServerDomainBinding binding = null;
    private Handler handler = null;

    public SelectServerDomainViewModel(Context context, ActivitySelectServerDomainBinding binding,
                                       Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }
}
