/*
 * Shows a list of cloud groups, each row a status icon plus the group name with its member total,
 * and turns taps into sync actions. A row's group type picks its look and action:
 * Constants.synchroState marks it synced and Constants.noSynchroState unsynced. Tapping the icon
 * of a synced row asks the view model to quit the group. An unsynced row is checked against the
 * current user's group-count and member-count limits before joining, possibly through a confirm
 * dialog. Tapping elsewhere on a row opens the group's detail activity.
 */
package com.zaltario.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeto.model.OptionalGroupEntity;
import com.example.uilibrary.R;
import com.zaltario.manager.DialogManager;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.TipsDialog;
import com.zaltario.view.activity.CloudGroupItemsCheckingActivity;
import com.zaltario.viewmodel.SynchCloudGroupsViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class SynchCloudGroupsAdapter extends BaseAdapter {
    /**
     * Null until a list is first supplied; getCount and getItem treat null as empty, and the
     * mutators create a fresh list when needed.
     */
    private ArrayList<OptionalGroupEntity> mDataList = null;
    private Context mContext;
    private boolean isLocal = true;
    private Activity activity;

    public SynchCloudGroupsViewModel viewModel;

    /**
     * The activity is used only to get the view model's group adapter for the group-count check;
     * the context inflates rows, opens the detail screen and hosts the dialog.
     */
    public SynchCloudGroupsAdapter(Activity activity,Context context, SynchCloudGroupsViewModel model, boolean isLocal) {
        viewModel=model;
        mContext = context;
        this.isLocal = isLocal;
        this.activity=activity;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes to that
     * list show on the next refresh.
     */
    public void notifyDataSetChanged(ArrayList<OptionalGroupEntity> lst) {
        mDataList = lst;
        super.notifyDataSetChanged();
    }

    public OptionalGroupEntity getData(int index) {
        return mDataList.get(index);
    }

    public ArrayList<OptionalGroupEntity> getDataList() {
        return mDataList;
    }

    /**
     * Refills the held list in place. If that list came from notifyDataSetChanged(lst) or setData,
     * it is the caller's own list, so the caller's list is emptied and refilled as well.
     */
    public void setDataList(Collection<OptionalGroupEntity> lst) {
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        mDataList.clear();
        this.mDataList.addAll(lst);
        this.notifyDataSetChanged();
    }

    public void clear() {
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        mDataList.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Appends without calling notifyDataSetChanged, so the new rows only show after a later notify
     * call.
     */
    public void addAll(Collection<OptionalGroupEntity> lst) {
        if (mDataList == null) {
            this.mDataList = new ArrayList<>();
        }
        this.mDataList.addAll(lst);
    }

    /**
     * A null or empty collection leaves the current data untouched; a non-empty one must be an
     * ArrayList, since it is cast and held as is.
     */
    public void setData(Collection<OptionalGroupEntity> lst) {
        if (lst != null && lst.size() != 0) {
            mDataList = (ArrayList<OptionalGroupEntity>)lst;
            this.notifyDataSetChanged();
        }
    }

    public void addSingleData(OptionalGroupEntity obt) {
        if (this.mDataList == null) {
            this.mDataList = new ArrayList();
        }

        this.mDataList.add(obt);
        this.notifyDataSetChanged();
    }

    /**
     * Removes only the first row whose group id equals obt's, so each entry's group id must be
     * non-null; a refresh runs even when nothing matched.
     */
    public void deleteSingleData(OptionalGroupEntity obt) {
        if (this.mDataList == null || this.mDataList.size() == 0) {
            return;
        }

        for(int i = 0; i < this.mDataList.size(); ++i) {
            if(this.mDataList.get(i).getGroupId().equals(obt.getGroupId())) {
                this.mDataList.remove(i);
              break;
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDataList == null || mDataList.size() <= position) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored in a recycled view's tag; a view without a ViewHolder tag is
        // inflated fresh and tagged.
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_synch_cloudgroups_item, null);
            holder = new ViewHolder();
            holder.layout_parent=convertView.findViewById(R.id.layout_parent);
            holder.layout_statusicon=convertView.findViewById(R.id.layout_statusicon);
            holder.groupstatusIcon=convertView.findViewById(R.id.groupstatusIcon);
            holder.groupName=convertView.findViewById(R.id.groupName);
            convertView.setTag(holder);
        }

        if (mDataList != null && mDataList.size() > 0
                     && mDataList.size() > position) {
            String synchstr=mDataList.get(position).getGroupType();
            if (synchstr.equals(Constants.synchroState)){
                holder.groupstatusIcon.setBackgroundResource(R.drawable.ico_yichu_zhongduanzuhe);

                // The limit stays 0 when no user or level info is loaded, so any group with a
                // total above 0 is then shown in red.
                int maxitem_count=0;
                if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null ){
                    maxitem_count=Constants.currentUser.getLv_info().getFin_item_max();
                }
                // groups above the member limit show their total in red
                if(mDataList.get(position).getTotal()>maxitem_count){
                    // The name is HTML-escaped before going into the markup, so characters such as
                    // < in a name show as text. E.g. name A with total 60 over a limit of 50 gives
                    // A(60) with 60 in red.
                    String buffer=TextUtils.htmlEncode(String.valueOf(mDataList.get(position).getGroupName()))+"(<font color='#FF0000'>"+mDataList.get(position).getTotal()+"</font>)";
                    holder.groupName.setText(Html.fromHtml(buffer));
                }else {
                    holder.groupName.setText(mDataList.get(position).getGroupName()+"("+mDataList.get(position).getTotal()+")");
                }
                holder.layout_parent.setBackgroundResource(R.drawable.shape_listitem_bg_grat);
            }else if (synchstr.equals(Constants.noSynchroState)){
                holder.groupstatusIcon.setBackgroundResource(R.drawable.add_terminal_group);
                holder.groupName.setText(mDataList.get(position).getGroupName()+"("+mDataList.get(position).getTotal()+")");
                holder.layout_parent.setBackgroundResource(R.drawable.shape_listitem_stroke_gray);
            }

        }

        // Listeners are set again on every bind so a recycled view acts on its current position;
        // the entity goes out as a Serializable extra named bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("bean", (Serializable) mDataList.get(position));
                intent.setClass(mContext, CloudGroupItemsCheckingActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.layout_statusicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                   if (mDataList.get(position).getGroupType().equals(Constants.synchroState)){
                       viewModel.quitGroup(mDataList.get(position));
                   }else if(mDataList.get(position).getGroupType().equals(Constants.noSynchroState)){
                       // With no user or level info the group limit stays 0, so the check below
                       // always shows the limit tip.
                       int fin_sub_max=0;
                       if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null){
                           fin_sub_max=Constants.currentUser.getLv_info().getFin_sub_max();
                       }

                       // Counts the groups already in the view model's group adapter. E.g. a limit
                       // of 5 with 5 groups there shows the tip instead of joining.
                       int morecount=viewModel.getGroupAdapter(activity).getCount();

                       if(morecount>=fin_sub_max){
                           DialogManager.getInstance().showFinLimitTips();
                       }else{
                           int maxitem_count=0;
                           if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null ){
                               maxitem_count=Constants.currentUser.getLv_info().getFin_item_max();
                           }
                           if(mDataList.get(position).getTotal()>maxitem_count){
                               initItemsTipDialog(mDataList.get(position));
                           }else {
                               viewModel.joinGroup(mDataList.get(position));
                           }
                       }
                   }
            }
        });
        return convertView;
    }

    /**
     * The positive button joins the given group and dismisses; the negative button only dismisses.
     */
    public void initItemsTipDialog(OptionalGroupEntity bean){
        final  TipsDialog builder = new TipsDialog(this.mContext,
                R.style.MyDialog);
        builder.setContentViews();
        builder.setTitle("提示");

        // Stays null when no user or level info is loaded, leaving the dialog without text.
        // Otherwise it states the level's per-group member maximum and that continuing syncs only
        // the first that many members.
        String contentStr=null;
        if (Constants.currentUser != null && Constants.currentUser.getLv_info() != null ){
             contentStr=Constants.currentUser.getLv_info().getLv_type()+
                     "单个组合最大成员数量为"+Constants.currentUser.getLv_info().getFin_item_max()+"个，" +
                     "继续同步将默认同步前"+Constants.currentUser.getLv_info().getFin_item_max()+"个。";
        }
        builder.setContent(contentStr);
        builder.setPositiveButton("继续同步",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewModel.joinGroup(bean);
                        builder.dismiss();
                    }
                });
        builder.setNegativeButton("取消同步",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Caches a row's views in its tag; layout_statusicon is the tap target for joining or
     * quitting.
     */
    public class ViewHolder {
        RelativeLayout layout_parent;
        RelativeLayout layout_statusicon;
        ImageView groupstatusIcon;
        TextView groupName;
    }
}
