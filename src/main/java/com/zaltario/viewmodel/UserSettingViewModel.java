/*
 * Holds the settings screen's context, binding and handler, and offers clearLocalData, which
 * deletes the stored user from SQLite and then closes the data manager.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;

import com.elmeto.datamanager.SqliteDataManager;
import com.example.uilibrary.databinding.ActivitySettingBinding;

/**
 * @ Description:用户ViewModel
 */
public class UserSettingViewModel extends BaseObservable {

    private Context context;
    private ActivitySettingBinding binding;
    private Handler handler;

    public UserSettingViewModel(Context context, ActivitySettingBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    /**
     * Clears only the SQLite copy; the static Constants user, id and token are left as they are.
     */
    public void clearLocalData() {
        SqliteDataManager.getInstance(context).clearUser();
        SqliteDataManager.getInstance(context).close();
    }
}
