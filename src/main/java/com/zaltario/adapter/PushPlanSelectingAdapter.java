/*
 * Shows the user's push plans so one can be picked for the current optional group, followed by a
 * last row for creating a new plan. The plan whose id equals the group's plan id is marked with a
 * selected icon and an in-use tag. Tapping a plan row asks the view model to switch the group to
 * that plan, and the edit and new-plan buttons open PlanSettingActivity. The list comes in through
 * setPushPlanList or is emptied by clear, and each change redraws everything.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.elmeto.model.PushPlanEntity;
import com.example.uilibrary.R;
import com.zaltario.view.activity.PlanSettingActivity;
import com.zaltario.viewmodel.PushPlanSelectingViewModel;
import com.zaltario.widget.NTextBorder;
import com.zaltario.widget.RoundRectView;

import java.util.ArrayList;

public class PushPlanSelectingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    public PushPlanSelectingViewModel mViewModel;

    private ArrayList<PushPlanEntity> mPushPlanSettingList;

    /**
     * Values returned by getItemViewType; only FooterTyoe gets its own layout, while header and
     * content rows share the plan layout.
     */
    public static final int HeaderType = 0; // 头部
    public static final int ContentType = 1;//中间正文内容
    public static final int FooterTyoe = 2;

    /**
     * One row added to the plan count; that extra row is the footer at the end.
     */
    final int HeaderCount = 1;

    public PushPlanSelectingAdapter(Context mContext, PushPlanSelectingViewModel viewModel) {
        mViewModel = viewModel;
        this.mContext = mContext;
    }

    public PushPlanEntity getPushPlanItem(int position) {
        return mPushPlanSettingList.get(position);
    }

    public ArrayList<PushPlanEntity> getPushPlanList() {
        return mPushPlanSettingList;
    }

    /**
     * A null list is replaced by an empty one, so afterwards getItemCount is 1 and only the
     * new-plan row shows. Clearing in place also empties the list the caller passed in.
     */
    public void clear() {
        if (mPushPlanSettingList == null) {
            mPushPlanSettingList = new ArrayList<>();
        }
        mPushPlanSettingList.clear();
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored and the rows shown stay as they were; a non-empty list is
     * kept by reference.
     */
    public void setPushPlanList(ArrayList<PushPlanEntity> dataBeans) {
        if (dataBeans == null || (dataBeans.size() == 0)) {
            return;
        }
        mPushPlanSettingList = dataBeans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the footer type inflates the new-plan layout; header and content types both get a
        // plan row.
        if (viewType == FooterTyoe) {
            return new NewPushPlanViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_push_plan_new, parent, false));
        }
        return new PushPlanSelectingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_push_plan_selecting, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof PushPlanSelectingViewHolder) {
            PushPlanSelectingViewHolder mHolder = (PushPlanSelectingViewHolder) holder;
            // The adapter position indexes the plan list directly. Position 0 shows the first
            // plan, and the footer sits at the position equal to the list size.
            final PushPlanEntity pushPlan = mPushPlanSettingList.get(position);

            // A null entry leaves the row as it was before, without new listeners or state.
            if (pushPlan == null) {
                return;
            }

            final String pushPlanId = pushPlan.getPlanid();
            String planName = pushPlan.getPlanname();
            pushPlan.getOnlyimportant();

            mHolder.edit_selected_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The whole plan entity goes to PlanSettingActivity as the "bean" extra; the
                    // footer's buttons send no extra.
                    intent.putExtra("bean", pushPlan);
                    intent.setClass(mContext, PlanSettingActivity.class);
                    mContext.startActivity(intent);
                }
            });

            mHolder.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no optional group in the view model, tapping a row does nothing.
                    // Otherwise the view model gets the group's id, this plan's id and the row
                    // position.
                    if (mViewModel.getOptionalGroup() != null) {
                        mViewModel.updatePlanStatus(mViewModel.getOptionalGroup().getGroupId(), pushPlanId, position);
                    }
                }
            });

            // The plan with id "default" gets the examine_push_plan text on its edit button.
            if ("default".equals(pushPlanId)) {
                mHolder.text_edit_plan.setText(mContext.getString(R.string.examine_push_plan));
            }

            updatePushPlanSate(pushPlanId, planName, mHolder);
        } else if (holder instanceof NewPushPlanViewHolder) {

            NewPushPlanViewHolder mHolderFooter = (NewPushPlanViewHolder) holder;
            mHolderFooter.new_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PlanSettingActivity.class);
                    mContext.startActivity(intent);
                }
            });

            mHolderFooter.layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PlanSettingActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    /**
     * 设置计划名
     *
     * @param planName 计划名
     */
    private SpannableStringBuilder setPlanName(String planName) {
        // Appends the inuse_push_plan string to the plan name and styles only that appended part
        // as a filled, rounded tag in color_inuse_plan with alpha 50. For a name of 4 characters
        // and a label of 2, the span covers 4 to 6.
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(planName);
        String label = mContext.getResources().getString(R.string.inuse_push_plan);
        mSpannableStringBuilder.append(label);

        NTextBorder textBorder = new NTextBorder();
        textBorder.setAlpha(50);
        textBorder.setCornerRadius(8);
        textBorder.setBackgroundColor(mContext.getResources().getColor(R.color.color_inuse_plan));
        textBorder.setMargin(new Rect(20, 13, 20, 12));
        textBorder.setPadding(new Rect(8, 2, 8, 2));
        // Text size is converted from dp to pixels; margin, padding and corner radius are passed
        // as raw numbers.
        textBorder.setmTextSize(ScreenUtils.dp2px(mContext, 10));
        textBorder.setmTextColor(mContext.getResources().getColor(R.color.color_inuse_plan));
        mSpannableStringBuilder.setSpan(textBorder, mSpannableStringBuilder.length() - label.length(), mSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableStringBuilder;
    }

    /**
     * 更新当前推送计划的状态
     *
     * @param pushPlanId 计划ID
     * @param mHolder    ViewHolder
     */
    private void updatePushPlanSate(String pushPlanId, String planName, PushPlanSelectingViewHolder mHolder) {
        // Nothing is updated when the view model has no optional group, so the row keeps the icon
        // and name it had before. A null plan id always counts as not selected.
        if (mViewModel.getOptionalGroup() != null) {
            if (pushPlanId != null && pushPlanId.equals(mViewModel.getOptionalGroup().getPlanid())) {
                // The selected plan shows the selected icon and its name with the in-use tag;
                // every other plan shows the unselected icon and the plain name.
                mHolder.push_plan_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_selected_push_plan));
                mHolder.plan_name.setText(setPlanName(planName));
            } else {
                mHolder.push_plan_state.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_unselected_push_plan));
                mHolder.plan_name.setText(planName);
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer and position 0 the header, and the footer check comes
        // first. With 3 plans the count is 4: position 3 is the footer, 0 the header, and 1 and 2
        // are content. With an empty list the count is 1, so position 0 is the footer.
        if (position == getItemCount() - 1 && (getItemCount() != 0)) {
            return FooterTyoe;
        } else if (position == 0 && (getItemCount() != 0)) {
            return HeaderType;
        } else {
            return ContentType;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the footer; otherwise the count is the plan
        // count plus HeaderCount.
        return mPushPlanSettingList == null ? 0 : mPushPlanSettingList.size() + HeaderCount;
    }

    /**
     * Row for one plan. Taps on its whole item view go, with the current adapter position, to the
     * listener set by setOnItemClickListener.
     */
    public class PushPlanSelectingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout edit_selected_plan;
        RelativeLayout selecting_plan;
        ImageView push_plan_state;
        LinearLayout layout_item;
        RoundRectView text_edit_plan;
        TextView plan_name;

        public PushPlanSelectingViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
            selecting_plan = (RelativeLayout) itemView.findViewById(R.id.selecting_plan);
            push_plan_state = (ImageView) itemView.findViewById(R.id.ic_push_plan_state);
            plan_name = (TextView) itemView.findViewById(R.id.plan_name);
            edit_selected_plan = (RelativeLayout) itemView.findViewById(R.id.edit_selected_plan);
            text_edit_plan = (RoundRectView) itemView.findViewById(R.id.text_edit_plan);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // getAdapterPosition reads the position at tap time rather than the one captured
                // at bind.
                mItemClickListener.onItemClick(v, this.getAdapterPosition());
            }
        }
    }

    /**
     * Footer row with the new-plan button; its whole item view also reports taps to the click
     * listener.
     */
    public class NewPushPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout layout_item;
        RelativeLayout new_plan;

        public NewPushPlanViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            layout_item = (LinearLayout) itemView.findViewById(R.id.layout_item);
            new_plan = (RelativeLayout) itemView.findViewById(R.id.new_plan);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(v, this.getAdapterPosition());
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until setOnItemClickListener is called; item-view taps are dropped while it is null.
     */
    private ItemClickListener mItemClickListener = null;

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

}
