/*
 * Lists institutions related to a news item. Each row shows the institution name followed by its
 * labels, drawn as outlined tags in each label's own color. The list comes in through
 * setListAdapter, which redraws everything. A tap on a row's unfollow button is passed, with the
 * row position, to the listener set by setOnItemClickListener.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.elmeto.model.LabelColorItemEntity;
import com.elmeto.model.RelateInstitutionEntity;
import com.example.uilibrary.R;
import com.zaltario.widget.NTextBorder;

import java.util.ArrayList;

public class NewsRelateInstitutionAdapter extends RecyclerView.Adapter<NewsRelateInstitutionAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<RelateInstitutionEntity> mInstitutionList;

    public NewsRelateInstitutionAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Null until setOnItemClickListener is called; taps are dropped while it is null.
     */
    private ItemClickListener mItemClickListener = null;

    public interface ItemClickListener {
        void onItemClick(View view, int postion);
    }

    /**
     * Keeps the caller's list by reference. Null is allowed and shows no rows.
     */
    public void setListAdapter(ArrayList<RelateInstitutionEntity> mList) {
        this.mInstitutionList = mList;
        this.notifyDataSetChanged();
    }

    public ArrayList<RelateInstitutionEntity> getInstitutionList() {

        return mInstitutionList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.relevant_institution_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        RelateInstitutionEntity institutionEntity = mInstitutionList.get(position);
        String institutionName = institutionEntity.getName();
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(institutionName);
        // The label list must not be null; an empty one leaves just the name. Each label is
        // appended in list order to the same builder.
        ArrayList<LabelColorItemEntity> labelList = institutionEntity.getLabel();
        if (labelList.size() > 0) {
            for (int i = 0; i < labelList.size(); i++)
                mSpannableStringBuilder = setRelateInstitutionLable(mSpannableStringBuilder, labelList.get(i).getName(), labelList.get(i).getColor());
        }
        holder.relateInstitutionTitle.setText(mSpannableStringBuilder);

        holder.unFollowInstitution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The listener receives the clicked view and the position this row was bound
                    // at.
                    mItemClickListener.onItemClick(v, position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mInstitutionList == null ? 0 : mInstitutionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView relateInstitutionTitle, followInstitution, unFollowInstitution;

        public ViewHolder(View itemView) {
            super(itemView);
            relateInstitutionTitle = (TextView) itemView.findViewById(R.id.relevant_institution_info);
            followInstitution = (TextView) itemView.findViewById(R.id.relate_attention);
            unFollowInstitution = (TextView) itemView.findViewById(R.id.relate_no_attention);

        }
    }

    /**
     * Appends labelName to the builder and spans only the appended text with an outlined tag. For
     * name "ABC" and label "XY" the builder reaches length 5 and the span covers 3 to 5. The color
     * string is read with Color.parseColor, which throws IllegalArgumentException for a string it
     * cannot parse. The builder passed in is changed and then returned.
     */
    private SpannableStringBuilder setRelateInstitutionLable(SpannableStringBuilder mSpannableStringBuilder, String labelName, String mColor) {
        NTextBorder textBorderCombine = new NTextBorder();
        textBorderCombine.setCornerRadius(8);
        // Stroke width and tag text size are given in dp and converted to pixels for this screen;
        // corner radius, margin and padding are passed as raw numbers.
        textBorderCombine.setStrokeWidth(ScreenUtils.dp2px(mContext, (float) 0.5));
        textBorderCombine.setHasBackgroud(false);
        textBorderCombine.setStyle(Paint.Style.STROKE);
        textBorderCombine.setMargin(new Rect(25, 6, 0, 6));
        textBorderCombine.setPadding(new Rect(10, 0, 10, 0));
        textBorderCombine.setmTextSize(ScreenUtils.dp2px(mContext, 10));
        textBorderCombine.setmTextColor(Color.parseColor(mColor));
        textBorderCombine.setStrokeColor(Color.parseColor(mColor));

        mSpannableStringBuilder.append(labelName);
        // Exclusive at both ends, so text appended later, such as the next label, does not join
        // this tag's span.
        mSpannableStringBuilder.setSpan(textBorderCombine, mSpannableStringBuilder.length() - labelName.length(), mSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableStringBuilder;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
