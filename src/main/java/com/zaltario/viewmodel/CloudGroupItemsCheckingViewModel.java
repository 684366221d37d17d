/*
 * Backs a screen that lists the items of one group. A RecyclerView adapter, wrapped in
 * LRecyclerViewAdapter, renders item names with optional checkboxes and opens detail or relation
 * screens on taps. Three server calls load the group's items, follow the group or unfollow it.
 * Each call shows a loading dialog, maps the server return code to a Message what code and posts
 * it with the Result to the caller's Handler. Follow and unfollow also write the returned group to
 * the local SQLite store. getWrapperAdapter must run before loadGroupItems, which reads the
 * current item count from the adapter.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityCloudgroupitemsCheckingBinding;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.AtlasHomeActivity;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.widget.recyclerview.SwipeMenuView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudGroupItemsCheckingViewModel extends BaseObservable {
    private Context context = null;
    private Handler handler = null;
    private ActivityCloudgroupitemsCheckingBinding binding;

    /**
     * getWrapperAdapter builds both adapters together. The inner adapter's addItems refreshes
     * through the adapter field, so that field must hold the same instance.
     */
    private LRecyclerViewAdapter wrapperAdapter = null;
    private MonitorEditorOptionalAdapter adapter;

    /**
     * Shows or hides every row's checkbox in bindSearchViewHolder.
     */
    private boolean editMode = false; //默认非编辑模式

    private OptionalGroupEntity group = null;
    private LoadingDialog loadingDialog = null;

    public CloudGroupItemsCheckingViewModel(Context context, ActivityCloudgroupitemsCheckingBinding binding,
                                            Handler handler, OptionalGroupEntity group) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        this.group = group;
        this.loadingDialog = new LoadingDialog(context);
    }

    public LRecyclerViewAdapter getWrapperAdapter() {
        // Rebuilds both adapters when either is missing, so the wrapper always wraps the current
        // inner adapter; later calls return the same pair.
        if (wrapperAdapter == null || adapter == null) {
            adapter = new MonitorEditorOptionalAdapter(context);
            wrapperAdapter = new LRecyclerViewAdapter(adapter);
        }

        return wrapperAdapter;
    }


    /**
     * Null until getWrapperAdapter has been called.
     */
    public MonitorEditorOptionalAdapter getAdapter() {
        return adapter;
    }

    /**
     * Fetches the items of entity's group, sending the fixed "50" and the number of items already
     * held, both as strings. For example, the count is "0" on the first call and "50" once fifty
     * items have been added. Items are not added here; the handler receives them in the Result
     * with what -1. No network gives 0.
     */
    public void loadGroupItems(OptionalGroupEntity entity) {
        // A null context stops the call before any message is sent.
        if (context == null) return;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();

        RetrofitServiceImpl.getInstance(context).fetchRankedItems(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleItems((Result) value);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                // A failed request reports -8 without a Result.
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            public void handleItems(Result<ArrayList<ItemEntity>> result) {
                loadingDialog.dismiss();
                if (result != null) {
                    Message msg = new Message();
                    // Return codes map as follows: "0" gives -1 here, "100" gives -4, "200" gives
                    // -5, "400" gives -6 and "201" gives -11. Any other code leaves what at 0 and
                    // still posts the Result.
                    if (result.getReturncode().equals("0")) {
                        msg.what = -1;
                    } else if (result.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        msg.what = -6;
                    } else if (result.getReturncode().equals("201")) {
                        msg.what = -11;
                    }
                    msg.obj = result;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        }, Constants.userId, Constants.userToken, entity.getGroupId(), "50", "" + adapter.getDataSize(),
                entity.getGroupType());
    }

    /**
     * Follows the group on the server. On success the handler gets -2, and the group the server
     * returns is saved for the current user. No network gives 0, and a failed request gives -8.
     */
    public void followGroup(OptionalGroupEntity group) {
        if (context == null) return;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();

        RetrofitServiceImpl.getInstance(context).followOptionalGroup(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleFollowResult((Result) value);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                handler.sendEmptyMessage(-8);
            }

            // handleFollowResult or onError closes the dialog, so nothing is needed on completion.
            @Override
            public void onComplete() {

            }

            public void handleFollowResult(Result<OptionalGroupEntity> result) {
                loadingDialog.dismiss();
                if (result != null) {
                    Message msg = new Message();
                    if (result.getReturncode().equals("0")) {
                        msg.what = -2;

                        // The store's update takes a list, so the single returned group is wrapped
                        // in a one-element list; the store is closed after the write.
                        ArrayList<OptionalGroupEntity> groups = new ArrayList<>();
                        groups.add(result.getData());
                        SqliteDataManager.getInstance(context).updateGroupsForUser(Constants.userId, groups);
                        SqliteDataManager.getInstance(context).close();
                    } else if (result.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        msg.what = -6;
                    } else if (result.getReturncode().equals("201")) {
                        msg.what = -11;
                    }
                    msg.obj = result;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        }, Constants.userId, Constants.userToken, group.getGroupId());
    }

    /**
     * Works like followGroup but unfollows the group. Success reports -3 and also saves the group
     * returned by the server for the current user.
     */
    public void unfollowGroup(OptionalGroupEntity group) {
        if (context == null) return;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).unfollowOptionalGroup(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleUnfollowResult((Result) value);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            public void handleUnfollowResult(Result<OptionalGroupEntity> result) {
                loadingDialog.dismiss();
                if (result != null) {
                    Message msg = new Message();
                    if (result.getReturncode().equals("0")) {
                        msg.what = -3;

                        ArrayList<OptionalGroupEntity> groups = new ArrayList<>();
                        groups.add(result.getData());
                        SqliteDataManager.getInstance(context).updateGroupsForUser(Constants.userId, groups);
                        SqliteDataManager.getInstance(context).close();
                    } else if (result.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (result.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (result.getReturncode().equals("400")) {
                        msg.what = -6;
                    } else if (result.getReturncode().equals("201")) {
                        msg.what = -11;
                    }
                    msg.obj = result;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        }, Constants.userId, Constants.userToken, group.getGroupId());
    }

    /**
     * RecyclerView adapter holding the loaded items and a checked flag for each position. Every
     * row uses the same layout and view holder.
     */
    public class MonitorEditorOptionalAdapter extends RecyclerView.Adapter {
        /**
         * Null until the first addItems call. Each call appends, so items build up across loads.
         */
        public ArrayList<ItemEntity> items = null;
        /**
         * Maps each position to its checked flag. bindSearchViewHolder unboxes the value, so every
         * bound position needs an entry.
         */
        private HashMap<Integer, Boolean> checkedStates = null;
        private boolean checkable = true;
        private Context context;

        private ItemClickListener itemClickListener = null;
        private onSwipeListener swipeListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates SearchViewHolder.
            bindSearchViewHolder((SearchViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSearchViewHolder(parent, viewType);
        }

        public MonitorEditorOptionalAdapter(Context context) {
            this.context = context;
            this.checkedStates = new HashMap<>();
            // items is still null at construction, so this adds no entries yet; they appear after
            // addItems.
            initCheckedStates();
        }

        /**
         * Resets every position from 0 to size-1 to false, so each addItems also clears earlier
         * checks. After adding 3 items and then 2, keys 0 to 4 are all false.
         */
        private void initCheckedStates() {
            if (this.items == null) return;
            for (int i = 0; i < items.size(); i++) {
                this.checkedStates.put(i, false);
            }
        }

        public void addItems(ArrayList<ItemEntity> result) {
            if (this.items == null) {
                items = new ArrayList<>();
            }

            items.addAll(result);
            initCheckedStates();
            // Refreshes through the outer view model's adapter field rather than through this,
            // which is the same object when getWrapperAdapter built it.
            adapter.notifyDataSetChanged();
        }

        public ArrayList<ItemEntity> getItems() {
            return items;
        }

        /**
         * loadGroupItems sends this as the count of items already held; it is 0 while items is
         * null.
         */
        public int getDataSize() {
            if (this.items == null) return 0;
            return this.items.size();
        }

        public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
            return new SearchViewHolder(LayoutInflater.from(this.context)
                    .inflate(R.layout.monitor_editor_optional_recyclerview_item, parent, false), this.context);
        }

        public void bindSearchViewHolder(SearchViewHolder holder, final int position) {
            // Swiping is disabled on each bound row.
            holder.swipeMenu.setSwipeEnable(false);

            // 设置内容布局的宽为屏幕宽度
            holder.contentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            final ItemEntity entity = getItem(position);
            holder.nameView.setText(entity.getName());

            if (editMode) {
                holder.checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            // The checkbox tag carries the row position, and its selected state comes from
            // checkedStates at that position; for example, row 2 reads key 2.
            holder.checkbox.setTag(new Integer(position));
            holder.checkbox.setSelected(checkedStates.get(position));
        }

        /**
         * An item whose type contains "subject" opens SubjectDetailActivity. Anything else,
         * including a null entity, opens CompanyDetailActivity, with the entity as "bean" in both
         * cases. An empty or null list does nothing.
         */
        public void openDetail(int position) {
            Intent intent = new Intent();
            if (items != null && items.size() > 0) {
                ItemEntity entity = items.get(position);
                if (entity != null && entity.getType().contains("subject")) {
                    intent.putExtra("bean", entity);
                    intent.setClass(context, SubjectDetailActivity.class);
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, CompanyDetailActivity.class);
                    intent.putExtra("bean", entity);
                    context.startActivity(intent);
                }
            }
        }

        /**
         * Reports one slot for each item in the list. An empty or null list gives 0.
         */
        @Override
        public int getItemCount() {
            if (this.items == null) {
                return 0;
            }
            return this.items.size();
        }

        /**
         * There is no bounds or null check. An index outside the list throws, and calling this
         * before addItems throws because items is null.
         */
        public ItemEntity getItem(int i) {
            return this.items.get(i);
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Caches a row's child views and wires its three click targets.
         */
        public class SearchViewHolder extends RecyclerView.ViewHolder {
            public Context context;
            public SwipeMenuView swipeMenu;
            public LinearLayout contentLayout;
            public TextView nameView;
            public TextView deleteView; // 删除
            public ImageView checkbox;
            public TextView relationButton;

            public SearchViewHolder(View itemView, Context context) {
                super(itemView);
                this.context = context;
                this.swipeMenu = (SwipeMenuView) itemView.findViewById(R.id.swipe_menu);
                this.nameView = (TextView) itemView.findViewById(R.id.search_result_name);
                this.deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
                this.contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
                this.checkbox = (ImageView) itemView.findViewById(R.id.im_checkbox);
                this.relationButton = (TextView) itemView.findViewById(R.id.btn_checkRelation);

                this.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Adapter position p is passed on as item index p-1; for example, the
                            // row at wrapper position 1 is item 0.
                            itemClickListener.onItemClick(v, getAdapterPosition() - 1);
                        }
                    }
                });

                this.relationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Uses the same shift by one, and sends the item inside a Bundle under
                        // "listBundle".
                        bundle.putSerializable("bean", items.get(getAdapterPosition() - 1));
                        intent.putExtra("listBundle", bundle);
                        intent.setClass(MonitorEditorOptionalAdapter.this.context, AtlasHomeActivity.class);
                        MonitorEditorOptionalAdapter.this.context.startActivity(intent);
                    }
                });

                this.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (swipeListener != null) {
                            // Delete taps go to the swipe listener, if one is set, with the
                            // holder's adapter position.
                            swipeListener.onSwipeDelete(getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives the item index, already shifted by one from the adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Called when a row's delete view is tapped.
     */
    public interface onSwipeListener {
        void onSwipeDelete(int position);
    }
}
