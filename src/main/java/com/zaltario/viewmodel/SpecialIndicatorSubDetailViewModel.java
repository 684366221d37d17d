/*
 * Keeps the context, the fragment binding and the fragment's PreviewHandler passed in at
 * construction; no method in the class reads them.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;

import com.example.uilibrary.databinding.FragmentSpecialIndicatorSubDetailBinding;
import com.zaltario.view.fragment.SpecialIndicatorDetailSubFragment;

public class SpecialIndicatorSubDetailViewModel extends BaseObservable {
    private Context context = null;
    private FragmentSpecialIndicatorSubDetailBinding binding = null;
    /**
     * Typed as the fragment's own PreviewHandler rather than a plain Handler.
     */
    private SpecialIndicatorDetailSubFragment.PreviewHandler previewHandler = null;

    public SpecialIndicatorSubDetailViewModel (Context context, FragmentSpecialIndicatorSubDetailBinding binding,
                                               SpecialIndicatorDetailSubFragment.PreviewHandler handler) {
        this.context = context;
        this.binding = binding;
        this.previewHandler = handler;
    }
}
