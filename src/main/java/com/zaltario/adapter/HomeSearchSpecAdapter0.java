/*
 * Renders search-guide entries as equal-width cells spread across the screen width. Each cell
 * shows a 20dp icon loaded through Glide and tinted blue, the entry's display name, and an
 * optional corner tag whose label and background colour come from the bean's tag. setData swaps
 * the backing list and redraws every row. A tap anywhere on a cell reports the cell's adapter
 * position through ItemclickListener.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.ScreenUtils;
import com.common.utils.ViewBackColorUtils;
import com.elmeto.model.HomedataBean;
import com.example.uilibrary.R;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;

import java.util.ArrayList;

public class HomeSearchSpecAdapter0 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<HomedataBean> list_search;//搜索引导数据
    private ItemclickListener itemclickListener;

    public HomeSearchSpecAdapter0(Context context, ArrayList<HomedataBean> list_search, ItemclickListener itemclickListener) {
        this.mContext = context;
        this.list_search = list_search;
        this.itemclickListener = itemclickListener;
        notifyDataSetChanged();
    }

    /**
     * Keeps the passed list reference and rebinds all rows; a null list shows no rows.
     */
    public void setData(ArrayList<HomedataBean> list_search) {
        this.list_search = list_search;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_searchspec0, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position1) {
        if (list_search == null || list_search.size() == 0) {
            return;
        }
        final SearchViewHolder holder = (SearchViewHolder) holder1;
        // The corner tag appears only when the entry, its display and its tag are all non-null;
        // otherwise it is set to GONE so it takes no space in the cell.
        if (list_search.get(position1) != null && list_search.get(position1).getDisplay() != null && list_search.get(position1).getDisplay().getTag() != null) {
            GradientDrawable drawable = new GradientDrawable();
            float corners = ScreenUtils.dp2px(mContext, 25);
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // 25dp on the first three corners and 0 on the last leaves only the tag's bottom-left
            // corner square.
            drawable.setCornerRadii(new float[]{corners, corners, corners, corners, corners, corners, 0, 0});
            holder.tv_right_searchspec.setVisibility(View.VISIBLE);
            holder.tv_right_searchspec.setText(list_search.get(position1).getDisplay().getTag().getLabel());
            holder.tv_right_searchspec.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0f);
            // Color.parseColor throws IllegalArgumentException when the tag colour is not a colour
            // string it accepts, such as "#RRGGBB".
            drawable.setColor(Color.parseColor(list_search.get(position1).getDisplay().getTag().getColor()));
            drawable.setShape(GradientDrawable.RECTANGLE);
            holder.tv_right_searchspec.setBackground(drawable);
        } else {
            holder.tv_right_searchspec.setVisibility(View.GONE);
        }
        // Every icon is forced to a 20dp square before the image arrives, so cells keep the same
        // size whatever the source picture is.
        ViewGroup.LayoutParams params = holder.iv_home_searchspec.getLayoutParams();
        params.width = ScreenUtils.dp2px(mContext, 20);
        params.height = ScreenUtils.dp2px(mContext, 20);
        holder.iv_home_searchspec.setLayoutParams(params);

        //设置Glide + Target修改imageview
        Glide.with(mContext).load(StringUtils.trimPathTail(Constants.currentBaseUrl, list_search.get(position1).getPicture()) + list_search.get(position1).getPicture()).asBitmap().into(new SimpleTarget<Bitmap>(20, 20) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The bitmap is set as the view's background, not its image, and
                // tintBackgroundColor then recolours that background.
                holder.iv_home_searchspec.setBackground(new BitmapDrawable(resource));
                ViewBackColorUtils.tintBackgroundColor(holder.iv_home_searchspec, mContext.getResources().getColor(R.color.color_blue_btn_bg));
            }
        });
        if (list_search != null && list_search.size() > 0) {
            // Cell width is the screen width less 6dp on each side, divided by the entry count,
            // using integer division. For example, a 1080px screen at 3px per dp with 4 entries
            // gives (1080 - 36) / 4 = 261px.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 6) * 2) / list_search.size(), ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.ll_home_searchspec.setLayoutParams(params1);
        }
        // An entry without display data shows an empty name.
        holder.tv_home_searchspec.setText(list_search.get(position1).getDisplay() != null ? list_search.get(position1).getDisplay().getName() : "");
        holder.tv_home_searchspec.setTextColor(mContext.getResources().getColor(R.color.color_text_ins));
    }


    /**
     * Receives the adapter position of the tapped cell.
     */
    public interface ItemclickListener {
        void onItemClick(int pos);
    }

    @Override
    public int getItemCount() {
        return list_search == null ? 0 : list_search.size();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout ll_home_searchspec;
        public TextView tv_right_searchspec;
        public TextView tv_home_searchspec;
        public ImageView iv_home_searchspec;

        public SearchViewHolder(View itemView) {
            super(itemView);
            // The whole cell is the click target, not only the icon or the text.
            itemView.setOnClickListener(this);
            ll_home_searchspec = itemView.findViewById(R.id.ll_home_searchspec);
            tv_right_searchspec = itemView.findViewById(R.id.tv_right_searchspec);
            tv_home_searchspec = itemView.findViewById(R.id.tv_home_searchspec);
            iv_home_searchspec = itemView.findViewById(R.id.iv_home_searchspec);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item's position
            // is not yet known, and that value goes to the listener as it is.
            if (itemclickListener != null)
                itemclickListener.onItemClick(getAdapterPosition());
        }
    }
}
