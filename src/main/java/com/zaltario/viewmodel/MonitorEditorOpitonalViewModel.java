/*
 * Drives an editing screen for one group of items: it reads the group's items from the local
 * SQLite store into a RecyclerView adapter, and it sends server requests to query, rename,
 * re-mark, delete, load, upload an image for, or switch the status of a group. Each request checks
 * the network first, shows a shared loading dialog, and subscribes an RxJava Observer to a
 * RetrofitServiceImpl call. The Observer turns the server return code into a Message sent to the
 * screen's Handler. Local rename, remark and delete are applied only after the server answers with
 * code "0". The inner adapter reads the outer editMode and group, and its rows open detail or
 * checking activities through the static MonitorGroupEditorActivity.activity.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.common.utils.ScreenUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityMonitorOptionalEditorBinding;
import com.zaltario.adapter.MonitorSearchAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.JsonParseUtil;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.AtlasHomeActivity;
import com.zaltario.view.activity.CompanyDetailActivity;
import com.zaltario.view.activity.LocalGroupItemsCheckingActivity;
import com.zaltario.view.activity.MonitorGroupEditorActivity;
import com.zaltario.view.activity.SubjectDetailActivity;
import com.zaltario.view.activity.SynCloudGroupItemsCheckingActivity;
import com.zaltario.widget.recyclerview.SwipeMenuView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Results reach the screen only through Handler messages: what 0 means the network is unavailable,
 * -8 means the request failed, and -4, -5, -6 and -11 mean server codes "100", "200", "400" and
 * "201". Each method has its own success value, and the Result goes along in message.obj.
 */
public class MonitorEditorOpitonalViewModel {

    private Context context;
    private ActivityMonitorOptionalEditorBinding binding;
    /**
     * Every network method here sends to this field except queryGroup, which sends to the Handler
     * passed to it.
     */
    private Handler handler;
    private MonitorEditorOptionalAdapter adapter;
    /**
     * Read by the adapter when it binds rows and when it handles clicks, so a change shows only
     * after the rows are bound again.
     */
    private boolean editMode = false;        //列表项编辑模式,默认为非编辑态，true为编辑态
    /**
     * Used by the adapter and by the footer's click. getAdapter's argument does not replace it.
     */
    private OptionalGroupEntity group = null;

    public MonitorEditorOpitonalViewModel(Context context, ActivityMonitorOptionalEditorBinding binding, Handler handler, OptionalGroupEntity Group) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        this.group = Group;
        // The field's "= null" initializer runs before this constructor body, so the dialog made
        // here is the one that stays.
        this.loadingDialog = new LoadingDialog(context);
    }

    /**
     * Builds the adapter once and caches it. Later calls return the cached one and ignore their
     * argument. The rows come from the argument, but the adapter's group is the one given to the
     * constructor.
     */
    public MonitorEditorOptionalAdapter getAdapter(OptionalGroupEntity Group){
        if (this.adapter == null){
            this.adapter = new MonitorEditorOptionalAdapter(context, loadItems(Group),this.group);
        }
        return this.adapter;
    }

    /**
     * Returns null when the group or its id is null, and the adapter treats that as zero rows.
     */
    public ArrayList<ItemEntity> loadItems(OptionalGroupEntity Group){
        if (Group == null || Group.getGroupId() == null) return null;
        ArrayList<ItemEntity> items = SqliteDataManager.getInstance(context).getInsOrKeyByGroupId(Group.getGroupId());
        // Closes the store after each read. The success paths below do the same after each write.
        SqliteDataManager.getInstance(context).close();
        return items;
    }

    /*********************************对选股组的网络操作********************************************/
    public void queryGroup(final Handler handler, final String userId, final String userToken) {
        // With no context it returns and sends nothing. With no network it sends what 0 and makes
        // no request.
        if (this.context == null) return;
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }

        // This request shows no loading dialog and sends its messages to the handler parameter,
        // which shadows the field.
        Observer observer = new Observer<Result<OptionalGroupEntity>>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<OptionalGroupEntity> obj) {
                if (obj != null) {
                    // A new Message starts with what 0. Any return code not matched below keeps
                    // that 0, the same value sent when the network is unavailable.
                    Message message = new Message();
                    // Success is "0" → -1. For example, a reply with code "200" is sent as what
                    // -5.
                    if(obj.getReturncode().equals("0")){
                        message.what = -1;
                    }else if(obj.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(obj.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(obj.getReturncode().equals("400")){
                        message.what = -6;
                    }else if (obj.getReturncode().equals("201")){
                        message.what = -11;
                    }
                    message.obj = obj;
                    if (handler != null) handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (handler != null) handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {

            }
        };

        // The observer gets the result asynchronously, so this method returns before any message
        // is sent.
        RetrofitServiceImpl.getInstance(this.context).fetchOptionalGroupOwner(observer,userId,userToken);
    }
    //修改组名
    public void updateGroupName(final OptionalGroupEntity group){
        if (this.context == null) return;
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }

        // The dialog is dismissed in onNext, onError and onComplete, so it closes however the
        // request ends.
        loadingDialog.show();
        Observer observer = new Observer<Result>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    Message message = new Message();
                    if(obj.getReturncode().equals("0")){
                        message.what = -2;
                        // The local name is changed only after the server accepts it, which keeps
                        // the store from getting ahead of the server.
                        SqliteDataManager.getInstance(context).updateGroupName(group, Constants.userId);
                        SqliteDataManager.getInstance(context).close();
                    }else if(obj.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(obj.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(obj.getReturncode().equals("400")){
                        message.what = -6;
                    }else if (obj.getReturncode().equals("201")){
                        message.what = -11;
                    }
                    message.obj = obj;
                    if (handler != null)
                        handler.sendMessage(message);
                }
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
        };
        // Sends the group's current id and name, so the caller must set the new name on the entity
        // before calling.
        RetrofitServiceImpl.getInstance(this.context).updateSubName(observer,
                Constants.userId, Constants.userToken, group.getGroupId(), group.getGroupName());
    }
    /*********************************对选股组的网络操作********************************************/

    //修改组备注
    public void updateGroup(final OptionalGroupEntity group){
        if (this.context == null) return;
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }

        // Same flow as the rename. Success is again -2, so the handler cannot tell a remark update
        // from a rename by what alone.
        loadingDialog.show();
        Observer observer = new Observer<Result>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    Message message = new Message();
                    if(obj.getReturncode().equals("0")){
                        message.what = -2;
                        // The local remark is written only on server code "0".
                        SqliteDataManager.getInstance(context).updateGroupRemarker(group, Constants.userId);
                        SqliteDataManager.getInstance(context).close();
                    }else if(obj.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(obj.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(obj.getReturncode().equals("400")){
                        message.what = -6;
                    }else if (obj.getReturncode().equals("201")){
                        message.what = -11;
                    }
                    message.obj = obj;
                    if (handler != null)
                        handler.sendMessage(message);
                }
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

        };
        // Sends the remark taken from group.getGroupMark(), so the entity must already hold the
        // new text.
        RetrofitServiceImpl.getInstance(this.context).submitGroupUpdate(observer,Constants.userId,Constants.userToken, group.getGroupId(), group.getGroupMark());
    }
    //加载选股组中的信息
    public void loadGroupItems(OptionalGroupEntity group){
        if (context == null) return;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }

        // On success it sends what -9 with the Result, whose list of items is in message.obj.
        // Nothing is written to the local store here.
        loadingDialog.show();
        Observer observer = new Observer<Result<ArrayList<ItemEntity>>>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<ItemEntity>> obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    Message message = new Message();
                    if(obj.getReturncode().equals("0")){
                        message.what = -9;
                    }else if(obj.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(obj.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(obj.getReturncode().equals("400")){
                        message.what = -6;
                    }else if (obj.getReturncode().equals("201")){
                        message.what = -11;
                    }
                    message.obj = obj;
                    if (handler != null)
                        handler.sendMessage(message);
                }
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

        };
        // Passes the group's type along with the literal arguments "5" and "0".
        RetrofitServiceImpl.getInstance(context).fetchRankedItems(observer,Constants.userId,Constants.userToken,
                group.getGroupId(),"5","0",group.getGroupType());
    }
    //删除指定的自选股组
    public void deleteGroup(final OptionalGroupEntity group){
        if (this.context == null) return;
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();
        // The delete request takes a JSON list, so the single group is wrapped in a one-element
        // list.
        ArrayList<OptionalGroupEntity> groups = new ArrayList<>();
        groups.add(group);
        String jsonStr = null;
        // A group whose type equals Constants.createdState goes in the first argument of
        // buildGroupTypeJson. Any other type goes in the second, with the other slot null.
        if (group.getGroupType().equals(Constants.createdState)){
            jsonStr = JsonParseUtil.buildGroupTypeJson(groups, null);
        }else {
            jsonStr = JsonParseUtil.buildGroupTypeJson(null, groups);
        }
        Observer observer = new Observer<Result>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    Message message = new Message();
                    if(obj.getReturncode().equals("0")){
                        message.what = -3;
                        // On success it also removes the group's local "monitor" filter setting by
                        // group id.
                        SqliteDataManager.getInstance(context).deleteFilterSettingById(Constants.userId, "monitor", group.getGroupId());
                        SqliteDataManager.getInstance(context).close();
                    }else if(obj.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(obj.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(obj.getReturncode().equals("400")){
                        message.what = -6;
                    }else if (obj.getReturncode().equals("201")){
                        message.what = -11;
                    }
                    message.obj = obj;
                    if (handler != null)
                        handler.sendMessage(message);
                }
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

        };
        RetrofitServiceImpl.getInstance(this.context).submitGroupDelete(observer, Constants.userId,Constants.userToken,jsonStr);
    }

    /***********************上相关传图片********************************/
    /**
     * 上传图片
     */
    public void uploadGroupImage(String Id, String Name, Bitmap picture){
        if (this.context == null) return;
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }
       //将Bitmap压缩为字节流
        ByteArrayOutputStream ssOutputStream = new ByteArrayOutputStream();
        // With a null bitmap nothing is written, so an empty byte array is uploaded.
        if (picture != null)
            picture.compress(Bitmap.CompressFormat.JPEG,100,ssOutputStream);

        //将字节流转变为RequestBody
        RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), ssOutputStream.toByteArray());

        // Success is what 1. The Result carries an OptionalGroupEntity, so message.obj holds the
        // server's group.
        loadingDialog.show();
        Observer observer = new Observer<Result<OptionalGroupEntity>>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<OptionalGroupEntity> obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    Message message = new Message();
                    if(obj.getReturncode().equals("0")){
                        message.what = 1;
                    }else if(obj.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(obj.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(obj.getReturncode().equals("400")){
                        message.what = -6;
                    }else if (obj.getReturncode().equals("201")){
                        message.what = -11;
                    }
                    message.obj = obj;
                    if (handler != null)
                        handler.sendMessage(message);
                }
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
        };
        // Only the id and the image body are sent with the user credentials. Name does not take
        // part in the request.
        RetrofitServiceImpl.getInstance(context).uploadGroupImageBody(observer,Constants.userId,Constants.userToken,Id,image);
    }

    public void setGroupStatus(final String Id, final String Status){
        if (this.context == null) return;
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            if (handler != null) handler.sendEmptyMessage(0);
            return;
        }
        loadingDialog.show();
        Observer observer = new Observer<Result>(){

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    Message message = new Message();
                    if(obj.getReturncode().equals("0")){
                        // On code "0", Status "1" becomes what 2 and "0" becomes what 3. Any other
                        // status keeps what 0.
                        if (Status.equals("1"))
                            message.what = 2;
                        else if (Status.equals("0"))
                            message.what = 3;
                    }else if(obj.getReturncode().equals("100")){
                        message.what = -4;
                    }else if(obj.getReturncode().equals("200")){
                        message.what = -5;
                    }else if(obj.getReturncode().equals("400")){
                        message.what = -6;
                    }else if (obj.getReturncode().equals("201")){
                        message.what = -11;
                    }
                    message.obj = obj;
                    if (handler != null)
                        handler.sendMessage(message);
                }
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

        };
        // The status is the group's push switch ("1" on, "0" off).
        RetrofitServiceImpl.getInstance(this.context).syncPlanGroup(observer, Constants.userId,Constants.userToken,Id,Status);
    }
    /***********************上相关传图片********************************/


    /****************************adapter*********************************/
    public class MonitorEditorOptionalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        /**
         * Shadows the outer context. It is used to inflate rows and to start detail activities.
         */
        private Context context;
        /**
         * Public and may be null. getDataSize and initCheckedStates both guard against that.
         */
        public ArrayList<ItemEntity> items = null;
        private LayoutInflater inflater;
        /**
         * Keys are row positions 0 to size-1 and all start false. onBindViewHolder unboxes the
         * value, so every bound position needs an entry.
         */
        private HashMap<Integer, Boolean> checkedStates = null; //选择框的状态
        private boolean enabled = true;
        private OptionalGroupEntity group = null;
        /**
         * Called with the adapter position when a row's content is tapped.
         */
        private MonitorSearchAdapter.ItemClickListener itemClickListener = null;
        /**
         * Gets the adapter position when a row's delete view is tapped. No setter is shown, so it
         * stays null unless it is assigned elsewhere.
         */
        private onSwipeListener swipeListener;
        /**
         * Number of footer rows added when the list has exactly five items. Zero turns the footer
         * off in both getItemCount and getItemViewType.
         */
        private int footerCount = 1;

        /**
         * The selection map must be filled before any row is bound, so initCheckedStates runs
         * here.
         */
        public MonitorEditorOptionalAdapter(Context context, ArrayList<ItemEntity> items, OptionalGroupEntity group){
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
            this.group = group;
            this.checkedStates = new HashMap<>();
            initCheckedStates();
        }
        //列表中的数据量
        public int getDataSize(){
            // Null items count as zero rows, so an adapter built from a null group shows an empty
            // list.
            if (items == null) return 0;
            return items.size();
        }
        /**
         * Return the view type of the item at position for the purposes
         * of view recycling.
         * <p>
         * <p>The default implementation of this method returns 0, making the assumption of
         * a single view type for the adapter. Unlike ListView adapters, types need not
         * be contiguous. Consider using id resources to uniquely identify item view types.
         *
         * @param position position to query
         * @return integer value identifying the type of the view needed to represent the item at
         * <code>position</code>. Type codes need not be contiguous.
         */
        @Override
        public int getItemViewType(int position) {

            getDataSize();
            // Any position past the last item gets the footer type (2) while footerCount is non-zero.
            // Every other position is a normal row (1). These are the only two types
            // onCreateViewHolder can build.
            if (footerCount == 0 || position < getDataSize()){
                return 1;
            }
            return 2;
        }

        /**
         * Puts false for each index of the current list. Keys beyond the new size are not removed.
         */
        private void initCheckedStates(){
            if (items == null) return;
            for (int i = 0;i < items.size();i ++){
                checkedStates.put(i, false);
            }
        }

        /**
         * Replaces the list and resets selections but does not notify the RecyclerView. The caller
         * must request a redraw.
         */
        public void setItems(ArrayList<ItemEntity> items){
            if (this.items == null){
                this.items = new ArrayList<>();
            }
            this.items = items;
            initCheckedStates();
        }
        /**
         * Empties the held list in place and redraws. The selection map keeps its old keys.
         */
        public void clearItems(){
            if (items != null){
                items.clear();
                notifyDataSetChanged();
            }
        }

        public ArrayList<ItemEntity> getItems(){
            return this.items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 is an item row and type 2 is the footer, matching getItemViewType.
            if( viewType == 1 )
                return new SearchViewHolder(inflater.inflate(R.layout.monitor_editor_optional_recyclerview_item, parent, false), context);
            else if( viewType == 2 )
                return new BottomViewHolder(inflater.inflate(R.layout.rv_footer, parent, false),context);
            // Not reached through getItemViewType, which only returns 1 or 2.
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer's click handler is set once in its holder, so binding does nothing for
            // it.
            if( holder instanceof BottomViewHolder )
            {
                //底部视图无需绑定数据
            }else if( holder instanceof SearchViewHolder){
                SearchViewHolder viewHolder = (SearchViewHolder) holder;
                // Swiping is turned off on every row, so the delete view is reached only if the
                // swipe menu is opened some other way.
                viewHolder.swipeMenu.setSwipeEnable(false);
                // Forces the content part of the row to the full screen width on every bind.
                viewHolder.contentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
                ItemEntity item = getItem(position);
                viewHolder.nameView.setText(item.getName());

                if (editMode){
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                }
                // Tags the checkbox with its position so that code reading the tag can find the
                // row.
                viewHolder.checkBox.setTag(new Integer(position));
                // Shows the stored selection. For example, after handleItemClick toggles position
                // 2, the rebind shows row 2 as selected.
                viewHolder.checkBox.setSelected(checkedStates.get(position));

                group.getGroupType().equals(Constants.synchroState);
            }
        }
        /**
         * In edit mode a tap flips the row's selection. Otherwise it opens a detail screen for the
         * row's item.
         */
        public void handleItemClick(int position){
            if (editMode){
                    // With no selection entries, as for an empty list, the tap does nothing.
                    if (checkedStates == null || checkedStates.size() == 0) return;
                    if (checkedStates.get(position).booleanValue()){
                        checkedStates.put(position, false);
                    }else {
                        checkedStates.put(position, true);
                    }
                    // Redraws all rows so the flipped checkbox picks up its new state.
                    notifyDataSetChanged();
            }else {
                Intent intent = new Intent();
                if (items != null && items.size() > 0){
                    ItemEntity innerItem = items.get(position);
                    // An item whose type contains "subject" opens SubjectDetailActivity. Every
                    // other item opens CompanyDetailActivity, and both get the item as the "bean"
                    // extra.
                    if (innerItem != null && innerItem.getType().contains("subject")){
                        intent.putExtra("bean", innerItem);
                        intent.setClass(context, SubjectDetailActivity.class);
                        context.startActivity(intent);
                    }else {
                        intent.setClass(context, CompanyDetailActivity.class);
                        intent.putExtra("bean", innerItem);
                        context.startActivity(intent);
                    }
                }
            }
        }
        @Override
        public int getItemCount() {
            int listSize = getDataSize();
            // The footer is added only at exactly five items. With 5 items and footerCount 1 the
            // count is 6 and position 5 gets type 2. With 3 or 6 items the count equals the size
            // and there is no footer.
            if (listSize == 5){
                return listSize + footerCount;
            }else {
                return listSize;
            }
        }

        /**
         * Called only for item rows, since footer holders are not bound, so the position is always
         * below getDataSize.
         */
        public ItemEntity getItem(int position){
            return items.get(position);
        }

        // item click listener
        public void setItemClickListener(MonitorSearchAdapter.ItemClickListener itemClickListener) {
            // The listener type belongs to MonitorSearchAdapter. Taps on a row's content reach it
            // with the row's adapter position.
            this.itemClickListener = itemClickListener;
        }
        /**
         * Looks up the row's views once and sets click handlers that read the current adapter
         * position at tap time, so recycled holders act on the row they show.
         */
        public class SearchViewHolder extends RecyclerView.ViewHolder{

            public Context context;
            public TextView nameView;
            public TextView deleteView;
            public LinearLayout contentLayout;
            public ImageView checkBox;
            public TextView checkRelationView;
            public SwipeMenuView swipeMenu;
            public SearchViewHolder(View itemView, Context context)
            {
                super(itemView);
                this.context = context;
                swipeMenu = (SwipeMenuView) itemView.findViewById(R.id.swipe_menu);
                nameView = (TextView) itemView.findViewById(R.id.search_result_name);
                this.deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
                this.contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
                this.checkBox = (ImageView) itemView.findViewById(R.id.im_checkbox);
                this.checkRelationView = (TextView) itemView.findViewById(R.id.btn_checkRelation);
                // Opens AtlasHomeActivity for the tapped item, with the item put in a Bundle under
                // "bean" and the Bundle under "listBundle". It is started for a result with
                // request code 0 from the static MonitorGroupEditorActivity.activity.
                checkRelationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean",items.get(getAdapterPosition()));
                        intent.putExtra("listBundle", bundle);
                        intent.setClass(MonitorGroupEditorActivity.activity, AtlasHomeActivity.class);
                        MonitorGroupEditorActivity.activity.startActivityForResult(intent, 0);
                    }
                });
                this.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a listener set, content taps do nothing here.
                        if( itemClickListener != null )
                            itemClickListener.onItemClick(view, getAdapterPosition());
                    }
                });
                this.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion itself is left to the listener. This handler only passes the
                        // position on.
                        if (swipeListener != null){
                            swipeListener.onSwipe(getAdapterPosition());
                        }
                    }
                });
            }

        }
        /**
         * The footer row, shown only when the list has exactly five items. Its tap opens a
         * checking screen for the whole group.
         */
        public class BottomViewHolder extends RecyclerView.ViewHolder{

            public RelativeLayout checkAllLayout;

            public BottomViewHolder(View itemView, Context context)
            {
                super(itemView);
                checkAllLayout = (RelativeLayout) itemView.findViewById(R.id.layout_checkall);
                checkAllLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Uses the view model's group, not the adapter's own group field, as the
                        // "bean" extra.
                        intent.putExtra("bean", MonitorEditorOpitonalViewModel.this.group);
                        // A group of type Constants.createdState opens
                        // LocalGroupItemsCheckingActivity for a result with request code 0.
                        if (MonitorEditorOpitonalViewModel.this.group.getGroupType().equals(Constants.createdState)){
                            //本地选股组
                            intent.setClass(MonitorGroupEditorActivity.activity, LocalGroupItemsCheckingActivity.class);
                            MonitorGroupEditorActivity.activity.startActivityForResult(intent, 0);
                        }else {
                            //上传选股组
                            intent.setClass(MonitorGroupEditorActivity.activity, SynCloudGroupItemsCheckingActivity.class);
                            // Other groups open SynCloudGroupItemsCheckingActivity with
                            // startActivity, so no result comes back to the editor.
                            MonitorGroupEditorActivity.activity.startActivity(intent);
                        }

                    }
                });
            }

        }

    }

    /**********************************网络加载进度条******************************************/
    private LoadingDialog loadingDialog = null;
    /**********************************网络加载进度条******************************************/

    public interface onSwipeListener{
        /**
         * Receives the adapter position of the row whose delete view was tapped.
         */
        void onSwipe(int position);
    }
}
