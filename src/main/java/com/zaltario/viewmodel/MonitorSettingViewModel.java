/*
 * Manages a screen for choosing optional groups: two swipe-menu lists, each backed by a
 * SwipeMenuAdapter tied to its own SwipeMenuRecyclerView, are filled from server data and edited
 * locally by removing and dragging rows. loadGroups fetches the user's groups, refreshGroups the
 * team's groups, and saveGroupSettings sends the selected lists back. Each shows the loading
 * dialog around its request and reports to the Handler with a Message whose what tells the three
 * calls apart: -1, -2 and -3 on success. The screen reads msg.obj and can fill the adapters with
 * setGroups.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityMonitorManagerBinding;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.JsonParseUtil;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.widget.recyclerview.swipe.SwipeMenuRecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 自选组件的ViewModel
 */
public class MonitorSettingViewModel {

    private Context context;
    private ActivityMonitorManagerBinding binding;

    /**
     * Created on first request by getPrimaryAdapter and getSecondaryAdapter; saveGroupSettings
     * reads these, so each must exist before its list is marked selected.
     */
    private SwipeMenuAdapter primaryAdapter = null;
    private SwipeMenuAdapter secondaryAdapter = null;
    private Handler handler = null;
    private LoadingDialog loadingDialog = null;

    public MonitorSettingViewModel(Context context, ActivityMonitorManagerBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        this.loadingDialog = new LoadingDialog(context);
    }

    /**
     * The recyclerView is bound only on first creation; later calls with another view still return
     * the adapter tied to the first one.
     */
    public SwipeMenuAdapter getPrimaryAdapter(final SwipeMenuRecyclerView recyclerView) {
        if (primaryAdapter == null) {
            primaryAdapter = new SwipeMenuAdapter(context, recyclerView);
        }
        return primaryAdapter;
    }

    public SwipeMenuAdapter getSecondaryAdapter(final SwipeMenuRecyclerView recyclerView) {
        if (secondaryAdapter == null) {
            secondaryAdapter = new SwipeMenuAdapter(context, recyclerView);
        }

        return secondaryAdapter;
    }


    //加载自选组件
    public void loadGroups() {

        //连接不上网络时候，加载数据报错，处理
        if (!NetworkUtils.isNetworkAvailable(context)) {
            // Without a network this screen signals 502, not 0, and the loading dialog is never
            // shown.
            handler.sendEmptyMessage(502);
            return;
        }

        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).fetchOptionalGroupsByUser(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object result) {
                handleResult((Result<ArrayList<OptionalGroupEntity>>) result);
            }

            @Override
            public void onError(Throwable t) {
                loadingDialog.dismiss();
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {

            }

            // Success "0" maps to -1 here, marking the user's groups; "100", "200" and "400" give
            // -4, -5 and -6, and any other code leaves what at 0. The Result itself goes in
            // msg.obj.
            public void handleResult(Result<ArrayList<OptionalGroupEntity>> obj) {
                // Dismissed before the code check, so the dialog closes on every onNext response,
                // null or not.
                loadingDialog.dismiss();
                if (obj != null) {
                    //按返回码转换为消息类型
                    Message msg = new Message();
                    if (obj.getReturncode().equals("0")) {
                        msg.what = -1;
                    } else if (obj.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (obj.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }
        }, Constants.userId, Constants.userToken);

    }

    //重新加载自选组件
    public void refreshGroups() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (handler != null) {
                handler.sendEmptyMessage(502);
            }
            return;
        }
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).fetchOptionalGroupsByTeam(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object result) {
                handleResult((Result<ArrayList<OptionalGroupEntity>>) result);
            }

            @Override
            public void onError(Throwable t) {
                handler.sendEmptyMessage(-8);
                loadingDialog.dismiss();
            }

            @Override
            public void onComplete() {

            }

            // Success maps to -2 so the handler can tell a team refresh from loadGroups. Only
            // "400" becomes -6; "200" and every unlisted code leave what at 0.
            public void handleResult(Result<ArrayList<OptionalGroupEntity>> obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    //按返回码转换为消息类型，"200"不设置类型
                    Message msg = new Message();
                    if (obj.returncode.equals("0")) {
                        msg.what = -2;
                    } else if (obj.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (!obj.returncode.equals("200") && obj.returncode.equals("400")) {
                        msg.what = -6;
                    }

                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }
        }, Constants.userId, Constants.userToken);
    }

    //保存自选组件
    public void saveGroupSettings(boolean isCommonSelected, boolean isDeptSelected) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            //连接不上，保存报错，处理
            handler.sendEmptyMessage(502);
            return;
        }
        // Builds the JSON from the selected lists only; an unselected list is passed as null, and
        // a selected one needs its adapter to exist or this throws NullPointerException. E.g. with
        // only common selected the call gets primaryAdapter's groups and null.
        String groupTypeJson = JsonParseUtil.buildGroupTypeJson(isCommonSelected ? primaryAdapter.getGroups() : null, isDeptSelected ? secondaryAdapter.getGroups() : null);
        loadingDialog.show();
        RetrofitServiceImpl.getInstance(context).updateInstitutionSubscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object result) {
                handleResult((Result) result);
            }

            @Override
            public void onError(Throwable t) {
                loadingDialog.dismiss();
                handler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {

            }

            public void handleResult(Result obj) {
                loadingDialog.dismiss();
                if (obj != null) {
                    //按返回码转换为消息类型
                    Message message = new Message();
                    // Success maps to -3, distinct from the two loading calls.
                    if (obj.getReturncode().equals("0")) {
                        message.what = -3;
                    } else if (obj.getReturncode().equals("100")) {
                        message.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        message.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        message.what = -6;
                    }
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }
        }, Constants.userId, Constants.userToken, groupTypeJson);

    }

    /**
     * Row holder shared by both lists: the delete icon opens the row's right swipe menu, and
     * pressing the sort handle starts a drag of the row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        TextView nameText;
        LinearLayout sortView;
        ImageView deleteIcon;
        /**
         * Not set by the constructor; newViewHolder assigns it right after, and both listeners
         * need it before any touch or click arrives.
         */
        SwipeMenuRecyclerView recyclerView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_grouptype);
            this.sortView = (LinearLayout) itemView.findViewById(R.id.icon_sort);
            this.deleteIcon = (ImageView) itemView.findViewById(R.id.icon_delete);
            this.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current adapter position, so it follows the row after
                    // items move or are removed.
                    recyclerView.smoothOpenRightMenu(getAdapterPosition());
                }
            });
            this.sortView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Delegates to the holder's own onTouch so the sort handle shares its drag
                    // logic.
                    return MyViewHolder.this.onTouch(v, event);
                }
            });
        }

        public void startDrag() {
            recyclerView.startDrag(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial press acts: it closes any open swipe menu, then starts dragging
            // this row. Returning false means the listener does not consume the event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                recyclerView.smoothCloseMenu();
                recyclerView.startDrag(this);
            }
            return false;
        }
    }

    /**
     * Backs one list of groups; the list object belongs to the adapter and is refilled in place,
     * so getGroups hands out the live list that saveGroupSettings serializes.
     */
    public class SwipeMenuAdapter extends RecyclerView.Adapter<MyViewHolder> {

        public boolean swipeEnabled = false;
        private Context context;

        private LayoutInflater inflater;
        private SwipeMenuRecyclerView recyclerView;

        protected ArrayList<OptionalGroupEntity> groups = new ArrayList<>();


        public SwipeMenuAdapter(Context context, SwipeMenuRecyclerView recyclerView) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.recyclerView = recyclerView;
        }

        public ArrayList<OptionalGroupEntity> getGroups() {
            return groups;
        }

        public void removeGroup(int position) {
            // Out-of-range positions are ignored; a valid one is removed and animated with
            // notifyItemRemoved, e.g. position 2 in a list of 3 removes the last row.
            if (groups != null && position >= 0 && position < groups.size()) {
                groups.remove(position);
                notifyItemRemoved(position);
            }
        }

        /**
         * A null collection leaves the current list untouched; otherwise the list is replaced
         * wholesale and fully redrawn.
         */
        public void setGroups(Collection<OptionalGroupEntity> groups) {
            if (groups == null)
                return;

            this.groups.clear();
            this.groups.addAll(groups);
            this.notifyDataSetChanged();
        }

        public void clearGroups() {
            if (groups == null) {
                return;
            }
            this.groups.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        public MyViewHolder newViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder;
            // Inflates with the parent's context and attachToRoot false, since RecyclerView
            // attaches the row itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_swipe, parent, false);
            holder = new MyViewHolder(itemView);
            // Gives the holder this adapter's SwipeMenuRecyclerView so its menu and drag calls
            // reach the right list.
            holder.recyclerView = this.recyclerView;
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public void bindItem(MyViewHolder holder, int position) {
            bindGroupText(holder, position);
        }


        @Override
        public int getItemCount() {
            if (groups == null)
                return 0;
            else
                return groups.size();
        }

        public void bindGroupText(MyViewHolder holder, int position) {
            OptionalGroupEntity group = this.getGroups().get(position);
            // Shows the name with its total in parentheses, e.g. a group named Bonds with total 12
            // reads "Bonds(12)".
            holder.nameText.setText(group.getGroupName() + "(" + group.getTotal() + ")");
        }

        public boolean isSwipeEnabled() {
            return swipeEnabled;
        }
    }
}
