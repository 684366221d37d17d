/*
 * Holds the state for a screen that selects several groups, and lazily builds its
 * GroupsSelectingAdapter using the selectionKey passed to the constructor.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;

import com.example.uilibrary.databinding.ActivityGroupsSelectingBinding;
import com.zaltario.adapter.GroupsSelectingAdapter;
import com.zaltario.view.Dialog.LoadingDialog;

public class GroupsSelectingViewModel extends BaseObservable {

    private ActivityGroupsSelectingBinding binding;
    private Context context;
    private Handler handler = null;
    private  GroupsSelectingAdapter adapter;

    private  LoadingDialog loadingDialog=null;
    private String selectionKey=null;
    public GroupsSelectingViewModel(Context context, ActivityGroupsSelectingBinding binding, Handler handler,String selectionKey) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        this.selectionKey=selectionKey;
        loadingDialog=new LoadingDialog(context);
    }

    public GroupsSelectingAdapter getAdapter() {
        // Built on the first call with false and the constructor's selectionKey; every later call
        // returns the same adapter.
        if (adapter == null) adapter = new GroupsSelectingAdapter(context,false,selectionKey);
        return adapter;
    }



}
