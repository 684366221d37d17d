/*
 * Shows a bottom sheet of share targets for a group. Picking one closes the sheet and asks the
 * server for a share code. The reply's code is built into a URL, which ShareUtil then sends to the
 * target chosen by grid position. Targets come from a string array resource, so grid order decides
 * which share action runs. A loading dialog covers the request, and the return code decides
 * between sharing, a forced logout, or an error toast.
 */
package com.zaltario.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.elmeto.model.NewsShareDetailEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.ShareUtil;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupSharePopupWindows extends PopupWindow {
    /**
     * shareUtil and loading are created once per window and reused by the request that runs after
     * a pick.
     */
    private ShareUtil shareUtil;
    private Context mContext;
    private LoadingDialog loading;

    public GroupSharePopupWindows(Context mContext, View parent, final String groupid, final String groupName) {
        this.mContext = mContext;
        loading = new LoadingDialog(mContext);
        shareUtil = new ShareUtil(mContext);

        View view = View.inflate(mContext, R.layout.share_poppanle_layout, null);

        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.share_poppanel_content);
        // The content panel slides in from the bottom while the whole view fades in.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The translucent background and outside touches both on mean a tap outside the sheet
        // closes it.
        this.setBackgroundDrawable(new ColorDrawable(0x60000000));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);

        GridView gridView = view.findViewById(R.id.share_gridview);
        List<HashMap<String, Object>> item_list = new ArrayList<>();
        // each entry is "name|drawableName"
        String[] stringArray = mContext.getResources().getStringArray(R.array.share_platform_array);
        for (String separatedString : stringArray) {
            String[] split = separatedString.split("\\|");
            // Entries without exactly one '|' are skipped, which shifts the later positions. For
            // example, if the first entry is malformed, the second entry gets position 0 and
            // triggers the first share action.
            if (split.length == 2) {
                HashMap<String, Object> map = new HashMap<>();
                // getIdentifier returns 0 when no drawable with that name exists in the given
                // package.
                int id = mContext.getResources().getIdentifier(split[1], "drawable", "com.lornevan.edr");
                map.put("icon", id);
                map.put("name", split[0]);
                item_list.add(map);
            }
        }

        // Each map key fills the view whose id sits at the same index in to.
        String[] from = {"icon", "name"};
        int[] to = {R.id.icon, R.id.name};
        SimpleAdapter adapter = new SimpleAdapter(mContext, item_list, R.layout.gridview_item, from, to);
        gridView.setAdapter(adapter);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                // The request is started before dismiss(). Its callbacks still reach this object's
                // loading dialog and shareUtil after the window is gone.
                getMonitorGroupShareContent(groupid, groupName, position);
                dismiss();
            }
        });

        view.findViewById(R.id.share_poppanle_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A tap on the root view closes the sheet without sharing, just as the cancel button does.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * position selects the target: 0 chat session, 1 timeline, 2 clipboard, 3 QQ.
     * Any other position fetches the code but shares nothing.
     */
    public void getMonitorGroupShareContent(String groupid, String groupName, final int position) {
        // With no connection, only a toast appears: no request is sent and the loading dialog is
        // never shown.
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;
        }

        // onNext and onError both close this dialog. onComplete does nothing.
        loading.show();
        RetrofitServiceImpl.getInstance(mContext).fetchNewsShareDetail(new Observer<Result<NewsShareDetailEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Result<NewsShareDetailEntity> entity) {
                loading.dismiss();
                // A null reply, or return code "0" with no data, counts as a failure. Code "0"
                // with data shares the link, "400" forces a logout with the server's message, and
                // any other code shows the server's info text.
                if (null == entity) {
                    EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                }else if(null == entity.getData() && "0".equals(entity.getReturncode())) {
                    EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                }else if(entity.getReturncode().equals("0")) {
                    // For example, share code "ABC" gives currentBaseUrl + groupSharePage +
                    // "code=ABC&sharetype=1".
                    String url = Constants.currentBaseUrl + Constants.groupSharePage + "code=" + entity.getData().getCode() + "&sharetype=" + "1";
                    switch (position){
                        case 0:{
                            shareUtil.shareWebpageToWechatSession(url,groupName,"我分享了一个组合“"+groupName+"”，欢迎添加哦。",null);
                        }
                            break;
                        case 1:{
                            shareUtil.shareWebpageToWechatTimeline(url,groupName,"我分享了一个组合“"+groupName+"”，欢迎添加哦。",null);
                        }
                            break;
                        case 2:{
                            shareUtil.copyToClipboard(url);
                        }
                            break;
                        case 3:{
                            // This target takes the current activity from ViewManager instead of
                            // the stored context.
                            shareUtil.shareToQq(ViewManager.getInstance().getCurrentActivity(), url, groupName, "我分享了一个组合“"+groupName+"”，欢迎添加哦。", null);
                        }
                            break;
                    }
                }else if(entity.getReturncode().equals("400")) {
                    EdrDataManger.getInstance().forceLogout(mContext,entity.getInfo());
                }else {
                    EDRApplication.getInstance().toastUtils.showToast(entity.getInfo());
                }
            }

            @Override
            public void onError(Throwable e) {
                loading.dismiss();
                EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
            }

            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, groupid);
    }
}
