/*
 * Shows a list of news flash entries, each with a time, a title-and-content text that can expand
 * and collapse, an optional link, an optional picture and collect and share buttons. Callers hand
 * in the entries through setData and may later drop one with remove or empty the list with clear;
 * each of these changes redraws the whole list. Tapping the link opens a web page and tapping the
 * picture opens a preview. The collect button asks the view model to un-collect the entry, and the
 * share button opens a share popup.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Functions;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.NewsFlashEntity;
import com.example.uilibrary.R;
import com.zaltario.utils.Constants;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.clip.PreviewActivity;
import com.zaltario.viewmodel.NewsViewModel;
import com.zaltario.widget.MyRelativeLayout;
import com.zaltario.widget.StretchyTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class NewsFlashAdapter extends RecyclerView.Adapter<NewsFlashAdapter.NormalViewHolder> {
    public Context mContext;
    public NewsViewModel viewModel;
    private RecyclerView mRecyclerView;
    private LoadingDialog loadingDialog;
    private LayoutInflater inflater;
    /**
     * Stays null until setData gets a non-empty list; remove and clear expect it to be set by
     * then.
     */
    private ArrayList<NewsFlashEntity> mDataList = null;

    /**
     * Width and height in pixels of the Glide target for pictures, set once by initImageSize from
     * the constructor.
     */
    private int rectSize = 0;

    public NewsFlashAdapter(Context mContext, NewsViewModel viewModel, boolean mStartAnimate, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.viewModel = viewModel;
        inflater = LayoutInflater.from(this.mContext);
        initImageSize(mContext);
        mRecyclerView = recyclerView;
        // This dialog is handed to the view model each time an entry is un-collected.
        loadingDialog = new LoadingDialog(mContext);
    }

    @Override
    public NormalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalViewHolder(inflater.inflate(R.layout.news_recyclelist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final NormalViewHolder finalholder, final int position) {
        // Holders are reused, so every view's visibility and text is set again on each bind rather
        // than left as the previous entry had them.
        finalholder.tv_current_time.setVisibility(View.GONE);
        finalholder.time.setVisibility(View.VISIBLE);
        finalholder.time.setText(mDataList.get(position).getNormalTime());
        finalholder.news.setContentTextColor(mContext.getResources().getColor(R.color.news_text_color));
        finalholder.news.setMaxLineCount(4);
        finalholder.news.setContentTextSize(14);
        // The title is wrapped in 【 】 brackets and passed as the lead part ahead of the content,
        // with a four-line limit set just above.
        finalholder.news.setContent("【" + mDataList.get(position).getTitle() + "】", mDataList.get(position).getContent());

        //收起状态不显示链接
        if (finalholder.news.getStatus() == StretchyTextView.STATUS_SHRINK) {
            finalholder.newsLink.setVisibility(View.GONE);
        }
        finalholder.news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is the one captured at bind time; after entries are removed it may
                // lie past the end of the list, and the tap is then ignored.
                if (position >= mDataList.size()){
                    return;
                }
                //控制展开收起
                finalholder.news.setStatus(false);
                finalholder.news.requestLayout();

                //收起状态不显示链接
                if (finalholder.news.getStatus() == StretchyTextView.STATUS_SHRINK) {
                    finalholder.newsLink.setVisibility(View.GONE);
                } else {
                    // The link only appears for an entry whose link url is neither null nor empty.
                    if ((mDataList.get(position).getLinkurl() != null) && !mDataList.get(position).getLinkurl().equals("")) {
                        finalholder.newsLink.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        finalholder.newsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entry's raw link url; the choice of screen happens in
                // tpWebViewNewActivity.
                tpWebViewNewActivity(mDataList.get(position).getLinkurl());
            }
        });


        // A blank picture url hides the whole picture area. Otherwise the short url is loaded into
        // the row and the full url is kept for the preview.
        if(!Functions.isBlank(mDataList.get(position).getPictUrl())){
            setImage(finalholder, mDataList.get(position).getShortPictUrl(), mDataList.get(position).getPictUrl());
            finalholder.image_layout.setVisibility(View.VISIBLE);
        }else{
            finalholder.image_layout.setVisibility(View.GONE);
        }


        //根据是否收藏展示收藏状态
        if (mDataList.get(position).getCollection() != null && mDataList.get(position).getCollection().equals("1")){
                finalholder.iv_house.setSelected(true);
        } else {
            finalholder.iv_house.setSelected(false);
        }

        finalholder.iv_house_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position >= mDataList.size()){
                    return;
                }

                String type = mDataList.get(position).getType();
                String id = mDataList.get(position).getId();
                boolean isSelected = false;
                if (mDataList.get(position).getCollection() != null && mDataList.get(position).getCollection().equals("1")){
                    isSelected = true;
                } else {
                    isSelected = false;
                }

                //如果已经收藏的，点击后取消收藏
                if (isSelected) {
                    viewModel.removeNewsFlash(loadingDialog, Constants.userId, Constants.userToken, type, id, position);
                }

            }
        });


        finalholder.iv_dispatch_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = mDataList.get(position).getType();
                String id = mDataList.get(position).getId();
                // The popup is anchored to the recycler view and gets the entry itself along with
                // its type and id.
                EdrPopupUtil.createNewsFlashSharePopup(mContext, mRecyclerView, type, id, mDataList.get(position));
            }
        });

    }


    /**
     * Opens the given url in a web view screen; a null url does nothing. Urls for the news detail
     * page go to WebViewNewsActivity with the decoded url, the type, id, itemArr and riskcode
     * query parameters, and a collected flag. Any other url goes to WebViewActivity unchanged. For
     * example, a detail url whose query holds type=a and id=7 sends type "a" and id "7", then "1"
     * or "0" from the local database.
     */
    private void tpWebViewNewActivity(String url) {
        if (url != null) {
            String urlEncode = null;
            try {
                // URLDecoder also turns '+' into a space. If the charset is unsupported, urlEncode
                // stays null; a malformed escape keeps the raw url. The raw url is still used for
                // the check below.
                urlEncode = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                urlEncode = url;
            }
            //newsDetail页面带上收藏状态跳转到WebViewNewsActivity
            if (url.contains("newsDetail.html")) {
                Uri uri = Uri.parse(urlEncode);
                String type = uri.getQueryParameter("type");
                String id = uri.getQueryParameter("id");
                String itemArr = uri.getQueryParameter("itemArr");
                String riskcode = uri.getQueryParameter("riskcode");
                Intent intent = new Intent();
                intent.putExtra("url", urlEncode);
                intent.putExtra("type", type);
                intent.putExtra("id", id);
                intent.putExtra("itemArr", itemArr);
                intent.putExtra("riskcode", riskcode);

                // The collected flag comes from the local database for the current user, not from
                // the list entry, and the manager is closed right after this single lookup.
                boolean isCollected = SqliteDataManager.getInstance(mContext).isNewsCollected(id, type, Constants.userId);
                SqliteDataManager.getInstance(mContext).close();
                if (isCollected){
                    intent.putExtra("collection", "1");
                } else {
                    intent.putExtra("collection", "0");
                }

                intent.setClass(mContext, WebViewNewsActivity.class);
                mContext.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("url", url);
                intent.setClass(mContext, WebViewActivity.class);
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * Loads the small picture at url as the picture area's background and makes a tap on that area
     * preview bigUrl.
     */
    private void setImage(final NormalViewHolder holder, String url, final String bigUrl) {
        // Clearing the background first keeps a reused holder from showing the previous entry's
        // bitmap while the new one loads; the placeholder image shows until the new bitmap
        // arrives.
        holder.image_layout.setBackground(null);
        holder.image.setVisibility(View.VISIBLE);
        // Cancelling the holder's previous target stops an earlier load from landing on this row
        // after the row is bound to another entry.
        if (holder.imageTarget != null) {
            Glide.clear(holder.imageTarget);
        }
        // The bitmap is requested at rectSize by rectSize pixels. Once it is ready it becomes the
        // area's background and the placeholder image is hidden.
        holder.imageTarget = new SimpleTarget<Bitmap>(rectSize, rectSize) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                holder.image_layout.setBackground(new BitmapDrawable(bitmap));
                holder.image.setVisibility(View.GONE);
            }
        };
        Glide.with(mContext).load(url).asBitmap().into(holder.imageTarget);

        holder.image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreviewActivity.showImagePreview(mContext, bigUrl, true);
            }
        });
    }


    /**
     * rectSize is still 0 when the constructor calls this. A non-null context therefore gives the
     * h_150 dimension in pixels, and a null context gives 200.
     */
    private void initImageSize(Context context) {
        if (context != null && rectSize == 0) {
            rectSize = (int) context.getResources().getDimension(R.dimen.h_150);
        } else {
            rectSize = 200;
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public ArrayList<NewsFlashEntity> getDataList() {
        return mDataList;
    }

    /**
     * Null or empty input is ignored, so an empty reply keeps the entries already shown. The
     * caller's list is kept by reference, and getDataList returns that same list.
     */
    public void setData(ArrayList<NewsFlashEntity> dataBean) {
        if (dataBean == null || dataBean.size() == 0) {
            return;
        }
        mDataList = dataBean;
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry whose type and id both match, then redraws the list; when nothing
     * matches it still redraws. Each entry checked needs a non-null type and id, since equals is
     * called on them.
     */
    public synchronized void remove(String id, String type){
        for (int i = 0; i<mDataList.size(); i++) {
            NewsFlashEntity simpleNewsEntity = mDataList.get(i);
            if (simpleNewsEntity.getType().equals(type) && simpleNewsEntity.getId().equals(id)) {
                mDataList.remove(i);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, which also empties the list the caller passed to setData.
     */
    public void clear(){
        mDataList.clear();
        notifyDataSetChanged();
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {
        TextView tv_current_time;
        ImageView image;
        MyRelativeLayout image_layout;
        StretchyTextView news;
        TextView newsLink;
        TextView time;
        LinearLayout time_layout;
        ImageView iv_dispatch;
        ImageView iv_house;
        LinearLayout iv_dispatch_layout;
        LinearLayout iv_house_layout;
        /**
         * Current Glide target for this row, kept so setImage can cancel it on the next bind.
         */
        SimpleTarget<Bitmap> imageTarget;

        public NormalViewHolder(View itemView) {
            super(itemView);
            tv_current_time = (TextView) itemView.findViewById(R.id.tv_current_time);
            time_layout = (LinearLayout) itemView.findViewById(R.id.time_layout);
            time = (TextView)itemView.findViewById(R.id.time);
            image = (ImageView) itemView.findViewById(R.id.image);
            image_layout = (MyRelativeLayout) itemView.findViewById(R.id.image_layout);
            news = (StretchyTextView) itemView.findViewById(R.id.news_st);
            newsLink = (TextView) itemView.findViewById(R.id.newslink);
            iv_dispatch = (ImageView) itemView.findViewById(R.id.iv_dispatch);
            iv_house = (ImageView) itemView.findViewById(R.id.iv_house);
            iv_dispatch_layout = (LinearLayout) itemView.findViewById(R.id.iv_dispatch_layout);
            iv_house_layout = (LinearLayout) itemView.findViewById(R.id.iv_house_layout);
        }
    }
}
