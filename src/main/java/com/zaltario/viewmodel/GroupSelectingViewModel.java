/*
 * Backs a dialog where the user picks one group from a list and then joins it, and also fetches a
 * list of group ids. The nested adapter draws OptionalGroupEntity rows and records the picked row
 * in the static selectedIndex, and both join methods read that index to choose the group to send.
 * Each network method first checks connectivity, then calls RetrofitServiceImpl with an RxJava
 * Observer whose onNext turns the server's string return code into a numeric handler message. A
 * successful join replaces the current group in Constants and writes the group's new total to
 * SQLite.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.DialogGroupselectBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * View model for the single-group picker dialog. Outcomes reach the caller only as handler message
 * codes, and -3 always means no network or a failed request.
 */
public class GroupSelectingViewModel extends BaseObservable {
    private Context context;
    private GroupSelectingAdapter adapter;
    private  DialogGroupselectBinding binding;
    private Handler handler = null;
    /**
     * Static, so every instance of this view model and of its adapter shares one value. -1 means
     * no row is picked, and the value persists from one dialog to the next until setItems,
     * addItems or toggleSelection changes it.
     */
    public static int selectedIndex = -1;
    private  LoadingDialog loadingDialog=null;

    public GroupSelectingViewModel(Context context, DialogGroupselectBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        // Built up front because fetchGroupIds shows it; neither join method shows it.
        loadingDialog=new LoadingDialog(context);
    }

    /*
     * 适配器
     * */
    public GroupSelectingAdapter getAdapter() {
        // Created on the first call only. The join methods read the field directly, so this must
        // have been called before they run.
        if (adapter == null) adapter = new GroupSelectingAdapter(context);
        return adapter;
    }

    /*
     * 适配器
     * */
    public static class GroupSelectingAdapter extends RecyclerView.Adapter<GroupSelectingAdapter.SearchViewHolder> {


        /**
         * Holds one row's name and checkbox views. The click listener is set on the whole row
         * view, so a tap anywhere on the row reports that row's position.
         */
        public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public TextView nameView;
            public ImageView checkBox;
            public final Context context;

            public SearchViewHolder(View view, Context context) {
                super(view);
                view.setOnClickListener(this);
                this.context = context;
                nameView = (TextView) view.findViewById(R.id.groupName);
                checkBox = (ImageView) view.findViewById(R.id.im_checkbox);
            }

            @Override
            public void onClick(View view) {
                // Taps do nothing until setItemClickListener has been called. The position is read
                // at click time, and it can be RecyclerView.NO_POSITION while the row is being
                // removed.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, getAdapterPosition());
                }

            }
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);

        }

        private Context context;

        public GroupSelectingAdapter(Context context) {
            this.context = context;
        }

        /**
         * Public, and null until setItems or addItems runs; getItemCount treats null as an empty
         * list.
         */
        public ArrayList<OptionalGroupEntity> items = null;

        private ItemClickListener itemClickListener = null;

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void setItems(ArrayList<OptionalGroupEntity> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            // The caller's list itself is stored, so the caller's later changes to it show up
            // here. Unlike addItems, this does not call notifyDataSetChanged.
            this.items = items;
            // Pre-selects the last row, so three items give selectedIndex 2. A null or empty list
            // leaves the previous index unchanged.
            selectLast();
        }

        public void selectLast(){
            if(items!=null&&items.size()>0) {
                GroupSelectingViewModel.selectedIndex=items.size()-1;
            }
        }

        public void addItems(ArrayList<OptionalGroupEntity> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }

            for (int i = 0; i < items.size(); i++) {
                try {
                    // Items are added through clone(). An item whose clone throws
                    // CloneNotSupportedException is left out after its stack trace is printed, so
                    // the list can end up shorter than the input.
                    this.items.add((OptionalGroupEntity) items.get(i).clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }


            }
            // Appending clears the pick, whereas setItems picks the last row.
            GroupSelectingViewModel.selectedIndex=-1;
            notifyDataSetChanged();

        }

        /**
         * Flags each item whose group id appears in ids, e.g. ids ["a"] against items a and b
         * flags only a. Flagged rows are drawn as unavailable, and toggleSelection ignores taps on
         * them. No code here clears a flag, and ids is read only when the list has items.
         */
        public void markSelected(ArrayList<String> ids){
            if (items != null&&items.size()>0) {
                for (int i=0;i<ids.size();i++){
                    for (int j = 0; j < items.size(); j++) {
                        if(ids.get(i).equals(items.get(j).getGroupId())){
                            items.get(j).setSelected(true);
                        }
                    }
                }

            }
           // Redraws even when nothing matched or the list is empty.
           notifyDataSetChanged();
       }

        @Override
        public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed so the row gets its layout params, and attachToRoot is false
            // because RecyclerView attaches the row itself.
            return new SearchViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_recycleview_item, parent, false), context);
        }

        @Override
        public void onBindViewHolder(SearchViewHolder holder, int position) {
            final OptionalGroupEntity entity = getItem(position);
            holder.nameView.setText(entity.getGroupName());
            // Rows take one of three looks: the picked row gets the pressed checkbox, a row
            // flagged by markSelected gets the unavailable icon and greyed text, and any other row
            // gets the normal checkbox. The pick is tested first, so a flagged row that setItems
            // pre-selected still draws as picked.
            if (selectedIndex == position) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.color_tv_black));
                holder.checkBox.setBackgroundResource(R.drawable.icon_checkbox_press);
                holder.checkBox.setSelected(true);
            } else {

                if(entity.isSelected()){ //已选中
                    holder.checkBox.setBackgroundResource(R.drawable.ico_tupu_bukexuan_yuan);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_btn_unclickbg));
                }
                else { //未选中
                    holder.checkBox.setBackgroundResource(R.drawable.icon_checkbox_normal);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_tv_black));
                }


                // The checkbox's selected state follows the pick alone; a flagged row stays
                // unselected.
                holder.checkBox.setSelected(false);
            }


        }

        public void toggleSelection(int pos) {

            // A flagged row can be neither picked nor unpicked by a tap.
            if( getItem(pos).isSelected()) return; //已选中过的不给点击

            // Tapping the picked row clears the pick, and tapping any other row moves the pick
            // there. From 2, tapping 2 gives -1 and tapping 0 gives 0. The whole list is redrawn
            // so the old row loses its mark.
            if (selectedIndex == pos) {
                selectedIndex = -1;
            } else {
                selectedIndex = pos;
            }

            notifyDataSetChanged();

        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public OptionalGroupEntity getItem(int i) {
            return items.get(i);
        }

        public OptionalGroupEntity getSelectedItem() {
            // With nothing picked, get(-1) throws IndexOutOfBoundsException. Both join methods
            // return early on -1 before reaching this call.
            return items.get(selectedIndex);
        }

        public int getSelectedPosition() {
            return selectedIndex;
        }
    }

    /*
     * 加入组
     * */
    public void submitGroupSelection(String authorId, String userName, String OpenToId, String position, String Tags) {
        // Sends the join request, storing the chosen group in Constants on success. Handler codes: -3 no
        // network or a failed request, -4 nothing selected or return code 100, -5 code 200, -6 code 400, 202 for code
        // 202, -7 success. Any other code arrives as 0.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Connectivity is checked before the pick, so an offline user gets -3 even when no row
            // is picked.
            handler.sendEmptyMessage(-3);
            return;
        }

        if (selectedIndex == -1) {
            handler.sendEmptyMessage(-4);
            return;
        }

        // The chosen group is stored in Constants only once the join has succeeded.
        final OptionalGroupEntity selectedGroup = adapter.getItem(selectedIndex);
        final String selectedGroupId = selectedGroup.getGroupId();

        // Sends Constants.userId and Constants.userToken, which the login view model sets,
        // together with the type and id of the picked group.
        RetrofitServiceImpl.getInstance(context).addRelationItem(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                // The cast is unchecked. handleResult ignores a null value, so the handler then
                // receives no message at all.
                handleResult((Result<OptionalGroupEntity>) value);

            }

            @Override
            public void onError(Throwable e) {
                // The error is dropped and only the code reaches the handler.
                handler.sendEmptyMessage(-3);
            }

            @Override
            public void onComplete() {

            }

            // This runs when the response arrives, but uses the group id captured when the request
            // was sent.
            public void handleResult(Result<OptionalGroupEntity> obj) {
                if (obj != null) {
                    Message message = new Message();

                    if (obj.getReturncode().equals("0")) {
                        message.what = -7;
                        Constants.selectedGroup = selectedGroup;
                        Constants.groupChanged = true;

                        /*修改组对象数组里面的对应ID组人员数量*/
                        for (int j = 0; j < Constants.groupList.size(); j++) {
                            // Only the first list entry with the sent id is updated. Its new total
                            // is the one the server returned, or the old total plus one when the
                            // response has no data, e.g. 4 becomes 5.
                            if (Constants.groupList.get(j).getGroupId().equals(selectedGroupId)) {


                                int count=0;
                                OptionalGroupEntity entity=   obj.getData();

                                if(entity!=null){
                                    count=  entity.getTotal();
                                }else {
                                    count= Constants.groupList.get(j).getTotal() + 1;
                                }

                                Constants.groupList.get(j).setTotal(count);
                                // Saves the updated entry under Constants.userId, then closes the
                                // database helper straight away.
                                SqliteDataManager.getInstance(context).updateGroupTotal(Constants.userId, Constants.groupList.get(j));
                                SqliteDataManager.getInstance(context).close();
                                break;
                            }
                        }

                    }
                    else if (obj.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (obj.getReturncode().equals("202")) {
                        message.what = 202;
                    } else if (obj.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    // The whole result is attached so the handler can read its fields.
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }
        }, Constants.userId, Constants.userToken, authorId, userName,OpenToId,position,Tags,getAdapter().getSelectedItem().getGroupType(),getAdapter().getSelectedItem().getGroupId());

    }


    /*
     * 加入组
     * */
    public void commitGroupSelection(String groupName) {
        // Follows the same flow and message codes as submitGroupSelection, but goes through
        // addToGroup. It sends only the user's id and token, the picked group's id and groupName.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(-3);
            return;
        }

        if (selectedIndex == -1) {
            handler.sendEmptyMessage(-4);
            return;
        }

        // Captured here so the success branch updates the group whose id was sent.
        final OptionalGroupEntity selectedGroup = adapter.getItem(selectedIndex);
        final String selectedGroupId = selectedGroup.getGroupId();

        RetrofitServiceImpl.getInstance(context).addToGroup(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((Result<OptionalGroupEntity>) value);

            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(-3);
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(Result<OptionalGroupEntity> obj) {
                if (obj != null) {
                    Message message = new Message();

                    if (obj.getReturncode().equals("0")) {
                        message.what = -7;
                        Constants.selectedGroup = selectedGroup;
                        Constants.groupChanged = true;

                        /*修改组对象数组里面的对应ID组人员数量*/
                        for (int j = 0; j < Constants.groupList.size(); j++) {
                            // As in submitGroupSelection, the total comes from the response, or
                            // the stored total is raised by one when the response has no data.
                            if (Constants.groupList.get(j).getGroupId().equals(selectedGroupId)) {


                                int count=0;
                                OptionalGroupEntity entity=   obj.getData();

                                if(entity!=null){
                                    count=  entity.getTotal();
                                }else {
                                    count= Constants.groupList.get(j).getTotal() + 1;
                                }

                                Constants.groupList.get(j).setTotal(count);
                                SqliteDataManager.getInstance(context).updateGroupTotal(Constants.userId, Constants.groupList.get(j));
                                SqliteDataManager.getInstance(context).close();
                                break;
                            }
                        }

                    }
                    else if (obj.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (obj.getReturncode().equals("202")) {
                        message.what = 202;
                    } else if (obj.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }
        }, Constants.userId, Constants.userToken, getAdapter().getSelectedItem().getGroupId() ,groupName);

    }

    /**
     * Shows the loading dialog, which onError or onComplete hides. Handler codes: -3 no network
     * or a failed request, -1 success, -4 code 100, -5 code 200, -6 code 400, -11 code 201. Other codes arrive as 0.
     */
    public  void  fetchGroupIds(String groupId ,String userAccount,String systemToken ,String fields  )
    {

        // One Message is built before the request and filled in by whichever callback fires first,
        // either onError or handleResult.
        final Message message = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(-3);
            return;
        }
        // Shown only after the network check, so the offline path returns with no dialog open.
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).getIncludeSubList(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((Result<ArrayList<String>>) value);

            }

            @Override
            public void onError(Throwable e) {
                message.what=-3;
                loadingDialog.dismiss();
                handler.sendMessage(message);
            }

            @Override
            public void onComplete() {
                // handleResult never dismisses the dialog; this callback or onError closes it.
                loadingDialog.dismiss();
            }

            public void handleResult(Result<ArrayList<String>> obj) {
                if(obj!=null){
                    // Codes 0, 100, 200, 400 and 201 map to -1, -4, -5, -6 and -11.
                    if (obj.getReturncode().equals("0")) {
                        message.what = -1;
                    }
                    else if (obj.getReturncode().equals("100")) {
                        message.what = -4;
                    }
                    else if (obj.getReturncode().equals("200")) {
                        message.what = -5;
                    }
                    else if (obj.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    else if (obj.getReturncode().equals("201")){
                        message.what = -11;
                    }

                    // The attached result carries the list of strings for the handler to read. A
                    // null result sends nothing and leaves the dialog to onComplete.
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }
        },groupId,userAccount,systemToken,fields);
    }


}
