package com.zaltario.interfaces;

import android.view.View;

/**
 * The load-more footer of a list: idle, loading, loaded, or no more data.
 */
public interface ILoadMoreFooter {
    void onReset();

    void onLoading();

    void onComplete();

    void onNoMore();

    View getFootView();
}
