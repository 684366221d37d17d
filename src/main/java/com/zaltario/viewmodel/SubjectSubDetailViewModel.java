/*
 * Loads monitored news for one channel through the Retrofit service and hands each response,
 * wrapped in a Bundle under "result", to the fragment's PreviewHandler, with what chosen from the
 * response's return code. The news adapter is created lazily by getNewsAdapter and filled later
 * through updateNews, so getNewsAdapter has to run before updateNews. A missing network sends
 * message 0 and a failed request sends -8; nothing is sent when the handler is null.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Bundle;
import android.os.Message;

import com.common.utils.NetworkUtils;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.MonitorNewsParamEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.databinding.FragmentSubjectSubDetailBinding;
import com.zaltario.adapter.MonitorNewsAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.fragment.SubjectDetailViews.SubjectDetailSubFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class SubjectSubDetailViewModel extends BaseObservable {

	private Context context = null;
	public FragmentSubjectSubDetailBinding binding = null;
	private MonitorNewsAdapter newsAdapter = null;
	private SubjectDetailSubFragment.PreviewHandler previewHandler = null;
	
	public SubjectSubDetailViewModel(Context context, FragmentSubjectSubDetailBinding binding, SubjectDetailSubFragment.PreviewHandler previewHandler) {
		super();
		this.context = context;
		this.binding = binding;
		this.previewHandler = previewHandler;
	}
	
	/**
	 * Being synchronized, calls to notifyChange on this instance from different threads run one at
	 * a time.
	 */
	@Override
	public synchronized void notifyChange() {
		super.notifyChange();
	}
	
	public MonitorNewsAdapter getNewsAdapter() {
		if (newsAdapter == null) {
			newsAdapter = new MonitorNewsAdapter(context, binding.getRoot(), previewHandler);
		}
		return newsAdapter;
	}
	
	/**
	 * Returns the adapter without creating it, so it is null until getNewsAdapter has been called.
	 */
	public MonitorNewsAdapter peekNewsAdapter() {
		return newsAdapter;
	}
	
	/**
	 * Does not create the adapter; called before getNewsAdapter it throws a NullPointerException.
	 */
	public void updateNews(ArrayList<MonitorNewsEntity> data, String channelName) {
		newsAdapter.setNewsType(channelName);
		newsAdapter.setData(data);
		newsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * A null context returns without notifying anyone.
	 */
	public void loadNews(MonitorNewsParamEntity params) {
		if (context == null) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			if (previewHandler != null) {
				previewHandler.sendEmptyMessage(0);
			}
			return;
		}
		
		RetrofitServiceImpl.getInstance(context).fetchMonitorNewsByType(new Observer() {

			@Override
			public void onSubscribe(Disposable d) {
				
			}

			@Override
			public void onNext(Object value) {
				handleNewsResult((Result<ArrayList<MonitorNewsEntity>>) value);
			}

			@Override
			public void onError(Throwable e) {
				if (previewHandler != null) {
					previewHandler.sendEmptyMessage(-8);
				}
			}

			@Override
			public void onComplete() {
				
			}
			
			// The redirect case compares against the string form of Constants.codeRedirect. A
			// return code matching none of the branches leaves what at 0, the same value sent when
			// the network is unavailable.
			public void handleNewsResult(Result<ArrayList<MonitorNewsEntity>> result) {
				if (result != null) {
					Message msg = new Message();
					if (result.getReturncode().equals("0")) {
						msg.what = -1;
					} else if (result.getReturncode().equals("100")) {
						msg.what = -4;
					} else if (result.getReturncode().equals("200")) {
						msg.what = -5;
					} else if (result.getReturncode().equals("400")) {
						msg.what = -6;
					} else if (result.getReturncode().equals("102")) {
						msg.what = -7;
					} else if (result.getReturncode().equals("103")) {
						msg.what = -9;
					} else if (result.getReturncode().equals("201")) {
						msg.what = -11;
					} else if (result.getReturncode().equals(String.valueOf(Constants.codeRedirect))) {
						msg.what = 300;
					} else if (result.getReturncode().equals("500")) {
						msg.what = 500;
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("result", result);
					msg.obj = bundle;
					if (previewHandler != null) {
						previewHandler.sendMessage(msg);
					}
				}
			}
		}, params);
	}
	
}
