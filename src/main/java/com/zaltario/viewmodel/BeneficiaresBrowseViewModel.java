/*
 * Holds the context and the data binding for a browse screen and does nothing beyond storing them.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;

import com.example.uilibrary.databinding.ActivityBeneficiaresBrowseBinding;

public class BeneficiaresBrowseViewModel extends BaseObservable {
    private Context context = null;
    private ActivityBeneficiaresBrowseBinding binding;

    public BeneficiaresBrowseViewModel(Context context, ActivityBeneficiaresBrowseBinding binding){
        this.context = context;
        this.binding = binding;
    }


}
