/*
 * Keeps the context, data binding and preview handler given by a web page sub-detail fragment. The
 * constructor only stores them, and the class declares no other members.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;

import com.example.uilibrary.databinding.FragmentWebPageSubDetailBinding;
import com.zaltario.view.fragment.CommonWebPageDetailSubFragment;

public class CommonWebPageSubDetailViewModel extends BaseObservable {

    private Context context;
    private FragmentWebPageSubDetailBinding binding;
    private CommonWebPageDetailSubFragment.PreviewHandler previewHandler = null;

    public CommonWebPageSubDetailViewModel(Context context, FragmentWebPageSubDetailBinding binding, CommonWebPageDetailSubFragment.PreviewHandler handler) {
        this.context = context;
        this.binding = binding;
        this.previewHandler = handler;
    }

}
