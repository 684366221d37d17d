/*
 * Requests a subject's channel list and its filter tree through the shared Retrofit service and
 * turns each response into a Message for the caller's Handler, with what chosen from the
 * response's return code. A successful channel response also replaces the global
 * Constants.channelList with the merged result, and a successful filter-tree response is written
 * to SQLite on a separate thread. Both requests send the user id and token held in Constants.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.ActivitySubjectDetailBinding;
import com.zaltario.manager.DownLoadManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SubjectDetailViewModel extends BaseObservable {
	
	private Context context = null;
	private ActivitySubjectDetailBinding binding = null;
	private LoadingDialog loadingDialog = null;
	private Handler handler = null;
	
	public SubjectDetailViewModel(Context context, ActivitySubjectDetailBinding binding, Handler handler) {
		super();
		this.context = context;
		this.binding = binding;
		this.handler = handler;
		loadingDialog = new LoadingDialog(this.context);
	}
	
	/**
	 * A success sets what only when subjectType matches Constants.subjectType; for any other type
	 * what stays 0, but the merged channel list is still stored and the message is still sent.
	 */
	public void loadChannels(final String subjectType) {
		RetrofitServiceImpl.getInstance(context).fetchChannels(new Observer() {

			@Override
			public void onSubscribe(Disposable d) {
				
			}

			@Override
			public void onNext(Object value) {
				handleChannels((Result<ArrayList<ChannelBean>>) value);
			}

			// Errors are ignored here, so a failed channel request sends no message.
			@Override
			public void onError(Throwable e) {
				
			}

			@Override
			public void onComplete() {
				
			}
			
			private void handleChannels(Result<ArrayList<ChannelBean>> obj) {
				Message msg = new Message();
				if (obj != null) {
					if (obj.returncode.equals("0")) {
						if (Constants.subjectType.equals(subjectType)) {
							msg.what = -1;
						}
						Constants.channelList = DownLoadManager.getInstance(context).mergeMonitoredChannels(obj.getData(), subjectType);
					} else if (obj.returncode.equals("100")) {
						msg.what = -4;
					} else if (obj.returncode.equals("200")) {
						msg.what = -5;
					} else if (obj.returncode.equals("400")) {
						msg.what = -6;
					} else if (obj.returncode.equals("500")) {
						msg.what = -10;
					}
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			}
			
		}, Constants.userId, Constants.userToken, subjectType);
	}
	
	/**
	 * A failure of the request itself sends the empty message -8 rather than a Message carrying a
	 * result.
	 */
	public void loadFilterTree(final String subjectType) {
		RetrofitServiceImpl.getInstance(context).fetchFilterRoots(new Observer() {

			@Override
			public void onSubscribe(Disposable d) {
				
			}

			@Override
			public void onNext(Object value) {
				handleFilterTree((Result<ArrayList<FilterRootEntity>>) value);
			}

			@Override
			public void onError(Throwable e) {
				handler.sendEmptyMessage(-8);
			}

			@Override
			public void onComplete() {
				
			}
			
			// On "0", what is set only for the type "subject". The database save runs on a new
			// thread, so the message can reach the handler before the save finishes; the database
			// manager is closed right after saving, within that same thread.
			private void handleFilterTree(final Result<ArrayList<FilterRootEntity>> obj) {
				if (obj != null) {
					Message msg = new Message();
					if (obj.returncode.equals("0")) {
						if (subjectType.equals("subject")) {
							msg.what = -2;
						}
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								SqliteDataManager.getInstance(context).saveFilterSetting(Constants.userId, subjectType, null, obj.getData());
								SqliteDataManager.getInstance(context).close();
							}
						}).start();
					} else if (obj.returncode.equals("100")) {
						msg.what = -4;
					} else if (obj.returncode.equals("200")) {
						msg.what = -5;
					} else if (obj.returncode.equals("400")) {
						msg.what = -6;
					}
					msg.obj = obj;
					handler.sendMessage(msg);
				}
			}
			
		}, Constants.userId, Constants.userToken, subjectType, null);
	}

}
