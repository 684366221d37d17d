/*
 * Holds one node of a relation tree and loads the node's children on demand. Gson fills the fields
 * from JSON. expandNode on a level-1 node either posts a refresh or calls requestChildList, which
 * posts a form request on an IO thread and handles the JsonBean answer on the Android main thread.
 * A return code of "0" passes the answer to addChildrenList, which turns the nested entries into
 * level-2 children whose selection comes from this node's selectNum, total and unSelectedTotal
 * counters. The tree is redrawn by posting TreeViewRereshEvent on the default EventBus rather than
 * through a direct call. isLoading stops a second request from starting while one is pending.
 */
package com.zaltario.treelibrary.treeviewlibrary.entity;

import android.os.Message;

import application.EDRApplication;

import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.JsonBean;
import com.google.gson.annotations.SerializedName;
import com.zaltario.interfaces.eventbus.TreeViewRereshEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.OkHttpUtils;
import com.zaltario.utils.Constants;
import com.zaltario.utils.StringUtils;
import com.zaltario.viewmodel.StockHolderViewModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 树形图节点对象
 */

public class AtlasTreeNode extends TreeNode implements Serializable {

    /**
     * Gson maps the relation_* JSON keys onto these fields through SerializedName. When this
     * node's children are fetched, requestChildList sends the parent's relativedType as the
     * relation_type parameter.
     */
    @SerializedName("relation_type")
    public String relativedType;//关联关系的类型
    @SerializedName("relation_name")
    public String relativedName;//关联关系的名称
    @SerializedName("relation_icon")
    public String relativedHeadUrl;//关联关系的头像
    @SerializedName("relation_url")
    public String relativedUrl;//关联关系的跳转详情
    @SerializedName("relation_data")
    public String relativedData;//关联关系hover的提示信息
    @SerializedName("relation_child")
    public String relativedChild;//显示的关联的子节点
    @SerializedName("relation_tip")
    public String relativedtip;//关联关系的前置提示关键字
    /**
     * Unlike the relation fields above, these fields have no SerializedName, so Gson matches them
     * by their own field names.
     */
    public String relation_mark;
    public String controlLink;
    public String parentType;
    public String parentCode;
    public String type;
    public String name;
    public String code;
    public ArrayList<String[]> detailList;
    /**
     * Filled from the response for each result entry. addChildrenList merges these lists from
     * every entry into the children of the expanded node, so a null or empty list adds nothing.
     */
    public ArrayList<AtlasTreeNode> childList = null;
    public ArrayList<FilterBean> selectsList = null;
    /**
     * canSelected compares getType() against these two per-instance strings.
     */
    public String COMPANY = "company";
    public String OTHER = "other";
    /**
     * The constructor sets this to the node itself. addChildrenList reads the selection counters
     * and adds children through it, so it names the node that received the response.
     */
    public AtlasTreeNode self = null;

    /**
     * Guards against a second request. expandNode calls requestChildList only while this is false,
     * and the response and error handlers set it back to false.
     */
    public boolean isLoading = false;

    public ArrayList<CommonFilterItemEntity> filters = null;

    /**
     * The argument goes straight to the TreeNode constructor. self is bound here so that the
     * anonymous Observer's handlers and addChildrenList can reach this node.
     */
    public AtlasTreeNode(Object o) {
        super(o);
        self = this;
    }

    /**
     * 获取关联关系的头像
     */
    public String getRelativedHeadUrl() {
        return relativedHeadUrl;
    }

    /**
     * 设置关联关系的头像
     */
    public void setRelativedHeadUrl(String relativedHeadUrl) {
        this.relativedHeadUrl = relativedHeadUrl;
    }

    /**
     * 获取关联关系的类型
     */
    public String getRelativedType() {
        return relativedType;
    }

    /**
     * 设置关联关系的类型
     */
    public void setRelativedType(String relativedType) {
        this.relativedType = relativedType;
    }

    /**
     * 获取关联关系的名称
     */
    public String getRelativedName() {
        return relativedName;
    }

    /**
     * 设置关联关系的名称
     */
    public void setRelativedName(String relativedName) {
        this.relativedName = relativedName;
    }

    /**
     * 获取关联关系的跳转详情链接
     */
    public String getRelativedUrl() {
        return relativedUrl;
    }

    /**
     * 设置关联关系的跳转详情链接
     */
    public void setRelativedUrl(String relativedUrl) {
        this.relativedUrl = relativedUrl;
    }

    /**
     * 获取hover上面的提示信息
     */
    public String getRelativedData() {
        return relativedData;
    }

    /**
     * 设置hover上面的提示信息
     */
    public void setRelativedData(String relativedData) {
        this.relativedData = relativedData;
    }

    /**
     * 获取关联关系的子节点
     */
    public String getRelativedChild() {
        return relativedChild;
    }

    /**
     * 设置关联关系的子节点
     */
    public void setRelativedChild(String relativedChild) {
        this.relativedChild = relativedChild;
    }

    /**
     * 获取关联关系的前置提示关键字
     */
    public String getRelativedtip() {
        return relativedtip;
    }

    /**
     * 设置关联关系的前置提示关键字
     */
    public void setRelativedtip(String relativedtip) {
        this.relativedtip = relativedtip;
    }

    public String getRelation_mark() {
        return relation_mark;
    }

    public void setRelation_mark(String relation_mark) {
        this.relation_mark = relation_mark;
    }

    public String getControlLink() {
        return controlLink;
    }

    public void setControlLink(String controlLink) {
        this.controlLink = controlLink;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public ArrayList<AtlasTreeNode> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<AtlasTreeNode> childList) {
        this.childList = childList;
    }

    public ArrayList<FilterBean> getSelectsList() {
        return selectsList;
    }

    public void setSelectsList(ArrayList<FilterBean> selectsList) {
        this.selectsList = selectsList;
    }

    /**
     * 获取节点type
     */
    public String getType() {
        return type;
    }

    /**
     * 设置节点type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取节点标题
     */
    public String getName() {
        return name;
    }

    /**
     * 设置节点标题
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取code
     */
    public String getCode() {
        return code;
    }

    /**
     * 设置code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 获得详情
     */
    public ArrayList<String[]> getDetailList() {
        return detailList;
    }

    public ArrayList<CommonFilterItemEntity> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<CommonFilterItemEntity> filters) {
        this.filters = filters;
    }

    /**
     * 设置详情
     */
    public void setDetailList(ArrayList<String[]> detailList) {
        this.detailList = detailList;
    }

    /**
     * 节点数据是否加载中
     */
    public boolean isLoading() {

        return isLoading;
    }

    public void setLoading(boolean isLoading) {

        this.isLoading = isLoading;
    }

    /**
     * 当前节点是否可选中
     */
    public boolean canSelected() {

        // Only type "other" makes a node unselectable. "company", any other value and a null type
        // all return true; for example, type "person" returns true.
        if (COMPANY.equals(getType())) {

            return true;
        } else if (OTHER.equals(getType())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 展开节点
     */
    public void expandNode() {

        // Only level-1 nodes expand; other levels ignore the call. If children are already
        // present, only a refresh event is sent to EventBus.getDefault().post; otherwise they are fetched.
        if (getLevel() == 1) {

            // The node is marked expanded before any data exists, so a failed or rejected fetch
            // must undo it; the handlers in requestChildList call setExpanded(false) for that.
            setExpanded(true);

            if (getChildren() != null && getChildren().size() != 0) {
                EventBus.getDefault().post(new TreeViewRereshEvent());
            } else if (!isLoading) {// 异步查询数据
                // isLoading is set before the request is made and cleared when the response or
                // error arrives.
                isLoading = true;
                requestChildList();
            }
        }
    }

    /**
     * 合并节点
     */
    public void collapseNode() {
        // Only level-1 nodes collapse, and each collapse sends a refresh event to EventBus.getDefault().post.
        if (getLevel() == 1) {
            setExpanded(false);
            EventBus.getDefault().post(new TreeViewRereshEvent());
        }
    }


    /**
     * 后台请求当前节点的子节点数据
     */
    public void requestChildList() {

        // Returns before building any request when the inherited total counter is 0, so such a
        // node gets no children from the server.
        if (total == 0) {
            return;
        }

        // The relation type sent is the parent's, not this node's, so the parent must be an
        // AtlasTreeNode.
        final AtlasTreeNode parent = (AtlasTreeNode) getParent();
        String serverUrl = StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.relationDataAction)
                + Constants.relationDataAction;
        // Form fields are the user id and token from Constants, this node's code and type, the
        // parent's relation type, and the current filter selection as JSON from
        // StockHolderViewModel.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("user", Constants.userId);
        paramsMap.put("token", Constants.userToken);
        paramsMap.put("code", getCode());
        paramsMap.put("type", getType());
        paramsMap.put("relation_type", parent.getRelativedType());
        paramsMap.put("selected", StockHolderViewModel.getFilterJson());

        // The request runs on an RxJava IO thread. onNext and onError run on the Android main
        // thread, which is where isLoading, the expanded flag and the children are changed.
        OkHttpUtils.postForm(serverUrl, paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted item is cast to JsonBean and passed to handleResult.
                        JsonBean obj = (JsonBean) o;
                        handleResult(obj);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request clears the loading flag and collapses the node, so the
                        // next expandNode call can start a new request.
                        isLoading = false;
                        setExpanded(false);
                        EventBus.getDefault().post(new TreeViewRereshEvent());
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(JsonBean obj) {
                        // Cleared first, whatever the answer, so a later expandNode can request
                        // again. A null bean stops here, which leaves the node expanded and posts
                        // no refresh.
                        isLoading = false;
                        if (obj != null) {
                            // Only message.what is read afterwards; this method never sends the
                            // Message to a handler.
                            Message message = new Message();
                            // Only returncode "0" adds children; codes 100 and 200 show the
                            // server's info and 400 logs the user out.
                            if (obj.returncode.equals("0")) {

                                addChildrenList(obj);
                                message.what = -1;
                            } else if (obj.returncode.equals("100")) {
                                message.what = -4;
                                EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
                            } else if (obj.returncode.equals("200")) {
                                message.what = -5;
                                EDRApplication.getInstance().toastUtils.showToast(obj.getInfo());
                            } else if (obj.returncode.equals("400")) {
                                message.what = -6;
                                EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), obj.getInfo());
                            }
                            // A return code outside the four listed, such as "300", leaves what at
                            // Message's default of 0. That is not -1, so the node is collapsed and
                            // refreshed as well.
                            message.obj = obj;
                            // An answer other than "0" leaves the node without children, so it
                            // is collapsed as on a failed request.
                            if (message.what != -1) {
                                setExpanded(false);
                                EventBus.getDefault().post(new TreeViewRereshEvent());
                            }
                        }
                    }
                });
    }

    /**
     * 请求子节点数据成功后，设置树节点数据
     */
    public void addChildrenList(JsonBean bean) {
        // When the bean or its result list is null or empty, nothing is added and only the refresh
        // is posted, so the node stays expanded with no children.
        if (bean != null && bean.getResultList() != null && bean.getResultList().size() > 0) {
            ArrayList<AtlasTreeNode> list = bean.getResultList();
            // Each result entry contributes its own childList. Entries without one are skipped,
            // and the merged list keeps the response order.
            ArrayList<AtlasTreeNode> childList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).getChildList() != null && list.get(i).getChildList().size() > 0) {

                    childList.addAll(list.get(i).getChildList());
                }
            }
            for (int i = 0; i < childList.size(); i++) {

                // Every new child becomes level 2, which is the level updateParentSelectNum in
                // TreeHelper uses to credit the parent's count.
                childList.get(i).setLevel(2);
                if (self.isSelected()) {
                    if (self.canSelected()) {
                        // A selected, selectable node counts itself on top of its children,
                        // matching selectDescendants, which sets selectNum to total + 1 -
                        // unSelectedTotal. For example, with total 5 and unSelectedTotal 1, the
                        // children are selected only when selectNum is exactly 5; 4 or 6 leaves
                        // them unselected.
                        if (self.getSelectNum() == self.getTotal() - self.getUnSelectedTotal() + 1) {
                            childList.get(i).setSelected(true);
                        } else {
                            childList.get(i).setSelected(false);
                        }
                    } else {//全部国企节点等at)不可选中逻辑
                        // An unselectable node does not count itself, so with total 5 and
                        // unSelectedTotal 1 the children are selected only when selectNum is 4.
                        if (self.getSelectNum() == self.getTotal() - self.getUnSelectedTotal()) {
                            childList.get(i).setSelected(true);
                        } else {
                            childList.get(i).setSelected(false);
                        }
                    }
                } else {
                    // An unselected node uses the same count without the extra one. For example,
                    // with selectNum 0 and total 3 equal to unSelectedTotal 3, the children start
                    // selected.
                    if (self.getSelectNum() == self.getTotal() - self.getUnSelectedTotal()) {
                        childList.get(i).setSelected(true);
                    } else {
                        childList.get(i).setSelected(false);
                    }
                }

                // Each child is attached only after its level and selection have been set.
                self.addChild(childList.get(i));
            }
        }
        // Posted on every call, including when nothing was added.
        EventBus.getDefault().post(new TreeViewRereshEvent());
    }

}
