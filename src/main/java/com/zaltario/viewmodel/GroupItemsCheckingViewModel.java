/*
 * Backs a screen that lists the items of one group. It loads those items, deletes one item or
 * submits a new item list through the remote service, and reports each outcome to the activity as
 * a Message posted to the supplied Handler. The `what` codes are: 0 for no network, -8 for a
 * failed call, -1, -3 or -9 for a successful load, delete or update, and -4, -5 or -6 for return
 * codes "100", "200" or "400". `getAdapter` must run before `getItems` or a successful delete,
 * because it creates the inner adapter those methods use. The inner adapter reads this class's
 * `editMode` on every bind and on every selection tap.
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
import com.example.uilibrary.databinding.ActivityGroupitemsCheckingBinding;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.AtlasHomeActivity;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.LocalGroupItemsCheckingActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.widget.recyclerview.SwipeMenuView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupItemsCheckingViewModel extends BaseObservable {
    /**
     * Holds the application context passed to the constructor; the network checks, the service,
     * the loading dialog and SQLite access all use it.
     */
    private Context context = null;
    private Handler handler = null;
    private ActivityGroupitemsCheckingBinding binding = null;
    /**
     * Created lazily by `getAdapter` together with `recyclerAdapter`, which wraps it; both stay
     * null until that call.
     */
    private MonitorEditorOptionalAdapter editorAdapter;
    private LRecyclerViewAdapter recyclerAdapter = null;
    /**
     * Read by the inner adapter to show checkboxes and to decide whether a tap toggles a selection
     * or opens a detail screen.
     */
    private boolean editMode = false;
    private OptionalGroupEntity group = null;
    /**
     * declare loading dialog
     */
    private LoadingDialog loadingDialog = null;

    public GroupItemsCheckingViewModel(Context applicationContext, ActivityGroupitemsCheckingBinding activityGroupitemsCheckingBinding, Handler handler0, OptionalGroupEntity group0) {
        this.context = applicationContext;
        binding = activityGroupitemsCheckingBinding;
        handler = handler0;
        group = group0;
        loadingDialog = new LoadingDialog(applicationContext);
    }

    public MonitorEditorOptionalAdapter getEditorAdapter() {
        return editorAdapter;
    }

    /**
     * Builds both adapters only on the first call (or if either is null) and returns the same
     * wrapper afterwards. The swipe listener keeps the `group` passed on that first call, so later
     * calls with another group still delete from the first one.
     */
    public LRecyclerViewAdapter getAdapter(final OptionalGroupEntity group) {
        if (recyclerAdapter == null || editorAdapter == null) {
            editorAdapter = new MonitorEditorOptionalAdapter(context);
            recyclerAdapter = new LRecyclerViewAdapter(editorAdapter);
            editorAdapter.setOnSwipeListener(new onSwipeListener() {
                @Override
                public void onSwipe(int position) {
                    // Ignores indexes outside the list, such as the -2 that results when a holder
                    // has no position (-1) and one is subtracted.
                    if (editorAdapter.items.size() > 0) {
                        if (position >= 0 && position < editorAdapter.items.size()) {
                            deleteItem(group, editorAdapter.items.get(position));
                        }
                    }
                }
            });

        }
        return recyclerAdapter;
    }

    /**
     * Only stores the flag; rows show or hide their checkboxes at their next bind, so the caller
     * has to refresh the list.
     */
    public void setEditMode(boolean enableEdit) {
        editMode = enableEdit;
    }

    /**
     * Requires `getAdapter` to have run first, since `editorAdapter` is null until then.
     */
    public ArrayList<ItemEntity> getItems() {
        return editorAdapter.getItems();
    }

    /**
     * Checks the context, then the network; without a network it posts what=0 and makes no
     * request. `group` must be non-null because its id and type go into the request.
     */
    public void queryGroupItems(OptionalGroupEntity group, String keyword, String timestamp) {

        if (context == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }

        loadingDialog.show();

        // The loading dialog shown above is dismissed on error, on completion and when a result is
        // handled, whichever comes first.
        RetrofitServiceImpl.getInstance(context).fetchRankedItems(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object t) {
                Result<ArrayList<ItemEntity>> result = (Result<ArrayList<ItemEntity>>) t;
                handleResult(result);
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

            // Forwards the whole Result as msg.obj. A return code other than the four listed
            // leaves `what` at its default of 0, the same value used for no network.
            public void handleResult(Result<ArrayList<ItemEntity>> response) {
                loadingDialog.dismiss();
                if (response != null) {
                    Message msg = new Message();

                    if (response.getReturncode().equals("0")) {
                        msg.what = -1;
                    }else if(response.getReturncode().equals("100")){
                        msg.what = -4;
                    }else if(response.getReturncode().equals("200")){
                        msg.what = -5;
                    }else if(response.getReturncode().equals("400")){
                        msg.what = -6;
                    }
                    msg.obj = response;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        }, Constants.userId, Constants.userToken, group.getGroupId(), timestamp, keyword, group.getGroupType());
    }

    public void deleteItem(final OptionalGroupEntity group, final ItemEntity itemEntity) {
        if (context == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        loadingDialog.show();

        // Sets the shared selected group and enables polling before the request is made, so these
        // are set even when the call later fails.
        Constants.selectedGroup = group;
        Constants.isPollingEnabled =true;

        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).removeGroupItem(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object t) {
                Result<OptionalGroupEntity> result = (Result<OptionalGroupEntity>) t;
                handleResult(result);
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

            public void handleResult(Result<OptionalGroupEntity> response) {
                loadingDialog.dismiss();
                if (response != null) {
                    Message msg = new Message();

                    // On "0" the item is removed from the adapter's list by equals, and the list
                    // is redrawn. The server's total is copied into the group when data is
                    // present, then written to SQLite under the current user.
                    if (response.getReturncode().equals("0")) {
                        editorAdapter.getItems().remove(itemEntity);
                        editorAdapter.notifyDataSetChanged();
                        OptionalGroupEntity entity = response.getData();
                        if (entity != null) {
                            group.setTotal(entity.getTotal());
                        }
                        // Closes the SQLite manager right after this single update.
                        SqliteDataManager.getInstance(context).updateGroupTotal(Constants.userId, group);
                        SqliteDataManager.getInstance(context).close();
                        msg.what = -3;
                    }else if(response.getReturncode().equals("100")){
                        msg.what = -4;
                    }else if(response.getReturncode().equals("200")){
                        msg.what = -5;
                    }else if(response.getReturncode().equals("400")){
                        msg.what = -6;
                    }
                    msg.obj = response;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        }, Constants.userId,
                Constants.userToken,
                group.getGroupId(),
                EdrDataManger.getInstance().itemToJson(itemEntity));

    }

    /**
     * Sends the whole item list as JSON through the same `removeGroupItem` call that `deleteItem`
     * uses. Unlike `deleteItem`, it leaves the adapter's list unchanged on success and posts
     * what=-9.
     */
    public void updateGroupItems(final OptionalGroupEntity group, final ArrayList<ItemEntity> items) {
        if (context == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();

        Constants.selectedGroup = group;
        Constants.isPollingEnabled =true;

        RetrofitServiceImpl.getInstance(context).removeGroupItem(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onNext(Object t) {
                Result<OptionalGroupEntity> response = (Result<OptionalGroupEntity>) t;
                handleResult(response);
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

            public void handleResult(Result<OptionalGroupEntity> response) {
                loadingDialog.dismiss();
                if (response != null) {
                    Message msg = new Message();

                    // Refreshes the group's total from the response when data is present and
                    // stores it locally, so the stored count matches the server.
                    if (response.getReturncode().equals("0")) {
                        OptionalGroupEntity entity = response.getData();
                        if (entity != null) {
                            group.setTotal(entity.getTotal());
                        }
                        SqliteDataManager.getInstance(context).updateGroupTotal(Constants.userId, group);
                        SqliteDataManager.getInstance(context).close();
                        msg.what = -9;
                    }else if(response.getReturncode().equals("100")){
                        msg.what = -4;
                    }else if(response.getReturncode().equals("200")){
                        msg.what = -5;
                    }else if(response.getReturncode().equals("400")){
                        msg.what = -6;
                    }
                    msg.obj = response;
                    if (handler != null) {
                        handler.sendMessage(msg);
                    }
                }
            }
        }, Constants.userId, Constants.userToken, group.getGroupId(), EdrDataManger.getInstance().itemsToJson(items));
    }

    /**
     * local adatper
     */
    public class MonitorEditorOptionalAdapter extends RecyclerView.Adapter {
        /**
         * Row data for the list. `selectionMap` maps each row index to its checked state and must
         * hold a key for every index that gets bound, because binding reads it as a boolean.
         */
        public ArrayList<ItemEntity> items = null;
        private HashMap<Integer, Boolean> selectionMap = null;
        private boolean swipeEnabled = true;
        private onSwipeListener swipeListener;
        private ItemClickListener itemClickListener = null;
        private Context context;

        /**
         * Looks up each row's views once and wires its click listeners here. The listeners read
         * `getAdapterPosition` at click time, so the right row is used after recycling.
         * Subtracting one turns that position into an index into `items`; for example, position 3
         * becomes index 2.
         */
        public class SearchViewHolder extends RecyclerView.ViewHolder {
            public SwipeMenuView swipeMenu;
            public TextView nameView;
            public TextView relationButton;
            public ImageView checkBox;
            public LinearLayout contentLayout;
            public TextView deleteView;
            public Context context;

            public SearchViewHolder(View itemView, Context context0) {
                super(itemView);
                context = context0;
                swipeMenu = (SwipeMenuView) itemView.findViewById(R.id.swipe_menu);
                nameView = (TextView) itemView.findViewById(R.id.search_result_name);
                deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
                contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
                checkBox = (ImageView) itemView.findViewById(R.id.im_checkbox);
                relationButton = (TextView) itemView.findViewById(R.id.btn_checkRelation);
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, getAdapterPosition() - 1);
                        }
                    }
                });
                // Wraps the row's item in a bundle under "bean", nests it under "listBundle", and
                // starts AtlasHomeActivity from the static activity with request code 0, so the
                // result returns there.
                relationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", items.get(getAdapterPosition() - 1));
                        intent.putExtra("listBundle", bundle);
                        intent.setClass(LocalGroupItemsCheckingActivity.activity, AtlasHomeActivity.class);
                        LocalGroupItemsCheckingActivity.activity.startActivityForResult(intent, 0);
                    }
                });
                // Tapping delete goes through the same swipe listener, which deletes the item on
                // the server.
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (swipeListener != null) {
                            swipeListener.onSwipe(getAdapterPosition() - 1);
                        }
                    }
                });
            }
        }

        /**
         * Starts with an empty map; `items` is still null here, so `fillSelection` adds nothing.
         */
        public MonitorEditorOptionalAdapter(Context context0) {
            context = context0;
            selectionMap = new HashMap<>();
            fillSelection();
        }

        /**
         * Sets every index to false and discards earlier choices. For example, 3 items give
         * {0=false, 1=false, 2=false}.
         */
        public void resetSelection() {
            if (items == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                selectionMap.put(i, false);
            }
        }

        /**
         * Adds false only for indexes without a key, so existing choices survive appends. With 2
         * checked rows and 3 new items, keys 2, 3 and 4 become false while 0 and 1 stay unchanged.
         */
        private void fillSelection() {
            if (items == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                if (!selectionMap.containsKey(i)) {
                    selectionMap.put(i, false);
                }
            }
        }

        public void setSwipeEnabled(boolean enableSwipe) {
            swipeEnabled = enableSwipe;
        }

        public HashMap<Integer, Boolean> getSelectionMap() {
            return selectionMap;
        }

        /**
         * Appends to the current list, creating it if needed. It does not call
         * `notifyDataSetChanged`; the caller must refresh.
         */
        public void addItems(ArrayList<ItemEntity> currentData) {
            if (items == null) {
                items = new ArrayList<ItemEntity>();
            }
            items.addAll(currentData);
            fillSelection();
        }

        /**
         * selectionMap is emptied too, so a later setItems or fillSelection decides their
         * values.
         */
        public void clearItems() {
            if (items != null) {
                items.clear();
            }
            selectionMap.clear();
            notifyDataSetChanged();
        }

        public int getDataSize() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        /**
         * A null list is ignored and leaves the current one in place; otherwise the list is
         * replaced and every selection reset to false.
         */
        public void setItems(ArrayList<ItemEntity> items0) {
            if (items0 == null) {
                return;
            }
            items = items0;
            resetSelection();
        }

        public ArrayList<ItemEntity> getItems() {
            return items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSearchViewHolder(parent, viewType);
        }

        public SearchViewHolder createSearchViewHolder(ViewGroup parent, int viewType) {
            return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.monitor_editor_optional_recyclerview_item, parent, false), context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSearchViewHolder((SearchViewHolder) holder, position);
        }

        public void bindSearchViewHolder(SearchViewHolder holder, int position) {
            // Both branches set the state explicitly because holders are reused, and a stale value
            // would otherwise carry over.
            if (swipeEnabled) {
                holder.swipeMenu.setSwipeEnable(true);
            } else {
                holder.swipeMenu.setSwipeEnable(false);
            }
            // Forces the row's content to the full screen width on every bind.
            holder.contentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
            ItemEntity itemEntity = getItem(position);
            holder.nameView.setText(itemEntity.getName());
            if(editMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }
            // Tags the checkbox with its row index so other code can tell which row a view belongs
            // to.
            holder.checkBox.setTag(new Integer(position));
            holder.checkBox.setSelected(selectionMap.get(position));
        }

        @Override
        public int getItemCount() {
            // Reports one row per item. For example, 3 items give a count of 3 and an
            // empty list gives 0. A null list gives 0.
            return items == null ? 0 : items.size();
        }

        /**
         * Index into `items`, already shifted by one from the wrapper's position; an index out of
         * range throws.
         */
        public ItemEntity getItem(int position) {
            return items.get(position);
        }

        public void setOnSwipeListener(onSwipeListener swipeListener) {
            this.swipeListener = swipeListener;
        }

        public void setOnItemClickListener(ItemClickListener itemClickListener0) {
            this.itemClickListener = itemClickListener0;
        }

        /**
         * In edit mode it flips the index's checked state and redraws, and does nothing while the
         * map is empty. Otherwise it opens the item's detail screen.
         */
        public void toggleSelection(int index) {
            if (editMode) {
                if (selectionMap == null || selectionMap.size() == 0) {
                    return;
                }
                if(selectionMap.get(index)) {
                    selectionMap.put(index, false);
                }else{
                    selectionMap.put(index, true);
                }
                notifyDataSetChanged();
            }else{
                Intent intent = new Intent();
                if (items != null && items.size() > 0) {
                    ItemEntity entity = items.get(index);
                    // An item whose type contains "subject" opens the subject screen; any other
                    // item, null included, opens the company screen. The item goes in as "bean" in
                    // both cases.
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
        }

    }

    /**
     * Receives an index into the item list, already shifted by one from the adapter position.
     */
    public interface onSwipeListener {
        void onSwipe(int index);
    }

    /**
     * Receives the tapped content view and the item index, already shifted by one from the adapter
     * position.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

}
