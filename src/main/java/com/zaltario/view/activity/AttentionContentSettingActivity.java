/*
 * Lets the user edit content filter settings for one page source and subscription. It shows the
 * filter items of every saved group, or only of the group whose root_type matches the intent
 * extra. Saved groups are read from SQLite in init; if there are none, the adapter is asked to
 * download them, and results reach the handler, which is passed to the adapter. Each group's items
 * are flattened into resultList, and each item is tagged with its group's root_type as
 * parent_type. On leaving, saveDatasToDB uses that tag to regroup the items and store them back
 * over originalList.
 */
package com.zaltario.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import application.EDRApplication;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.FilterSettingEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.adapter.ExpandableGridViewAdapter;
import com.zaltario.interfaces.eventbus.AttentionChangedEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.widget.TitleBar;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AttentionContentSettingActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnChildClickedListener, TitleBar.TitleCreator {
	
	private ListView listview;		    //列表控件
    private TextView tips;
    private ExpandableGridViewAdapter mAdapter = null;       //列表适配器
    private TitleBar mTitleBar = null;
    private String fromPager = null;				//页面来源
    /**
     * init replaces this default with the "root_type" intent extra, which is then compared with
     * equals, so that extra must be present.
     */
    private String root_type = "all";				//筛选类型
    private String subid = "";		//订阅id
    private TextView btn_complete;
    /**
     * Flat list of items from every shown group; each item's parent_type links it back to its
     * group, which saveDatasToDB relies on to regroup.
     */
    private ArrayList<FilterSettingEntity> resultList = new ArrayList<FilterSettingEntity>();
    /**
     * Either the same object as originalList when root_type is "all", or a new list holding only
     * the matching groups.
     */
    private ArrayList<FilterRootEntity> rootList = null;
    /**
     * Groups as loaded from SQLite; only this list is written back, so when it is null or empty
     * nothing is saved.
     */
    private ArrayList<FilterRootEntity> originalList = null;
    /**
     * True only between onResume and onPause, so error toasts are shown only while this screen is
     * in front.
     */
    private boolean isResume = false;
    
	/**
	 * Dispatches on msg.what; msg.obj is cast to Result before the switch, and only case -6 checks
	 * it for null.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Result res = (Result) msg.obj;
			switch (msg.what) {
			// Unlike init, the received groups are not filtered by root_type, and originalList is
			// left as it was.
			case -1:
				rootList = (ArrayList<FilterRootEntity>) res.getData();
				resultList.clear();
				for (int i = 0; i < rootList.size(); i++) {
					if (rootList.get(i).getRoot_list()!=null) {
						for (int j = 0; j < rootList.get(i).getRoot_list().size(); j++) {
							// Tags items before adding them, e.g. a group of type "a" with two
							// items gives both items parent_type "a".
							rootList.get(i).getRoot_list().get(j).setParent_type(rootList.get(i).getRoot_type());
						}
						resultList.addAll(rootList.get(i).getRoot_list());
					}
				}
				// Groups exist but none has items, so the first group's root_mark text replaces
				// the list.
				if (resultList.size() == 0
						&& rootList.size() > 0) {
					listview.setVisibility(View.GONE);
					tips.setVisibility(View.VISIBLE);
					tips.setText(rootList.get(0).getRoot_mark());
				} else {
					mAdapter.setDataList(resultList);
				}
				
				// Filters changed, so cached news for this user and page source is cleared, the
				// database is closed, and listeners of this page source are notified.
				SqliteDataManager.getInstance(AttentionContentSettingActivity.this).clearNewsCacheForAccount(Constants.userId, fromPager);
				SqliteDataManager.getInstance(AttentionContentSettingActivity.this).close();
				EventBus.getDefault().post(new AttentionChangedEvent(fromPager));
				break;
			// Cases -4 and -5 show the server's message; -8 shows a fixed timeout text instead.
			case -4:
				if (isResume) {
					EDRApplication.getInstance().toastUtils.showToast(res.getInfo());
				}
				break;
			case -5:
				if (isResume) {
					EDRApplication.getInstance().toastUtils.showToast(res.getInfo());
				}
				break;
			case -8:
				if (isResume) {
					EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
				}
				break;
			// Forces logout on whichever activity is in front, not necessarily this one.
			case -6:
				if (res != null) {
					EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), res.getInfo());
				}
				break;

			case -2:
				SqliteDataManager.getInstance(AttentionContentSettingActivity.this).clearNewsCacheForAccount(Constants.userId, fromPager);
				SqliteDataManager.getInstance(AttentionContentSettingActivity.this).close();
				EventBus.getDefault().post(new AttentionChangedEvent(fromPager));
				break;

			default:
				break;
			}

		}

	};

	@Override
	protected int getLayoutView() {
		return R.layout.activity_attentioncontent_setting;
	}

	@Override
	protected void onCreateBinding() {
		setContentView(getLayoutView());

		init();

	}
	
	/**
	 * Extras are read before the adapter is built, because the adapter takes fromPager, subid and
	 * root_type at construction.
	 */
	public void init(){
		Intent intent = getIntent();
		fromPager = intent.getStringExtra("frompager");
		root_type = intent.getStringExtra("root_type");
		subid = intent.getStringExtra("subid");
		tips = (TextView)findViewById(R.id.tip);
		listview = (ListView)findViewById(R.id.listview_grid);
		btn_complete = (TextView) findViewById(R.id.btn_complete);
		btn_complete.setOnClickListener(this);
		mAdapter = new ExpandableGridViewAdapter(AttentionContentSettingActivity.this, getLayoutInflater(), fromPager,subid, root_type, handler);
		listview.setAdapter(mAdapter);
		
		mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
		mTitleBar.initTitle(this, AttentionContentSettingActivity.this);
		originalList = SqliteDataManager.getInstance(AttentionContentSettingActivity.this).getFilterSetting(Constants.userId, fromPager, subid);
		SqliteDataManager.getInstance(AttentionContentSettingActivity.this).close();
		if (originalList!=null&&originalList.size()>0) {
			// E.g. saved groups of types "a" and "b" with root_type "b" leave rootList holding
			// only group "b".
			if (root_type.equals("all")) {
				rootList = originalList;
			}else {
				rootList = new ArrayList<>();
				for (int i = 0; i < originalList.size(); i++) {
					if (originalList.get(i).getRoot_type().equals(root_type)) {
						rootList.add(originalList.get(i));
					}
				}
			}
			resultList.clear();
			for (int i = 0; i < rootList.size(); i++) {
				if (rootList.get(i).getRoot_list()!=null) {
					for (int j = 0; j < rootList.get(i).getRoot_list().size(); j++) {
						rootList.get(i).getRoot_list().get(j).setParent_type(rootList.get(i).getRoot_type());
					}
					resultList.addAll(rootList.get(i).getRoot_list());
				}
			}
			if (resultList.size() == 0
					&& rootList.size() > 0) {
				listview.setVisibility(View.GONE);
				tips.setVisibility(View.VISIBLE);
				tips.setText(rootList.get(0).getRoot_mark());
				// With nothing to filter, the restore-defaults title button is hidden as well.
				mTitleBar.right_bar_layout.setVisibility(View.GONE);
			} 
			mAdapter.setDataList(resultList);
		}else {
			// No saved settings: the adapter fetches them, and handler case -1 fills the list.
			mAdapter.downLoadMonitorSettingDatas(root_type,fromPager);
		}
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		isResume = true;
	}

	@Override
	public void createTitleObj(Context context, TitleBar.TitleObject titleobj) {
		titleobj.mStyle = 16404;
		titleobj.mTitle_text = "筛选内容";
		titleobj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
		titleobj.mRight_text = "恢复默认";
		titleobj.mListener = this;
	}

	@Override
	public void getTitle(TitleBar titleBar) {
		mTitleBar = titleBar;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen returns an edited item; it replaces the item with the same set_type at
		// the same index, and only the first match is replaced.
		if (requestCode == 0 && resultCode == 1 && data!=null) {
			FilterSettingEntity parentBean = (FilterSettingEntity) data.getSerializableExtra("parentBean");
			if (parentBean!=null) {
				for (int i = 0; i < resultList.size(); i++) {
					if (parentBean.getSet_type().equals(resultList.get(i).getSet_type())) {
						resultList.remove(i);
						resultList.add(i, parentBean);
						mAdapter.setDataList(resultList);
						mAdapter.notifyDataSetChanged();
						EventBus.getDefault().post(new AttentionChangedEvent(fromPager));
						break;
					}
				}
			}
		}
	}

	@Override
	public boolean OnChildClick(View child) {
		// The tag holds the id of the title-bar region that was tapped.
		int index = (Integer) child.getTag();
		switch (index) {
		case TitleBar.title_left_layout_id:
			// Title-bar back saves and returns result 300, the same as the complete button and the
			// system back key.
			saveDatasToDB();
			setResult(300);
			finish();
			break;
		case TitleBar.title_right_layout_id:
			initTipDialog();
			break;

		default:
			break;
		}
		
		return false;
	}
	
	@Override
	public void onBackPressed() {
		saveDatasToDB();
		setResult(300);
		finish();
		
		super.onBackPressed();
	}
	
	/**
	 * 根据root_type获取类型名称
	 */
	public String getNewTypeName(String root_type) {
		// Returns a fixed label for "all", else the name of the first group of that type, or null
		// when no group matches or rootList is empty.
		if (root_type.equals("all")) {
			return "全部";
		} else {
			if (rootList!=null&&rootList.size()>0) {
				for (int i = 0; i < rootList.size(); i++) {
					if (rootList.get(i).getRoot_type().equals(root_type)) {
						return rootList.get(i).getRoot_name();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 初始化提示dialog
	 */
	public void initTipDialog() {
		final TipsDialog builder = new TipsDialog(this, R.style.MyDialog);
		builder.setContentViews();
		builder.setTitle("提示");
		builder.setContent("是否确认要将" + getNewTypeName(root_type) + "的筛选条件重置");
		builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Resets only the current root_type for this page source; the rest of the work is
				// left to the adapter.
				mAdapter.resetMonitorSetting(root_type,fromPager);
				builder.dismiss();
			}
		});

		builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				builder.dismiss();
			}
		});
		builder.show();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void saveDatasToDB() {
		// Runs only when both lists hold entries, so an empty screen saves nothing.
		if (rootList!=null&&rootList.size()>0&&resultList!=null&&resultList.size()>0) {
			for (int i = 0; i < rootList.size(); i++) {
				ArrayList<FilterSettingEntity> list = new ArrayList<>();
				for (int j = 0; j < resultList.size(); j++) {
					// Regroups by parent_type, e.g. items tagged "a","a","b" give group "a" two
					// items and group "b" one; a group with no tagged items gets an empty list.
					if (rootList.get(i).getRoot_type().equals(resultList.get(j).getParent_type())) {
						list.add(resultList.get(j));
					}
				}
				rootList.get(i).setRoot_list(list);
			}
			// Copies each regrouped list onto the original group with the same root_type; groups
			// that were filtered out keep their stored items. When rootList is originalList
			// itself, this copies each group onto itself.
			if (originalList != null && originalList.size() > 0) {
				for (int i = 0; i < originalList.size(); i++) {
					for (int j = 0; j < rootList.size(); j++) {
						if (originalList.get(i).getRoot_type().equals(rootList.get(j).getRoot_type())) {
							originalList.get(i).setRoot_list(rootList.get(j).getRoot_list());
						}
					}

				}
				SqliteDataManager.getInstance(AttentionContentSettingActivity.this).saveFilterSetting(Constants.userId, fromPager, subid, originalList);
				SqliteDataManager.getInstance(AttentionContentSettingActivity.this).close();
			}
		}
    }

	@Override
	public void onClick(View v) {
		// The complete button takes the same save-and-finish path as both back actions.
		if (v.getId()==R.id.btn_complete) {
			saveDatasToDB();
			setResult(300);
			finish();
		}
	}
}
