/*
 * Fetches system notices from the server and shows them in a RecyclerView through the inner
 * DataAdapter. loadNotices only reports through the Handler: 0 without network, -8 on error, and
 * -1, -4, -5 or -6 by return code, with the Result in msg.obj; setMessages is what puts a list on
 * screen. Each row shows a time, the content and an optional link block. Tapping the link block
 * downloads document links with DownloaderTask or opens other links in WebViewActivity. Link
 * pictures load through Glide, with the URL kept as the view's tag, so a picture that arrives
 * after its row was rebound is dropped.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.Functions;
import com.common.utils.NetworkUtils;
import com.elmeto.model.Result;
import com.elmeto.model.SystemMessage;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivitySystemnoticeBinding;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.thread.DownloaderTask;
import com.zaltario.utils.Constants;
import com.zaltario.utils.FileUtils;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.activity.WebViewActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;

public class SystemNoticeViewModel extends BaseObservable {
    /**
     * Created only by getOrCreateAdapter; setMessages and clearMessages dereference it, so
     * getOrCreateAdapter has to run first.
     */
    private DataAdapter adapter = null;
    private Context context;
    private Handler handler;
    private ActivitySystemnoticeBinding binding;


    public SystemNoticeViewModel(Context cx, ActivitySystemnoticeBinding bb, Handler h) {
        context = cx;
        binding = bb;
        handler = h;
    }

    public DataAdapter getOrCreateAdapter() {
        if (adapter == null) {
            adapter = new DataAdapter(context, this);
        }

        return adapter;
    }

    public void setMessages(ArrayList<SystemMessage> data) {
        adapter.setMessages(data);
        adapter.notifyDataSetChanged();
    }

    public void clearMessages() {
        adapter.clearMessages();
        adapter.notifyDataSetChanged();
    }

    public DataAdapter getAdapter() {
        return adapter;
    }

    /**
     * Here no network is code 0, not -3 as in the other view models of this package, and no
     * request is sent.
     */
    public void loadNotices() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handler.sendEmptyMessage(0);

            return;
        }

        RetrofitServiceImpl.getInstance(context).getSystemMessages(new Observer<Result<ArrayList<SystemMessage>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<SystemMessage>> value) {
                handleResult(value);
            }

            // "0" maps to -1, "100" to -4, "200" to -5 and "400" to -6. Any other code leaves what
            // at 0, the same value as the no-network message, but here msg.obj carries the Result.
            // A null Result sends nothing.
            public void handleResult(Result<ArrayList<SystemMessage>> obj) {
                if (obj != null) {
                    Message msg = new Message();
                    if (obj.getReturncode().equals("0")) {
                        msg.what = -1;
                    } else if (obj.getReturncode().equals("100")) {
                        msg.what = -4;
                    } else if (obj.getReturncode().equals("200")) {
                        msg.what = -5;
                    } else if (obj.getReturncode().equals("400")) {
                        msg.what = -6;
                    }

                    msg.obj = obj;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the request is reported as -8, with no Result attached.
                handler.sendEmptyMessage(-8);//返回码-8时，请求超时或出错
            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken);
    }

    /**
     * The tag is set to the URL before loading, and the bitmap is applied only if the tag still
     * equals it when Glide delivers. Because bindMessage resets the tag on every rebind, a late
     * bitmap for an older message is ignored. DiskCacheStrategy.NONE keeps these images out of
     * Glide's disk cache.
     */
    private void loadLinkImage(final DataAdapter.ContentViewHolder holder, final String imageUrl) {
        holder.linkImage.setTag(imageUrl);
        Glide.with(context).load(imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                showBitmap(resource, glideAnimation);
            }

            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (imageUrl.equals(holder.linkImage.getTag())) {
                    holder.linkImage.setImageBitmap(resource);
                }
            }
        });
    }

    public class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * allMessages is filled only by addMessages and emptied by clearMessages; the rows are
         * drawn from visibleMessages alone.
         */
        private ArrayList<SystemMessage> allMessages = new ArrayList<>();
        private ArrayList<SystemMessage> visibleMessages = new ArrayList<>();
        /**
         * This Context is used to start WebViewActivity and DownloaderTask when a link is tapped.
         */
        public Context context;
        private SystemNoticeViewModel viewModel;
        private LayoutInflater inflater;

        public DataAdapter(Context cx, SystemNoticeViewModel vm) {
            context = cx;
            viewModel = vm;

            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ContentViewHolder(inflater.inflate(R.layout.activity_system_recyclerview_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMessage((ContentViewHolder) holder, position);
        }

        private void bindMessage(ContentViewHolder holder, int position) {
            final SystemMessage message = visibleMessages.get(position);
            if (message == null) {
                return;
            }

            // A null or empty etime shows a blank time instead of calling formatDateShort.
            if (message.getEtime() != null && !message.getEtime().equals("")) {
                holder.timeText.setText(Functions.formatDateShort(message.getEtime()));
            } else {
                holder.timeText.setText("");
            }

            holder.titleText.setText(message.getContent());

            // A null or empty link URL hides the whole link block, including its title and
            // picture.
            if (message.getLinkurl() == null || message.getLinkurl().equals("")) {
                holder.linkLayout.setVisibility(View.GONE);
            } else {
                holder.linkLayout.setVisibility(View.VISIBLE);

                holder.linkTitleText.setText(message.getLinktitle());

                // Clearing the tag and picture first keeps a recycled row from showing the
                // previous message's picture and makes any pending load for it fail the tag check.
                holder.linkImage.setTag(null);
                holder.linkImage.setImageDrawable(null);

                if(!TextUtils.isEmpty(message.getMpicture())){
                    // The image URL is whatever trimPathTail returns for the current base URL and
                    // the picture path, followed by the picture path itself. No load starts when
                    // mpicture is empty.
                    String imagePath = StringUtils.trimPathTail(Constants.currentBaseUrl, message.getMpicture());
                    imagePath += message.getMpicture();

                    SystemNoticeViewModel.this.loadLinkImage(holder, imagePath);
                }
            }

            holder.linkLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String targetUrl = message.getLinkurl();

                    // Document links go through the storage check and download; all other links
                    // open in WebViewActivity.
                    boolean isDocument = FileUtils.isDocumentFile(targetUrl);
                    if (isDocument) {
                        // The permission request is made on the activity that ViewManager reports
                        // as current, since this adapter holds only a Context.
                        FileUtils.requestStoragePermission(ViewManager.getInstance().getCurrentActivity());

                        // Without mounted storage a notice is shown and nothing is downloaded.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            EDRApplication.getInstance().toastUtils.showToast("需要SD卡。");

                            return;
                        }

                        new DownloaderTask(context, null).execute(targetUrl);
                    } else {
                        // A plain substring test, so a URL with "prize" or "share_invite" anywhere
                        // in it, even in its query, also gets needUserToken=true. Both branches
                        // pass the url and Constants.appVersion.
                        if (targetUrl.contains("prize") || targetUrl.contains("share_invite")) {
                            Intent intent = new Intent();
                            intent.putExtra("url", targetUrl);
                            intent.putExtra("version", Constants.appVersion);
                            intent.putExtra("needUserToken", true);

                            intent.setClass(context, WebViewActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("url", targetUrl);
                            intent.putExtra("version", Constants.appVersion);

                            intent.setClass(context, WebViewActivity.class);
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Null-guarded, so the RecyclerView sees zero rows rather than failing.
            return visibleMessages == null ? 0 : visibleMessages.size();
        }

        public ArrayList<SystemMessage> getAllMessages() {
            return allMessages;
        }

        /**
         * Appends to allMessages only and does not notify, so the rows on screen do not change.
         */
        public void addMessages(ArrayList<SystemMessage> msgs) {
            allMessages.addAll(msgs);
        }

        /**
         * Replaces the visible rows with the entries of data and refreshes the list; allMessages
         * is left as it was.
         */
        public void setMessages(Collection<SystemMessage> data) {
            visibleMessages.clear();
            visibleMessages.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Empties both lists, unlike setMessages, which touches only the visible one.
         */
        public void clearMessages() {
            visibleMessages.clear();
            allMessages.clear();

            notifyDataSetChanged();
        }

        /**
         * Looks up the row's views once, so each bind only sets their content.
         */
        public class ContentViewHolder extends RecyclerView.ViewHolder {
            TextView titleText, timeText, linkTitleText;

            ImageView linkImage;
            LinearLayout linkLayout;

            public ContentViewHolder(View v) {
                super(v);

                titleText = (TextView) v.findViewById(R.id.system_notice_title);
                timeText = (TextView) v.findViewById(R.id.system_item_time);

                linkLayout = (LinearLayout) v.findViewById(R.id.system_link);
                linkImage = (ImageView) v.findViewById(R.id.link_picture);
                linkTitleText = (TextView) v.findViewById(R.id.link_title);
            }
        }
    }
}
