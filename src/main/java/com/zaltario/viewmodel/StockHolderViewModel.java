/*
 * Backs a filter screen for stock-holder data: a list adapter renders one horizontal row of filter
 * conditions per FilterBean, and the view model reads those rows back to build a JSON filter
 * object or a display string. Row adapters are created lazily in getView and cached by position in
 * the menu adapter, so buildFilterJson and getSelectedConditionText see only rows that have been
 * rendered at least once. loadStockHolders posts form data off the main thread and reports the
 * outcome to the caller's Handler as a Message whose what is chosen from the response's return
 * code. attachTreeNodes separately tags and links tree nodes under a root.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.elmeto.model.JsonBean;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.AtlasChildFragmentBinding;
import com.zaltario.adapter.FilterConditionAdapter;
import com.zaltario.net.http.OkHttpUtils;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.treelibrary.treeviewlibrary.entity.FilterBean;
import com.zaltario.treelibrary.treeviewlibrary.entity.TreeNode;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.widget.WrapContentLinearLayoutManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StockHolderViewModel extends BaseObservable {
	
	private Context context = null;
	private AtlasChildFragmentBinding binding = null;
	private FilterMenuAdapter filterMenuAdapter = null;
	private LoadingDialog loadingDialog = null;
	private Handler handler = null;
	/**
	 * Static, so the last JSON built by any instance is shared and readable without an instance;
	 * it stays null until buildFilterJson first runs.
	 */
	private static String filterJson = null;
	
	public StockHolderViewModel(Context context, AtlasChildFragmentBinding binding, Handler handler) {
		super();
		this.context = context;
		this.binding = binding;
		loadingDialog = new LoadingDialog(context);
		this.handler = handler;
	}
	
	/**
	 * Creates the adapter only on the first call; later calls return that same adapter and ignore
	 * the list passed in.
	 */
	public FilterMenuAdapter getFilterMenuAdapter(ArrayList<FilterBean> filterBeans) {
		if (filterMenuAdapter == null) {
			filterMenuAdapter = new FilterMenuAdapter(context, filterBeans);
		}
		return filterMenuAdapter;
	}
	
	/**
	 * Marks each top-level node as level 0 and each of its direct children as level 1, re-adding
	 * every child through addChild before the node is attached to rootNode; deeper descendants
	 * keep their level. Both branches do the same work, the else branch for a one-element list.
	 * Null or empty input leaves rootNode untouched.
	 */
	public void attachTreeNodes(TreeNode rootNode, ArrayList<AtlasTreeNode> subNodes) {
		if (subNodes == null || subNodes.size() == 0) {
			return;
		}
		if (subNodes.size() > 1) {
			for (int i = 0; i < subNodes.size(); i++) {
				AtlasTreeNode node = subNodes.get(i);
				node.setLevel(0);
				if (node.getChildList() != null && node.getChildList().size() > 0) {
					for (int j = 0; j < node.getChildList().size(); j++) {
						AtlasTreeNode subNode = node.getChildList().get(j);
						subNode.setLevel(1);
						node.addChild(subNode);
					}
				}
				rootNode.addChild(node);
			}
		} else {
			AtlasTreeNode node = subNodes.get(0);
			node.setLevel(0);
			if (node.getChildList() != null && node.getChildList().size() > 0) {
				for (int i = 0; i < node.getChildList().size(); i++) {
					AtlasTreeNode subNode = node.getChildList().get(i);
					subNode.setLevel(1);
					node.addChild(subNode);
				}
			}
			rootNode.addChild(node);
		}
	}
	
	/**
	 * Each condition adapter contributes one key/value pair, taken from positions 0 and 2 of its
	 * selected condition; when two adapters report the same key, the later one in iteration order
	 * replaces the earlier. With no rendered rows the result is "{}", which is also what gets
	 * stored in filterJson.
	 */
	public String buildFilterJson() {
		JSONObject obj = new JSONObject();
		try {
			// getConditionAdapters returns null rather than an empty map, so this null check also
			// covers the no-rows case.
			if (filterMenuAdapter != null && filterMenuAdapter.getConditionAdapters() != null && filterMenuAdapter.getConditionAdapters().size() > 0) {
				for (Map.Entry<Integer, FilterConditionAdapter> entry : filterMenuAdapter.getConditionAdapters().entrySet()) {
					FilterConditionAdapter adapter = entry.getValue();
					String[] cons = adapter.getSelectedCondition();
					obj.put(cons[0], cons[2]);
				}
			}
		} catch(JSONException e) {
			e.printStackTrace();
		}
		filterJson = obj.toString();
		return filterJson;
	}
	
	public static String getFilterJson() {
		return filterJson;
	}
	
	/**
	 * Without a network it only shows a toast and returns; otherwise the dialog shown here is
	 * dismissed either in handleResult or in onError.
	 */
	public void loadStockHolders(String apiUrl, HashMap<String, String> filterData) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
			return;
		}
		loadingDialog.show();
		// The request runs on the io scheduler and its callbacks are delivered on the Android main
		// thread, so the dialog and the handler are touched from the UI thread.
		OkHttpUtils.postForm(apiUrl, filterData)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer() {

			@Override
			public void onSubscribe(Disposable d) {
				
			}

			@Override
			public void onNext(Object value) {
				handleResult((JsonBean) value);
			}

			// Failures are only logged; the handler receives no message in this case.
			@Override
			public void onError(Throwable e) {
				loadingDialog.dismiss();
				Log.i("ContentValues", String.valueOf(e.getMessage()));
			}

			@Override
			public void onComplete() {
				
			}
			
			// A null result sends nothing. A return code outside the four listed leaves what at
			// its default 0, yet the message is still sent with the bean attached.
			private void handleResult(JsonBean obj) {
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
	
	/**
	 * Joins element 1 of each selected condition in the order the rows were first rendered, e.g.
	 * two rows selecting "A" and "B" build "A·B·" and return "A·B"; no rendered rows gives "".
	 */
	public String getSelectedConditionText() {
		StringBuffer sbFilter = new StringBuffer();
		if (filterMenuAdapter != null && filterMenuAdapter.getConditionAdapters() != null && filterMenuAdapter.getConditionAdapters().size() > 0) {
			Iterator iter = filterMenuAdapter.getConditionAdapters().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Integer, FilterConditionAdapter> entry = (Map.Entry<Integer, FilterConditionAdapter>) iter.next();
				sbFilter.append(entry.getValue().getSelectedCondition()[1] + "·");
			}
		}
		// drop the trailing separator
		if (sbFilter.length() == 0) {
			return "";
		}
		return sbFilter.toString().substring(0, sbFilter.toString().length()-1);
	}
	
	/**
	 * Adapter for a vertical list where each item holds a horizontal RecyclerView showing the
	 * conditions of one FilterBean.
	 */
	public class FilterMenuAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		private Context context = null;
		private ArrayList<FilterBean> filterBeans = null;
		/**
		 * Keyed by row position; the LinkedHashMap keeps first-render order, which decides the
		 * order of the filter JSON and of the selected text.
		 */
		private LinkedHashMap<Integer, FilterConditionAdapter> conditionAdapters = null;
		/**
		 * Holds only the adapter of the most recently rendered row and is overwritten on every
		 * getView call.
		 */
		private FilterConditionAdapter currentConditionAdapter = null;
		
		public FilterMenuAdapter(Context context, ArrayList<FilterBean> filterBeans) {
			super();
			this.context = context;
			this.filterBeans = filterBeans;
			conditionAdapters = new LinkedHashMap<Integer, FilterConditionAdapter>();
		}
		
		/**
		 * Returns null instead of an empty map, so every caller must check for null.
		 */
		public HashMap<Integer, FilterConditionAdapter> getConditionAdapters() {
			if (conditionAdapters.size() == 0) {
				return null;
			}
			return conditionAdapters;
		}
		
		@Override
		public int getCount() {
			if (filterBeans != null) {
				return filterBeans.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			if (filterBeans != null) {
				return filterBeans.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is inflated on each call without reusing convertView, but the condition
		 * adapter for the position comes from the cache, so its selection survives scrolling and
		 * re-rendering; a position seen for the first time gets a new adapter stored under that
		 * position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(StockHolderViewModel.this.context.getApplicationContext());
			View v = inflater.inflate(R.layout.item_vertical_listview, null);
			
			RecyclerView subLv = (RecyclerView) v.findViewById(R.id.horizontal_listview);
			WrapContentLinearLayoutManager subLayoutManager = new WrapContentLinearLayoutManager(StockHolderViewModel.this.context);
			subLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			subLv.setLayoutManager(subLayoutManager);
			if (conditionAdapters.containsKey(position)) {
				currentConditionAdapter = conditionAdapters.get(position);
			} else {
				currentConditionAdapter = new FilterConditionAdapter(StockHolderViewModel.this.context.getApplicationContext(), filterBeans.get(position));
				conditionAdapters.put(position, currentConditionAdapter);
			}
			subLv.setAdapter(currentConditionAdapter);
			
			return v;
		}
		
	}

}
