/*
 * A progress dialog whose constructor sets the loading layout and places a white ball-spin-fade
 * indicator in its view switcher. It can be cancelled with back but not by touching outside, and
 * it is centred in its window.
 */
package com.zaltario.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.example.uilibrary.R;
import com.zaltario.widget.SimpleViewSwitcher;
import com.zaltario.widget.progressindicator.AVLoadingIndicatorView;

/**
 * 等待对话框View
 */

public class LoadingDialog extends Dialog {
    private SimpleViewSwitcher mProgressBar;

    public LoadingDialog(Context context) {
        this(context, R.style.Custom_Progress);
    }

    public LoadingDialog(Context context, int theme) {
        // Whatever theme is passed, the Custom_Progress style goes to super, so both constructors
        // end up with the same style.
        super(context, R.style.Custom_Progress);
        setTitle("");
        setContentView(R.layout.loading_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mProgressBar = (SimpleViewSwitcher) findViewById(R.id.progressbar);
        mProgressBar.setView(initIndicatorView(AVLoadingIndicatorView.BallSpinFadeLoader));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
    }

    /**
     * Inflates the indicator layout with no parent and sets the chosen animation id and a white
     * colour; the caller then puts the view into the switcher.
     */
    private View initIndicatorView(int indicatorId) {
        AVLoadingIndicatorView progressView = (AVLoadingIndicatorView) LayoutInflater.from(getContext()).inflate(R.layout.layout_indicator_view, null);
        progressView.setIndicatorId(indicatorId);
        progressView.setIndicatorColor(ContextCompat.getColor(getContext(), R.color.white));
        return progressView;
    }
}
