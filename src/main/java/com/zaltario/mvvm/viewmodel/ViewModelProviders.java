package com.zaltario.mvvm.viewmodel;

import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.FragmentActivity;

/**
 * Gives a screen its view models: each view model class is created once per screen, through the
 * application (AndroidViewModel), and kept across configuration changes.
 */
public class ViewModelProviders {

    public static ViewModelProvider of(FragmentActivity activity) {
        return new ViewModelProvider(android.arch.lifecycle.ViewModelStores.of(activity),
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()));
    }
}
