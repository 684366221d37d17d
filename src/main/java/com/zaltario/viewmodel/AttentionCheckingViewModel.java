/*
 * Runs a filtered query for company nodes and shows the results in a RecyclerView adapter whose
 * rows can be deleted. queryAttentionList checks connectivity and calls fetchTreeNodes with the
 * user id, the token and the five query arguments. It then maps the return code to a message code
 * and posts the Result to the caller's handler. toJsonString turns a node list back into a JSON
 * array of code, name and type.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.NetworkUtils;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityAttentionsCheckingBinding;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.treelibrary.treeviewlibrary.entity.AtlasTreeNode;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 关注企业查询viewmodel
 */
public class AttentionCheckingViewModel extends BaseObservable{
    private Context context = null;
    private ActivityAttentionsCheckingBinding binding = null; //数据绑定
    private LRecyclerViewAdapter recyclerAdapter = null; //滚动列表适配器
    private AttentionAdapter adapter = null;
    /**
     * The caller-supplied receiver for every outcome; each send is guarded, so with a null handler
     * all results are discarded.
     */
    private Handler handler = null;

    public AttentionCheckingViewModel(Context context,ActivityAttentionsCheckingBinding binding, Handler handler) {
        this.context = context;
        this.binding = binding;
        this.handler = handler;
    }

    /** 获取滚动列表适配器
     * @return LRecyclerViewAdapter
     */
    public LRecyclerViewAdapter getRecyclerAdapter() {
        // Both adapters are rebuilt together if either is missing, so getAttentionAdapter returns
        // null until this has been called once, and afterwards the wrapper always wraps the
        // current inner adapter.
        if(recyclerAdapter == null || adapter == null) {
            adapter = new AttentionAdapter(context);
            recyclerAdapter = new LRecyclerViewAdapter(adapter);
        }
        return recyclerAdapter;
    }

    public AttentionAdapter getAttentionAdapter() {
        return adapter;
    }
    /** 关注企业查询
     * @param seachString 检索条件
     * @param page 查询页码
     * @param seachName 企业名称
     * @param executivecame 企业法人
     * @param altasEntitys 限制条件
     */
    public void queryAttentionList(String seachString,String page,String seachName,String executivecame,String altasEntitys) {
        // When offline, posts 0 and returns without making a request.
        if (!NetworkUtils.isNetworkConnected(context)) {
            if(handler != null) {
                handler.sendEmptyMessage(0);
            }

            return;
        }

        RetrofitServiceImpl
                .getInstance(context)
                .fetchTreeNodes(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {

                        Result<ArrayList<AtlasTreeNode>> result = (Result<ArrayList<AtlasTreeNode>>) o;
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every failure, timeouts included, is reported as 0.
                        if(handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                    // "0" maps to -1, "100" to -4, "200" to -5 and "400" to -6; any other code
                    // leaves what at 0. arg1 is not set, and a null result posts nothing.
                    public void handleResult(Result<ArrayList<AtlasTreeNode>> obj) {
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
                            if(handler != null) {
                                handler.sendMessage(msg);
                            }
                        }
                    }

                },Constants.userId,Constants.userToken,seachString,page,seachName,executivecame,altasEntitys);
        }
        /**
         * Writes each node as an object with code, name and type, in list order; a null list gives
         * "[]". A JSONException stops the loop and the string holds only the objects added before
         * it, for example a two-element array when the third node fails.
         */
        public String toJsonString(ArrayList<AtlasTreeNode> nodes) {
            JSONArray array = new JSONArray();
            if(nodes != null) {
               try {
                   for (int i = 0; i < nodes.size(); i++) {
                       JSONObject obj = new JSONObject();
                       obj.put("code",nodes.get(i).getCode());
                       obj.put("name",nodes.get(i).getName());
                       obj.put("type",nodes.get(i).getType());
                       array.put(obj);
                   }
               }catch (JSONException ex) {
                    ex.printStackTrace();
               }
            }
            return array.toString();
        }

    /**
     * Static, so it holds its own context and does not depend on a view model instance; the node
     * list is public and is the same object returned by getNodes.
     */
    public static class AttentionAdapter extends RecyclerView.Adapter {
        private Context context = null;

        public ArrayList<AtlasTreeNode> nodes = null;
        private DeleteListenter deleteListener = null;

        public AttentionAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null list is ignored and the previous list stays shown; a non-null list is kept by
         * reference and not copied.
         */
        public void setNodes(ArrayList<AtlasTreeNode> nodes) {
            if(nodes == null) {
                return;
            }

            this.nodes = nodes;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return this.createItemHolder(viewGroup,i);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            this.bindItem((AttentionViewHolder) viewHolder,i);
        }

        public AttentionViewHolder createItemHolder(ViewGroup parent,int viewType) {
            // Inflates against the parent to get its layout params without attaching the view, as
            // RecyclerView requires.
            View view = LayoutInflater.from(context).inflate(R.layout.attention_checking_listitem,
                    parent, false);
            return new AttentionViewHolder(view);
        }
        /**
         * Position i is captured at bind time; removeNode calls notifyDataSetChanged, which
         * rebinds every row, so the captured positions are refreshed after each deletion.
         */
        public void bindItem(AttentionViewHolder viewHolder, final int i) {
            viewHolder.nameText.setText(getNode(i).getName());
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // delete() runs before the removal, so the listener still sees the node in the
                    // list; setDeleteListener must be called first, or the click throws.
                    deleteListener.delete();
                    removeNode(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (nodes == null) ? 0 : nodes.size();
        }

        public AtlasTreeNode getNode(int i) {
            return nodes.get(i);
        }

        public ArrayList<AtlasTreeNode> getNodes() {
                return nodes;
            }
        /**
         * Removes from the shared list in place, and notifyDataSetChanged redraws all rows instead
         * of animating the single removal.
         */
        public void removeNode(int i) {
            nodes.remove(i);
            notifyDataSetChanged();
        }

        /**
         * RecylerView Item 删除点击事件
         */
        public interface DeleteListenter {
            void delete();
        }

        public void setDeleteListener(DeleteListenter listener) {
            this.deleteListener = listener;
        }

        public class AttentionViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText = null;
            public ImageView deleteIcon = null;
            public AttentionViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.company_name);
                deleteIcon = itemView.findViewById(R.id.icon_delete);
            }
        }
    }
}
