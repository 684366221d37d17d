/*
 * Shows feedback chat messages in a ListView. Messages of type "advise" use the right-hand layout
 * and the current user's avatar. All other messages use the left-hand layout and a system icon.
 * Each row shows text or an image depending on content_type, and a progress or failure icon
 * depending on state. Clicks are forwarded to the OnChatItemClickListener given to the
 * constructor. refresh replaces the list, and getView builds each row from scratch.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.elmeto.model.FeedBackMessage;
import com.example.uilibrary.R;
import com.zaltario.manager.ViewManager;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.activity.ChatActivity;

import java.util.ArrayList;

import org.kymjs.chat.UrlUtils;
import org.kymjs.kjframe.KJBitmap;

public class ChatAdapter extends BaseAdapter {

    private ArrayList<FeedBackMessage> datas = null;
    private final Context cxt;
    private ChatActivity.OnChatItemClickListener listener;
    private KJBitmap kjb;

    /**
     * 根据手机类型切换到emoji字体，以兼容不同机型显示
     */
    private Typeface emojitf;

    /**
     * The emoji font is loaded from assets unless the manufacturer is "smartisan". Any exception
     * leaves emojitf null, so text keeps the default typeface.
     */
    public ChatAdapter(Context cxt, ChatActivity.OnChatItemClickListener listener) {
        this.cxt = cxt;
        this.kjb = new KJBitmap();
        this.listener = listener;

        if (!"smartisan".equals(Build.MANUFACTURER)) {
            try {
                emojitf = Typeface.createFromAsset(cxt.getAssets(),
                        "fonts/emoji.ttf");
            } catch (Exception e) {
            }
        }
    }

    public void refresh(ArrayList<FeedBackMessage> datas) {
        // A null argument becomes an empty list, so getView never sees a null list after the first
        // refresh.
        this.datas = datas == null ? new ArrayList<FeedBackMessage>(0) : datas;
        notifyDataSetChanged();
    }

    public ArrayList<FeedBackMessage> getDataList() {
        return datas;
    }

    @Override
    public int getCount() {
        if (datas == null)
            return 0;
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        if (datas == null)
            return null;
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is never reused. Every call inflates a new row and a new holder, and setTag only
     * attaches the holder to that fresh view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FeedBackMessage data = datas.get(position);
        final ViewHolder holder = new ViewHolder();
        convertView = View.inflate(cxt,
                data.getType().equals("advise") ? R.layout.chat_item_list_right
                        : R.layout.chat_item_list_left, null);
        holder.layout_content = (RelativeLayout) convertView
                .findViewById(R.id.chat_item_layout_content);
        holder.img_avatar = (ImageView) convertView
                .findViewById(R.id.chat_item_avatar);
        holder.img_chatimage = (ImageView) convertView
                .findViewById(R.id.chat_item_content_image);
        holder.img_sendfail = (ImageView) convertView
                .findViewById(R.id.chat_item_fail);
        holder.progress = (ProgressBar) convertView
                .findViewById(R.id.chat_item_progress);
        holder.tv_chatcontent = (TextView) convertView
                .findViewById(R.id.chat_item_content_text);
        holder.tv_date = (TextView) convertView
                .findViewById(R.id.chat_item_date);

        convertView.setTag(holder);

        holder.tv_date.setText(data.getShowTime());
        holder.tv_date.setVisibility(View.VISIBLE);

        if (emojitf != null) {
            holder.tv_chatcontent.setTypeface(emojitf);
        }

        if (data.getContent_type() == 0) {//文字
            holder.img_chatimage.setVisibility(View.GONE);
            holder.tv_chatcontent.setVisibility(View.VISIBLE);
            // Text containing "href" goes through UrlUtils.handleHtmlText, other text through
            // UrlUtils.handleText. Both results are stored back as the holder's text view.
            if (data.getContent_text().contains("href")) {
                holder.tv_chatcontent = UrlUtils.handleHtmlText(holder.tv_chatcontent,
                        data.getContent_text());
            } else {
                holder.tv_chatcontent = UrlUtils.handleText(holder.tv_chatcontent,
                        data.getContent_text());
            }
        } else {
            holder.tv_chatcontent.setVisibility(View.GONE);
            holder.img_chatimage.setVisibility(View.VISIBLE);
            // Image source, in order: a bitmap already on the message; then KJBitmap.display at
            // 300x300 when there is no URL, the URL is not in KJBitmap's memory cache, or the URL
            // equals the view's tag; otherwise the cached bitmap directly. For example, a cached
            // URL "a" with a different tag skips display and uses the cached bitmap.
            if (data.getContent_bitmap() != null) {
                holder.img_chatimage.setImageBitmap(data.getContent_bitmap());
            } else if (data.getContent_imageurl() == null
                    || kjb.getMemoryCache(data.getContent_imageurl()) == null
                    || data.getContent_imageurl().equals(
                    holder.img_chatimage.getTag())) {
                kjb.display(holder.img_chatimage,
                        data.getContent_imageurl(), 300, 300);
            } else {
                holder.img_chatimage.setImageBitmap(kjb.getMemoryCache(data
                        .getContent_imageurl()));
            }
        }
        String userHeadURL;
        if (data.getType().equals("advise")) {
            // Falls back to the default head image when there is no logged-in user, no basic info,
            // or no head URL.
            if (Constants.currentUser != null && Constants.currentUser.getBasic_info() != null) {
                userHeadURL = Constants.currentUser.getBasic_info().getUserHeadUrl();
            } else {
                userHeadURL = null;
            }
            if (userHeadURL == null) {
                holder.img_avatar.setImageDrawable(cxt.getResources().getDrawable(R.drawable.login_head_default_photoimage));
            } else {
                // Uses the current activity from ViewManager, not cxt. The timestamp signature
                // gives each request a new cache key, so a copy cached by an earlier bind is not
                // reused. The SimpleTarget sets the avatar once the bitmap is ready.
                Glide.with(ViewManager.getInstance().getCurrentActivity())
                        .load(StringUtils.trimPathTail(Constants.currentBaseUrl, userHeadURL) + userHeadURL)
                        .asBitmap()
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.login_head_default_photoimage)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                holder.img_avatar.setImageDrawable(new BitmapDrawable(resource));
                            }
                        });
            }
        } else {
            holder.img_avatar
                    .setImageDrawable(cxt.getResources().getDrawable(
                            R.drawable.tx_news_xitong));
        }

        // Without a listener, both views are left with no click handler.
        if (listener != null) {
            holder.tv_chatcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTextClick(position);
                }
            });
            holder.img_chatimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Content type 1 goes to onPhotoClick and 2 to onFaceClick; any other type
                    // ignores the click.
                    switch (data.getContent_type()) {
                        case 1:
                            listener.onPhotoClick(position);
                            break;
                        case 2:
                            listener.onFaceClick(position);
                            break;
                    }
                }
            });
        }

        // State 1 hides both indicators, 2 shows the failure icon, and 3 shows the progress bar.
        // Any other state leaves the layout's defaults.
        switch (data.getState()) {
            case 1:
                holder.progress.setVisibility(View.GONE);
                holder.img_sendfail.setVisibility(View.GONE);
                break;
            case 2:
                holder.progress.setVisibility(View.GONE);
                holder.img_sendfail.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.progress.setVisibility(View.VISIBLE);
                holder.img_sendfail.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * getItemViewType is not overridden, so every row reports the default type even though two are
     * declared here.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Fields are filled fresh on every getView. tv_chatcontent may be replaced by the view
     * returned from UrlUtils.
     */
    static class ViewHolder {
        RelativeLayout layout_content;
        TextView tv_date;
        ImageView img_avatar;
        TextView tv_chatcontent;
        ImageView img_chatimage;
        ImageView img_sendfail;
        ProgressBar progress;
    }
}
