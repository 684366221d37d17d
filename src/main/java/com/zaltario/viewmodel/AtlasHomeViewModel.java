/*
 * Runs a URL request for related-entity nodes and shows them in a list adapter whose first row is
 * a fixed graph entry. loadTree checks connectivity, fetches on an IO thread, maps the server
 * return code to a message code and posts it to the handler. The handler shows a toast for errors,
 * forces a logout, or passes the node list to DataAdapter.setNodes. In the list, clicking the
 * header opens the diagram page for the item given to setCurrentItem, and clicking an expandable
 * node opens AtlasChildActivity.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.EDRApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.NetworkUtils;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.JsonBean;
import com.elmeto.model.SearchEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityRelativedCompanyBinding;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.net.http.OkHttpUtils;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.activity.AtlasChildActivity;
import com.zaltario.view.activity.WebViewForDiagramActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Function: 关系图谱首页viewmodel
 */
public class AtlasHomeViewModel extends BaseObservable{
    private ActivityRelativedCompanyBinding binding = null;
    /**
     * Used for connectivity checks, the adapter, resources, Glide and starting activities; the
     * inner adapter reaches it through the outer instance rather than its own field.
     */
    private Context context = null;
    private DataAdapter adapter = null;
    /**
     * Its code, type and name feed the header's diagram navigation and become the parent code and
     * type of opened child nodes; while it is null, header clicks do nothing and child nodes open
     * without a parent.
     */
    private ItemEntity currentItem = null;

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the view
     * model, which must have one (normally the main thread). Codes -4 and -5 match no case and
     * have no effect here.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null for messages sent with sendEmptyMessage; only the -6 and -1 cases read it.
            JsonBean jsonBean = (JsonBean) msg.obj;
            switch (msg.what) {
                case -8:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                case -6:
                    // -6 comes only from handleResult, which always attaches the bean, so jsonBean
                    // is set here.
                    EdrDataManger.getInstance().forceLogout(context,jsonBean.getInfo());
                    break;
                case -1:
                    if (jsonBean != null && jsonBean.getResultList() != null) {
                        // The cast assumes the result list holds AtlasTreeNode elements; setNodes
                        // then inserts the header into this same list.
                        adapter.setNodes((ArrayList<AtlasTreeNode>)jsonBean.getResultList());
                    }
                    break;
                // Also reached when a return code matches none of handleResult's branches, because
                // Message.what then stays 0, so an unknown code shows the network error toast.
                case 0:
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    break;
            }
        }
    };

    public AtlasHomeViewModel(Context context, ActivityRelativedCompanyBinding binding) {
        this.context = context;
        this.binding = binding;
    }

    public void setCurrentItem(ItemEntity item) {
        this.currentItem = item;
    }

    /**
     * Created lazily once and reused, so the list view and the handler's -1 case share one
     * instance; the handler reads the field directly, so this must have been called before a
     * successful load arrives.
     */
    public DataAdapter getAdapter() {
        if (adapter == null) {
            adapter = new DataAdapter(context);
        }
        return adapter;
    }

    /**
     * When offline, posts 0 without a request. Otherwise the request runs on an IO scheduler and
     * the callbacks, handleResult and the handler all run on the main thread.
     */
    public void loadTree(String url) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            handler.sendEmptyMessage(0);
            return;
        }

        OkHttpUtils.getJson(url).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A socket timeout becomes -8 (timeout toast); any other failure becomes 0
                        // (network error toast).
                        handler.sendEmptyMessage(e instanceof SocketTimeoutException ? -8 : 0);
                    }

                    @Override
                    public void onNext(Object o) {
                        JsonBean jsonBean = (JsonBean) o;
                        handleResult(jsonBean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    // Maps the return code to a message code: "0" to -1, "100" to -4, "200" to -5,
                    // "400" to -6; any other code leaves what at 0. A null bean posts nothing.
                    public void handleResult(JsonBean obj) {
                        if (obj != null) {
                            Message msg = new Message();

                            if (obj.returncode.equals("0")) {
                                msg.what = -1;
                            } else if (obj.returncode.equals("100")) {
                                msg.what = -4;
                            } else if (obj.returncode.equals("200")) {
                                msg.what = -5;
                            } else if (obj.returncode.equals("400")) {
                                msg.what = -6;
                            }
                            msg.obj = obj;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }
    /**
     * After setNodes has run, index 0 is the synthetic header and the server nodes follow it in
     * their original order.
     */
    public class DataAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private ArrayList<AtlasTreeNode> nodes = null;
        private Context context = null;

        public DataAdapter(Context context) {
            this.context = context;
        }

        /**
         * Inserts a name-only header node at index 0 of the caller's list and keeps that same
         * list, so the caller's list changes too; for example, 3 server nodes give a count of 4. A
         * null list throws.
         */
        public void setNodes(ArrayList<AtlasTreeNode> nodesP) {
            AtlasTreeNode node = new AtlasTreeNode(null);
            node.setRelativedName("企业图谱");
            nodesP.add(0,node);

            nodes = nodesP;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 0 rows until setNodes has been called.
            if (nodes != null) {
                return nodes.size();
            } else {
                return 0;
            }

        }

        @Override
        public Object getItem(int i) {
            if (nodes != null) {
                return nodes.get(i);
            } else {
                return null;
            }

        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Builds a fresh row on every call without reusing view, binds the name, image and arrow,
         * and attaches a click handler that looks up node i when the row is clicked.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            inflater = LayoutInflater.from(AtlasHomeViewModel.this.context.getApplicationContext());
            final HomeHolder holder = new HomeHolder();
            View v = inflater.inflate(R.layout.item_altas_home, null);
            holder.headImage = (ImageView) v.findViewById(R.id.atlas_headimage);
            holder.nameText = (TextView) v.findViewById(R.id.altas_itemname);
            holder.goIcon = (ImageView) v.findViewById(R.id.iv_go);
            v.setTag(holder);
            holder.nameText.setText(nodes.get(i).getRelativedName());

            // The header is recognised only by its label, so any node whose name equals that label
            // is drawn and handled as the header.
            if(!nodes.get(i).getRelativedName().equals("企业图谱")) {
                // "0" marks a node with no children, shown with gray text and no arrow; any other
                // value shows the arrow, though only "1" opens a child page on click.
                if(nodes.get(i).getRelativedData().equals("0")) {
                    holder.goIcon.setVisibility(View.GONE);
                    holder.nameText.setTextColor(AtlasHomeViewModel.this.context.getResources().getColor(R.color.color_tv_gray));
                } else {
                    holder.goIcon.setVisibility(View.VISIBLE);
                    holder.nameText.setTextColor(AtlasHomeViewModel.this.context.getResources().getColor(R.color.color_gray_pop_text));
                }

                // The tag records which URL this image view expects, so the Glide callback below
                // can skip a bitmap that belongs to a different URL.
                holder.headImage.setTag(nodes.get(i).getRelativedHeadUrl());

                // The full URL is the StringUtils.trimPathTail result for the current base URL and
                // the head path, followed by the head path itself.
                Glide.with(AtlasHomeViewModel.this.context)
                        .load(StringUtils.trimPathTail(Constants.currentBaseUrl,nodes.get(i).getRelativedHeadUrl()) + nodes.get(i).getRelativedHeadUrl())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                showBitmap(resource,glideAnimation);
                            }
                            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Compares against the node at position i when the bitmap arrives,
                                // not when the request started.
                                if (holder.headImage.getTag().equals(nodes.get(i).getRelativedHeadUrl())) {
                                    holder.headImage.setImageBitmap(resource);
                                }
                            }
                        });
            } else {
                holder.headImage.setImageDrawable(AtlasHomeViewModel.this.context.getResources().getDrawable(R.drawable.ico_tupu));
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Header click copies type, code and name from currentItem into a SearchEntity
                    // and routes to the diagram web view in graph mode; nothing happens while
                    // currentItem is null.
                    if(nodes.get(i).getRelativedName().equals("企业图谱")) {
                        SearchEntity searchEntity = new SearchEntity();
                        if (currentItem != null) {
                            searchEntity.setType(currentItem.getType());
                            searchEntity.setCode(currentItem.getCode());
                            searchEntity.setName(currentItem.getName());

                            //点击进入图谱页面
                            ARouter.getInstance().build("/yjt/webview_diagram").withString("pagertype", WebViewForDiagramActivity.PAGER_TUPU)
                                    .withSerializable("bean", searchEntity).navigation();
                        }
                    } else {
                        // Only nodes whose RelativedData is "1" open. The node object itself is
                        // changed to carry the current item's code and type as its parent before
                        // it is passed as "param", with "canselect" set to true.
                        if (nodes.get(i).getRelativedData().equals("1")) {
                            final Intent intent = new Intent();
                            AtlasTreeNode param = nodes.get(i);
                            if (currentItem != null) {
                                param.setParentCode(currentItem.getCode());
                                param.setParentType(currentItem.getType());
                            }

                            intent.putExtra("param", param);
                            intent.setClass(AtlasHomeViewModel.this.context,AtlasChildActivity.class);
                            intent.putExtra("canselect",true);
                            AtlasHomeViewModel.this.context.startActivity(intent);
                        }
                    }
                }
            });
            return v;
        }

        class HomeHolder {
            ImageView headImage;
            TextView nameText;
            ImageView goIcon;
        }
    }
}
