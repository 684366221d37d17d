/*
 * Feeds a pinned-header expandable list: groups come from groupData and each group's rows from the
 * childrenData list stored under that group's index. Every group gets mBottomCount extra trailing
 * rows used as a footer: group 0 gets an "add local group" footer, every other group a cloud-sync
 * footer. setData installs the lists, expands every group and records each as status 1 in
 * groupStatusMap; getChildView then binds entry rows, whose photos load through Glide and finish
 * binding in a callback. getHeaderState and configureHeader let the list view draw and push up a
 * floating copy of the current group row.
 */
package com.zaltario.view.fragment.MonitorViews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Functions;
import com.elmeto.model.BaseNewsEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.zaltario.manager.DialogManager;
import com.zaltario.utils.ClipboardUtil;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.activity.GroupDetailActivity;
import com.zaltario.view.activity.HtmlWebViewActivity;
import com.zaltario.view.activity.SynchCloudGroupsActivity;
import com.zaltario.view.fragment.NewsFlashViews.PinnedHeaderExpandableListView;
import com.zaltario.viewmodel.MonitorViewModel;
import com.zaltario.widget.zoom.MultiShapeView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Child rows come in three types (content, local footer, cloud footer), so getChildTypeCount
 * returns 3 to let the list keep a separate recycle pool for each.
 */
public class MonitorHeaderExpandableAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter {

    public static final int ITEM_TYPE_CONTENT = 0;
    public static final int ITEM_TYPE_CLOUD_BOTTOM = 2;
    public static final int ITEM_TYPE_LOCAL_BOTTOM = 1;

    // 所有一级组节点
    private ArrayList<OptionalGroupEntity> groupData = new ArrayList<OptionalGroupEntity>();
    // 所有组内条目的集合
    // Map<一级组节点,该节点下所有条目的List>
    private HashMap<Integer, ArrayList<OptionalGroupEntity>> childrenData = new HashMap<Integer, ArrayList<OptionalGroupEntity>>();
    /**
     * Holds the h_150 dimension in pixels, or 200 when no Context was given; it is filled in by
     * initImageSize from the constructor.
     */
    private int rectSize = 0;
    /**
     * Number of footer rows appended to each group; getChildrenCount adds it, and when it is 0
     * getChildType never reports a footer type.
     */
    private int mBottomCount = 1;

    public MonitorViewModel viewModel;
    private LayoutInflater mLayoutInflater;
    /**
     * Per-group status keyed by group position, filled by setData and setGroupClickStatus and read
     * back by getGroupClickStatus for the pinned-header list.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();
    private LayoutInflater inflater;

    private PinnedHeaderExpandableListView listView;
    public Context mContext;

    /**
     * The list view must be the one this adapter is attached to, since setData expands its groups
     * and getHeaderState asks it which groups are expanded.
     */
    public MonitorHeaderExpandableAdapter(Context context, PinnedHeaderExpandableListView listView, MonitorViewModel viewModel) {
        this.viewModel = viewModel;
        mContext = context;
        this.listView = listView;
        inflater = LayoutInflater.from(mContext);
        initImageSize(mContext);
    }

    /**
     * The passed lists are stored as they are, not copied, so later changes the caller makes to
     * them, or that clearData makes, are shared by both sides. Each group index in groupData is
     * expected to have its list in childrenData under the same Integer key.
     */
    public void setData(HashMap<Integer, ArrayList<OptionalGroupEntity>> childrenData,
                        ArrayList<OptionalGroupEntity> groupData) {
        // Old statuses are dropped first so none survive for positions beyond the new group count.
        groupStatusMap.clear();
        this.groupData = groupData;
        this.childrenData = childrenData;
        int i;
        // 默认展开所有分组
        for (i = 0; i < getGroupCount(); i++) {
            listView.expandGroup(i);
            groupStatusMap.put(i, 1);
            // Removes the list's built-in expand arrow, because each group row draws its own
            // expanded or collapsed statusIcon.
            listView.setGroupIndicator(null);
        }
        for (i = 0; i < groupData.size(); i++) {
            groupStatusMap.put(i, 1);
        }
        notifyDataSetChanged();

    }

    /**
     * Empties the same list and map objects handed to setData instead of replacing them, then
     * redraws with zero groups.
     */
    public void clearData() {
        groupData.clear();
        childrenData.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits made through it change what the adapter shows.
     */
    public ArrayList<OptionalGroupEntity> getGroupData() {
        return groupData;
    }

    public HashMap<Integer, ArrayList<OptionalGroupEntity>> getChildrenData() {
        return childrenData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildTypeCount() {
        return 3;
    }

    /**
     * The last child of every group is the footer. Footer views are inflated fresh on each call
     * and never tagged, so the holder check further down never reuses them as entry rows.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if(isLastChild){
            BottomViewHolder holder = new BottomViewHolder();
            if(getChildType(groupPosition, childPosition)==ITEM_TYPE_LOCAL_BOTTOM) {
                convertView =inflater.inflate(com.example.uilibrary.R.layout.layout_addlocalgroup_footer,null);
                holder.layout_addgroup = (RelativeLayout)convertView.findViewById(com.example.uilibrary.R.id.layout_addgroup);
                holder.layout_addgroup.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        viewModel.showCreateGroupDialog();
                    }
                });
            }else{
                convertView = inflater.inflate(com.example.uilibrary.R.layout.layout_syncloudgroup_footer,null);
                holder.layout_syngroup  = (RelativeLayout)convertView.findViewById(com.example.uilibrary.R.id.layout_syngroup);
                holder.layout_pc_explain  = (LinearLayout)convertView.findViewById(com.example.uilibrary.R.id.layout_pc_explain);
                // A count of 1 means the group has only its footer and no entries, so the
                // explanation link is shown then.
                if(getChildrenCount(groupPosition)==1){
                    holder.layout_pc_explain.setVisibility(View.VISIBLE);
                }
                holder.layout_syngroup.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Sync is allowed only when the current user has a non-empty terminal user
                        // name; without a user, fin info or name, the bind-terminal tip is shown
                        // instead of opening the sync screen.
                        String fin_user = null;
                        if (Constants.currentUser != null) {
                            if (Constants.currentUser.getFin_info() != null)
                                fin_user = Constants.currentUser.getFin_info().getFin_user();
                        }

                        if (fin_user == null || fin_user.equals("")) {
                            DialogManager.getInstance().showBindTerminalTips();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, SynchCloudGroupsActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });
                holder.layout_pc_explain.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Opens a web page built from the current base URL plus the PC explanation
                        // path, with a fixed title passed as an extra.
                        Intent h5_intent = new Intent(mContext, HtmlWebViewActivity.class);
                        h5_intent.putExtra("param", Constants.currentBaseUrl + Constants.PC_EXPLAIN_PATH);
                        h5_intent.putExtra("title", "PC终端是什么？");
                        mContext.startActivity(h5_intent);
                    }
                });
            }
            return convertView;
        }
        ChildViewHolder holder = null;
        // Only views tagged with a ChildViewHolder are reused, so a recycled footer is never
        // mistaken for an entry row.
        if (convertView != null && convertView.getTag() instanceof ChildViewHolder) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = createChildrenView();
            holder = new ChildViewHolder();
            holder.tv_current_time = (TextView) convertView.findViewById(com.example.uilibrary.R.id.group_updateTime);
            holder.groupImage = (MultiShapeView) convertView.findViewById(com.example.uilibrary.R.id.group_headImage);
            holder.redPoint = (ImageView) convertView.findViewById(com.example.uilibrary.R.id.redpoint);
            holder.groupName = (TextView) convertView.findViewById(com.example.uilibrary.R.id.groupName);
            holder.news_content = (TextView) convertView.findViewById(com.example.uilibrary.R.id.news_content);

            holder.icon_push_status = (ImageView) convertView.findViewById(com.example.uilibrary.R.id.icon_push_status);

            convertView.setTag(holder);
        }
        // A reused row may still show another group's photo and red point, so both are reset
        // before binding; the red point is turned on again only by the image callback in setImage.
        holder.groupImage.setImageDrawable(mContext.getResources().getDrawable(com.example.uilibrary.R.drawable.default_photo));
        holder.redPoint.setVisibility(View.GONE);
        // Records which entity this row now shows, so a late Glide callback for an earlier entity
        // can tell the row has moved on.
        holder.boundEntity = childrenData.get(groupPosition).get(childPosition);

        // A push value of "0" shows the push-status icon; any other value hides it. A null value
        // would throw here.
        if (childrenData.get(groupPosition).get(childPosition).getGroupPush().equals("0")) {
            holder.icon_push_status.setVisibility(View.VISIBLE);
        } else {
            holder.icon_push_status.setVisibility(View.GONE);
        }
        holder.groupName.setText(childrenData.get(Integer.valueOf(groupPosition)).get(childPosition).getGroupName());
        BaseNewsEntity related = childrenData.get(groupPosition).get(childPosition).getRelated();
        // Emptied first, so a reused row keeps no other group's alert.
        holder.tv_current_time.setText("");
        holder.news_content.setText("");
        if (related != null) {
            if (related.getDate() != null && !Functions.isEmpty(related.getDate())) {
                String now_date = Functions.formatDate(related.getDate(), "yyyyMMddHHmmss");
                holder.tv_current_time.setText(now_date);
            }
            // The skip count decides the prefix: null, "" or "0" gives the bare title, "5" gives
            // "[5条]" plus the title, and "150" is over 99 so it gives "[99+]" plus the title. A
            // non-numeric value would make Integer.valueOf throw.
            if (related.getSkip() != null && !related.getSkip().equals("0") && !related.getSkip().equals("")) {
                if (Integer.valueOf(related.getSkip()) > 99) {
                    holder.news_content.setText("[99+]" + related.getTitle());
                } else {
                    holder.news_content.setText("[" + related.getSkip() + "条]" + related.getTitle());
                }
            } else {
                holder.news_content.setText(related.getTitle());
            }

        }

        // The photo is requested only when the entity has a head photo URL, built as trimPathTail
        // of the base URL for that path followed by the path itself; rows without one keep the
        // default photo.
        if (!Functions.isEmpty(childrenData.get(groupPosition).get(childPosition).getGroupHeadPhotoUrl())) {
            String imageUrl = StringUtils.trimPathTail(Constants.currentBaseUrl,
                    childrenData.get(Integer.valueOf(groupPosition)).get(childPosition).getGroupHeadPhotoUrl())
                    + childrenData.get(groupPosition).get(childPosition).getGroupHeadPhotoUrl();
            setImage(childrenData.get(groupPosition).get(childPosition), holder, imageUrl);
            holder.groupImage.setVisibility(View.VISIBLE);
        }
        // 设置二级列表监听事件
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupDetailActivity.class);
                intent.putExtra("bean", childrenData.get(Integer.valueOf(groupPosition)).get(childPosition));
                mContext.startActivity(intent);
            }
        });

        // A long press copies the shown group name and returns the copy call's result, so the
        // press counts as handled only when there was text to copy.
        final TextView tv_groupName = holder.groupName;
        if(tv_groupName != null) {
            convertView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    String text = tv_groupName.getText().toString();
                    if(!TextUtils.isEmpty(text)) {
                        return ClipboardUtil.copyText(text);
                    }
                    return false;
                }
            });
        }

        return convertView;
    }

    /**
     * Both row layouts are inflated with a null parent, so the list view sets their layout params
     * when it adds them.
     */
    private View createChildrenView() {
        return inflater.inflate(com.example.uilibrary.R.layout.fragment_optional_listview_item, null);
    }

    private View createGroupView() {
        return inflater.inflate(com.example.uilibrary.R.layout.fragment_optional_listview_group, null);
    }

    static class ChildViewHolder {
        TextView tv_current_time;
        MultiShapeView groupImage;
        ImageView redPoint;
        TextView groupName;
        TextView news_content;
        ImageView icon_push_status;
        OptionalGroupEntity boundEntity;
    }

    /**
     * Child positions at or past the real entry count are the footer. For example, with 3 entries,
     * position 3 is the footer. A group with no list in childrenData counts as having 0 entries.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Groups 0 and above differ only in footer type: group 0 takes the local footer, all
        // others the cloud footer.
        ArrayList<OptionalGroupEntity> list = childrenData.get(groupPosition);
        int size = list == null ? 0 : list.size();
        if (mBottomCount != 0 && childPosition >= size) {
            if (groupPosition == 0) {
                return ITEM_TYPE_LOCAL_BOTTOM;
            } else {
                return ITEM_TYPE_CLOUD_BOTTOM;
            }
        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public int getGroupCount() {
        if (groupData == null) {
            return 0;
        }
        return groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Position -1 is what the pinned-header list passes when no group is under the header; it
        // has no rows.
        if (groupPosition == -1) {
            return 0;
        }
        // Count is entries plus footer rows: a group with 3 entries reports 4, and a group with no
        // list still reports mBottomCount so its footer appears.
        if (childrenData.size() > 0) {
            if (childrenData.get(groupPosition) != null)
                return mBottomCount + childrenData.get(groupPosition).size();
            else
                return  mBottomCount;
        } else {
            return mBottomCount;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);

    }

    /**
     * Ids are all 0, which matches hasStableIds returning false.
     */
    @Override
    public long getGroupId(int groupPosition) {

        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof ChildViewHolder) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = createGroupView();
            holder = new GroupViewHolder();
            holder.groupTypeImage = (ImageView) convertView.findViewById(com.example.uilibrary.R.id.groupTypeImage);
            holder.groupTypeName = (TextView) convertView.findViewById(com.example.uilibrary.R.id.groupTypeName);
            holder.statusIcon = (ImageView) convertView.findViewById(com.example.uilibrary.R.id.statusIcon);
        }
        // Local groups get the local icon and every other group type the cloud icon;
        // configureHeader repeats this choice so the pinned header matches the group row.
        if (groupData.get(groupPosition).getGroupType().equals(Constants.GROUP_TYPE_LOCAL)) {
            holder.groupTypeImage.setImageDrawable(mContext.getResources().getDrawable(com.example.uilibrary.R.drawable.ico_zuhe_wode_hui));
        } else {
            holder.groupTypeImage.setImageDrawable(mContext.getResources().getDrawable(com.example.uilibrary.R.drawable.ic_group_interrupt_gray));
        }

        if (isExpanded) {
            holder.statusIcon.setImageResource(com.example.uilibrary.R.drawable.ico_zixuan_shensuo);
        } else {
            holder.statusIcon.setImageResource(com.example.uilibrary.R.drawable.ico_zixuan_close);

        }
        holder.groupTypeName.setText(groupData.get(groupPosition).getClassifyName());
        return convertView;
    }

    static class GroupViewHolder {
        ImageView groupTypeImage;
        TextView groupTypeName;
        ImageView statusIcon;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Uses the same count as getChildrenCount, so the last child position is the footer. With 3
     * entries the count is 4, and reaching child 3 returns PUSHED_UP so the next group's header
     * can slide this one away.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        // 0: 隐藏, 1: 显示, 2: 被推上去
        if ((childPosition == -1 && !listView.isGroupExpanded(groupPosition)) || groupPosition == -1) {
            return PINNED_HEADER_GONE;
        } else if (childPosition == childCount - 1) {
            return PINNED_HEADER_PUSHED_UP;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        if (groupPosition == -1) {
            return;
        }
        OptionalGroupEntity entity = groupData.get(groupPosition);
        TextView textView = (TextView) header.findViewById(com.example.uilibrary.R.id.groupTypeName);
        ImageView groupTypeImage = (ImageView) header.findViewById(com.example.uilibrary.R.id.groupTypeImage);

        textView.setText(entity.getClassifyName());
        if (entity.getGroupType().equals(Constants.GROUP_TYPE_LOCAL)) {
            groupTypeImage.setImageDrawable(mContext.getResources().getDrawable(com.example.uilibrary.R.drawable.ico_zuhe_wode_hui));
        } else {
            groupTypeImage.setImageDrawable(mContext.getResources().getDrawable(com.example.uilibrary.R.drawable.ic_group_interrupt_gray));
        }
    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // Negative positions, such as the -1 used when no group is under the header, report status
        // 0.
        if (groupPosition < 0)
            return 0;
        if (groupStatusMap.keyAt(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    /**
     * Sums entries over keys 0 to size minus 1 without footers, so it expects childrenData keys to
     * run from 0 with no gaps; a missing key would throw.
     */
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < childrenData.size(); i++) {
            count += childrenData.get(i).size();
        }
        return count;
    }

    /**
     * Loads the photo as a bitmap into a plain target rather than into the ImageView, so the row
     * and its red point are updated only when the bitmap arrives.
     */
    private void setImage(final OptionalGroupEntity entity, final ChildViewHolder holder, String uri) {
        Glide.with(mContext).load(uri)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The red point is set only here, after the bitmap has loaded. Rows
                        // without a photo URL keep the red point hidden.
                        if (holder.boundEntity != entity) {
                            return;
                        }
                        if (entity.getRelated() != null) {
                            String skip = entity.getRelated().getSkip();
                            // Same empty and zero rules as the count prefix in getChildView: null,
                            // "" or "0" hides the red point, and any other count shows it.
                            if (skip == null || skip.equals("") || skip.equals("0")) {
                                holder.redPoint.setVisibility(View.GONE);
                            } else {
                                holder.redPoint.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.redPoint.setVisibility(View.GONE);
                        }
                        holder.groupImage.setImageBitmap(resource);
                    }
                });
    }

    /**
     * rectSize starts at 0, so the first call with a Context reads the dimension; with a null
     * Context it falls back to 200.
     */
    private void initImageSize(Context context) {
        if (context != null && rectSize == 0) {
            rectSize = (int) (context.getResources().getDimension(com.example.uilibrary.R.dimen.h_150));
        } else {
            rectSize = 200;
        }
    }

    /**
     * Only the fields for the footer type being built are filled; the others stay null.
     */
    static class BottomViewHolder {
        RelativeLayout layout_addgroup, layout_syngroup;
        LinearLayout layout_pc_explain;
    }
    @Override
    public void setSlideSwitchStatus(View v, int groupPosition, int childPosition) {

    }

}
