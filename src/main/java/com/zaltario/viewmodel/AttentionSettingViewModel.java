/*
 * Drives a push-notification settings screen. A list adapter shows each group with its push switch
 * and its plan, and two methods send either one group's push change or the overall push switch to
 * the server. Each request first checks connectivity and shows a loading dialog. It then reports
 * to the caller's Handler with a Message whose what code encodes the server return code, with the
 * Result attached as obj. On a successful per-group change, the adapter's entry is flipped, saved
 * to the local SQLite store and redrawn. getAdapter must have run before either request succeeds,
 * because both success paths use the adapter directly.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityAttentionSettingBinding;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.NotificationsUtils;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.PlanSelectingActivity;
import com.zaltario.view.activity.PushSettingActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;

public class AttentionSettingViewModel {
    private Context context = null;
    private Handler handler = null;
    private ActivityAttentionSettingBinding binding;
    /**
     * Created lazily by getAdapter. getCurrentAdapter returns this field as is, so it is null
     * until getAdapter has been called once.
     */
    private DataAdapter adapter = null;
    /**
     * One dialog is shared by both requests: each request shows it, and onError or onComplete
     * dismisses it.
     */
    private LoadingDialog loadingDialog = null;

    public AttentionSettingViewModel(Context context, ActivityAttentionSettingBinding binding,
                                     Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
        this.loadingDialog = new LoadingDialog(context);
    }

    /**
     * Builds the adapter on the first call and returns the same instance afterwards, so the list
     * and the push callbacks work on one group list.
     */
    public DataAdapter getAdapter() {
        if (adapter == null) {
            adapter = new DataAdapter(context);
        }
        return adapter;
    }

    public DataAdapter getCurrentAdapter() {
        return adapter;
    }


    /**
     * Sends groupPushStatus for groupId to the server, and uses position to find the row in the
     * adapter again on success. With no network the handler gets -3 and no request is made.
     */
    public void togglePush(String groupId, String groupPushStatus, final int position){
        // Created up front and declared final so that the anonymous observer's callbacks can fill
        // it in and send it.
        final Message msg = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(-3);
            return;
        }

        loadingDialog.show();

        String userId = Constants.userId;
        String userToken = Constants.userToken;

        RetrofitServiceImpl.getInstance(context).updatePushStatus(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                // handleResult does not close the dialog; onComplete or onError closes it.
                handleResult((Result) value);
            }

            @Override
            public void onError(Throwable e) {
                msg.what = -8;
                loadingDialog.dismiss();
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            public void handleResult(Result result) {
                if (result != null) {
                    if (result.getReturncode().equals("0")) {
                        // The local flag is flipped from its current value rather than set from
                        // groupPushStatus: "1" becomes "0", and anything else, including null,
                        // becomes "1".
                        if ("1".equals(adapter.getGroups().get(position).getGroupPush())) {
                            adapter.getGroups().get(position).setGroupPush("0");
                            // The changed entity is written for the current user, and the store is
                            // closed right after each write.
                            SqliteDataManager.getInstance(context).updateGroupPushStatus(
                                    Constants.userId, adapter.getGroups().get(position));
                            SqliteDataManager.getInstance(context).close();
                        }else{
                            adapter.getGroups().get(position).setGroupPush("1");
                            SqliteDataManager.getInstance(context).updateGroupPushStatus(
                                    Constants.userId, adapter.getGroups().get(position));
                            SqliteDataManager.getInstance(context).close();
                        }
                        adapter.notifyDataSetChanged();
                        // Return codes map as follows: "0" gives 4 here, "100" gives -4, "200"
                        // gives -5, "400" gives -6 and "201" gives -11. Any other code leaves what
                        // at 0, and the message is still sent with the Result.
                        msg.what = 4;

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
                    handler.sendMessage(msg);
                }
            }
        }, userId, userToken, groupId, groupPushStatus);
    }

    /**设置推送状态*/
    public void setPushStatus(final String pushStatus) {
        // Sends the overall push switch for the current user; no local storage is touched. No
        // network gives -3, and a failed request gives -8.
        final Message msg = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(-3);
            return;
        }

        loadingDialog.show();

        String userId = Constants.userId;
        String userToken = Constants.userToken;

        RetrofitServiceImpl.getInstance(context).updateTotalPushStatus(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                handleResult((Result) value);
            }

            @Override
            public void onError(Throwable e) {
                msg.what = -8;
                loadingDialog.dismiss();
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            public void handleResult(Result result) {
                if (result != null) {
                    if (result.getReturncode().equals("0")) {
                        // On success, "1" reports 2 and "0" reports 3; any other pushStatus leaves
                        // what at 0. Rows are only redrawn and their group flags stay as they
                        // were; setAllGroupPush is the method that changes every row's flag.
                        if (pushStatus.equals("1")) {
                            msg.what = 2;
                        }else if (pushStatus.equals("0")){
                            msg.what = 3;
                        }
                        adapter.notifyDataSetChanged();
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
                    handler.sendMessage(msg);
                }
            }
        }, userId, userToken, pushStatus);
    }



    /**
     * List adapter over the user's groups. Each row shows a name, a plan and a push icon, and its
     * two clickable areas either open plan selection or toggle push through the outer view model.
     */
    public class DataAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        /**
         * setGroups replaces this list wholesale; togglePush and setAllGroupPush change its
         * entries in place.
         */
        protected ArrayList<OptionalGroupEntity> groups = new ArrayList<>();

        public DataAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        public ArrayList<OptionalGroupEntity> getGroups() {
            return groups;
        }

        /**
         * The argument must be an ArrayList, or the cast throws ClassCastException. The old list
         * is cleared before the reference is swapped, so any other holder of that old list sees it
         * emptied.
         */
        public void setGroups(Collection<OptionalGroupEntity> groups) {
            this.groups.clear();
            this.groups = (ArrayList<OptionalGroupEntity>) groups;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // This check covers setGroups(null), which leaves groups null after the cast.
            if (groups == null) return 0;
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            if (groups == null || groups.size() <= 0)
                return null;
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses the recycled row only when its tag holds a ViewHolder. Otherwise it inflates
            // a fresh row and caches the row's child views in the tag.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.recycleview_group_setting_item, null);
                holder = new ViewHolder();
                holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
                holder.planName = (TextView) convertView.findViewById(R.id.planName);
                holder.pushIcon = (ImageView) convertView.findViewById(R.id.icon_push_stats);
                holder.pushStatusLayout = (RelativeLayout) convertView.findViewById(R.id.layout_push_status);
                holder.groupPlanLayout = (RelativeLayout) convertView.findViewById(R.id.layout_group_plan);
                convertView.setTag(holder);
            }
            final OptionalGroupEntity entity = groups.get(position);
            holder.groupName.setText(entity.getGroupName());

            // The icon shows open only when the group's flag is non-null and not "0" and the app
            // may post notifications. For example, flag "1" with notifications blocked still shows
            // closed.
            if (entity.getGroupPush()!=null && !entity.getGroupPush().equals("0")) {

                //判断应用是否允许推送
                if (NotificationsUtils.isNotificationEnabled(context)){
                    holder.pushIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_set_open ));
                }else {
                    holder.pushIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_set_close ));
                }

            }else{
                holder.pushIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_set_close ));
            }

            holder.planName.setText(entity.getPlanname());
            // Starts plan selection from the activity ViewManager reports as current, with the
            // entity as extra "bean". The result therefore returns to that activity under
            // PushSettingActivity's request code.
            holder.groupPlanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("bean",entity);
                    intent.setClass(context, PlanSelectingActivity.class);
                    ViewManager.getInstance().getCurrentActivity().startActivityForResult(intent, PushSettingActivity.REQUESTCODE_SELECTING_PLAN);
                }
            });
            holder.pushStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断应用是否允许推送
                    if (NotificationsUtils.isNotificationEnabled(context)){
                        // Asks for the opposite of the current flag: "1" asks for "0", and
                        // anything else asks for "1". The position captured in this getView call
                        // lets togglePush find the row again.
                        if ("1".equals(entity.getGroupPush())){
                            togglePush(entity.getGroupId(), "0", position);
                        }else{
                            togglePush(entity.getGroupId(), "1", position);
                        }
                    }else{
                        // When notifications are blocked, no request is sent and the system
                        // notification settings are opened instead.
                        NotificationsUtils.openNotificationSettings(context);
                    }
                }
            });
            return convertView;
        }


        /**
         * Sets every group's flag to entityPlan, redraws, then saves all groups for the current
         * user in one call and closes the store. A null or empty list returns before the database
         * is touched.
         */
        public void setAllGroupPush(String entityPlan){
            if (groups == null || groups.size()==0) {
                return;
            }
            for (int i=0;i<groups.size();i++){
                groups.get(i).setGroupPush(entityPlan);
            }
            this.notifyDataSetChanged();
            SqliteDataManager.getInstance(context).updatePushStatuses(Constants.userId, groups);
            SqliteDataManager.getInstance(context).close();
        }

        /**
         * Keeps the row's child views so that getView can skip findViewById on reused rows.
         */
        public class ViewHolder {
            TextView groupName;
            TextView planName;
            ImageView pushIcon;
            RelativeLayout pushStatusLayout;
            RelativeLayout groupPlanLayout;
        }
    }
}
