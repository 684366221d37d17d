/*
 * Loads and saves monitoring filter settings and reports each result to a Handler as a message
 * code. loadFilterItems fetches items on an IO thread and posts -1 on return code "0".
 * submitSetting sends one setting change and posts -2 on "0", with the row position in arg1, so
 * one handler can tell the two apart. Both show a shared loading dialog while the request runs and
 * report any request error as -8.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.FilterItemEntity;
import com.elmeto.model.FilterSettingEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.FragmentAttentionItemsettingBinding;
import com.zaltario.adapter.AttentionSettingItemAdapter;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.net.http.RetrofitHelper;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Function: 关注检测项设置viewmodel
 */
public class AttentionItemSettingViewModel extends BaseObservable{
	private FragmentAttentionItemsettingBinding binding = null; //数据绑定
	/**
	 * Shown when a request starts and dismissed on each result and error path; both requests share
	 * this one instance.
	 */
	private LoadingDialog loadingDialog = null; //提示框
	private Context context = null;
	private AttentionSettingItemAdapter adapter; //数据适配器

	private LRecyclerViewAdapter recyclerAdapter = null; //滚动列表适配器

	/**
	 * Used by loadFilterItems; submitSetting reports to the handler passed to it instead.
	 */
	private Handler handler; //消息接收器接口

	public AttentionItemSettingViewModel(Context context,FragmentAttentionItemsettingBinding binding,Handler handler) {
		this.context = context;
		this.binding = binding;
		this.handler = handler;

		loadingDialog = new LoadingDialog(context);
	}

	/** 获取滚动列表适配器
	 * @return LRecyclerViewAdapter
	 */
	public LRecyclerViewAdapter getRecyclerAdapter() {
		// Both adapters are rebuilt together if either is missing, and the item adapter receives
		// this view model; getAdapter returns null until this has run.
		if(recyclerAdapter == null || adapter == null) {
			adapter = new AttentionSettingItemAdapter(context,this);
			recyclerAdapter = new LRecyclerViewAdapter(adapter);
		}
		return recyclerAdapter;
	}

	/** 获取数据适配器
	 * @return AttentionSettingItemAdapter
	 */
	public AttentionSettingItemAdapter getAdapter() {
		return adapter;
	}

	/** 上报企业设置
	 * @param settingEntity 设置参数实体
	 * @param entity 设置参数提交实体
	 * @param position 记录设置参数id
	 * @param orderId 检测项排序码
	 * @param listItems 检测项阀值json参数
	 * @param setName 企业名称
	 * @param setCode 企业CODE
	 * @param handler 消息接收器
	 */
	public void submitSetting(final FilterSettingEntity settingEntity, final FilterItemEntity entity, final int position,
	                          String orderId, String listItems,String setName, String setCode,final Handler handler) {
		// This offline check and every callback below use the handler parameter, which shadows the
		// field.
		if (!NetworkUtils.isNetworkConnected(context)) {
			if(handler != null) {
				handler.sendEmptyMessage(0);
			}

			return;
		}

		loadingDialog.show();
		String code = null;
		String type = null;
		// A null entity or settingEntity sends a null code or type to the service.
		if(entity != null) {
			code = entity.getCode(); //规则ID（TYPE=INFOR类型使用）或检测项CODE（TYPE=DTYPE类型使用）
		}

		if(settingEntity != null) {
			type = settingEntity.getSet_type(); //设置类型(INFOR,DTYPE)
		}

		// Arguments after the observer are user id, token, type, code, orderId, a null, setCode,
		// setName and listItems, in that order.
		RetrofitServiceImpl.getInstance(context).updateUserMonitorSetting(new Observer() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(Object o) {
				Result result = (Result) o;
				handleResult(result);
			}

			@Override
			public void onError(Throwable e) {
				loadingDialog.dismiss();

				if(handler != null) {
					// Any failure becomes -8, not only a timeout.
					handler.sendEmptyMessage(-8);
				}

			}

			@Override
			public void onComplete() {

			}

			public void handleResult(Result obj) {
				if (obj != null) {
					Message msg = new Message();

					// Here "0" maps to -2 rather than -1, so the receiver can tell a save from a
					// list load.
					if (obj.returncode.equals("0")) {
						msg.what = -2;
					} else if (obj.returncode.equals("100")) {
						msg.what = -4;
					} else if (obj.returncode.equals("200")) {
						msg.what = -5;
					} else if (obj.returncode.equals("400")) {
						msg.what = -6;
					}

					// The position lets the receiver update the row that was changed.
					msg.arg1 = position;
					msg.obj = obj;

					if(handler != null) {
						handler.sendMessage(msg);
					}
				}

				// Dismissed after posting, and also when the result is null.
				loadingDialog.dismiss();
			}
		},Constants.userId,Constants.userToken,type,code,orderId,null,setCode,setName,listItems);
	}

	/** 获取检测项列表
	 * @param listItems 设置参数检测项集合json
	 * @param setType 类型检测项类型
	 */
	public void loadFilterItems(String listItems,String setType) {
		if (!NetworkUtils.isNetworkConnected(context)) {
			if(handler != null) {
				handler.sendEmptyMessage(0);
			}

			return;
		}

		loadingDialog.show();

		// The request runs on an IO thread; the callbacks arrive on the main thread, where the
		// dialog is dismissed.
		RetrofitHelper.getInstance(context)
				.getService()
				.queryFilterItems(Constants.userId,Constants.userToken,listItems,null,setType)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer() {
					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Object o) {
						Result result = (Result) o;
						handleResult(result);
					}

					@Override
					public void onError(Throwable e) {
						loadingDialog.dismiss();
						// Unlike the offline check, these callbacks need a non-null handler field.
						handler.sendEmptyMessage(-8);
					}

					@Override
					public void onComplete() {
						loadingDialog.dismiss();
					}
					public void handleResult(Result obj) {

						// Dismissed before the mapping; onComplete dismisses it again after
						// onNext.
						loadingDialog.dismiss();

						if (obj != null) {
							Message msg = new Message();

							if (obj.returncode.equals("0")) {
								msg.what = -1;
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
				});

	}

}
