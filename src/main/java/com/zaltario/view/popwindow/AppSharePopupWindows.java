/*
 * Shows a bottom share panel for inviting others to the app. It sends an invitation link to a
 * chat, to the timeline, or to the clipboard. The constructor reads the platform list from a
 * string array, builds the grid and shows the popup at once. A tap calls shareAppContent and
 * closes the panel. shareAppContent fetches a share code, appends it to the current base URL and
 * invitation page from Constants, and passes the link with a fixed title and description to
 * ShareUtil. The loading dialog it opens is closed in onError or onComplete.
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
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.ShareUtil;
import com.zaltario.view.Dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSharePopupWindows extends PopupWindow {
    private Context mContext;
    private LoadingDialog loading;
    private ShareUtil shareUtil;

    /**
     * The invitation content is fixed, so only the context and the anchor view are needed. The
     * popup is visible when the constructor returns.
     */
    public AppSharePopupWindows(Context mContext, View parent) {
        this.mContext = mContext;
        loading = new LoadingDialog(mContext);
        shareUtil = new ShareUtil(mContext);
        View view = View.inflate(this.mContext, R.layout.share_poppanle_layout, null);
        view.startAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.share_poppanel_content);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.push_bottom_in_2));

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Partly transparent black backdrop. Focusable and outside-touchable make a tap outside
        // the panel close it.
        setBackgroundDrawable(new ColorDrawable(0x60000000));

        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);

        GridView gridview = (GridView) view.findViewById(R.id.share_gridview);
        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
        String[] strArray = mContext.getResources().getStringArray(R.array.share_platform_array);

        // Same "name|drawableName" format as the activity panel, but from a different array.
        // Malformed entries are dropped and move the later positions up.
        for (String s : strArray) {
            String[] item = s.split("\\|");
            if (item.length == 2) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("icon", mContext.getResources().getIdentifier(item[1], "drawable", "com.lornevan.edr"));
                map.put("name", item[0]);
                data_list.add(map);
            }
        }
        String[] from = {"icon", "name"};
        int[] to = {R.id.icon, R.id.name};
        gridview.setAdapter(new SimpleAdapter(mContext, data_list, R.layout.gridview_item, from, to));
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                                    long itemId) {
                // The request is started and the popup closed in the same tap, so any result
                // appears after the panel has gone.
                shareAppContent(position);
                dismiss();

            }
        });

        view.findViewById(R.id.share_poppanle_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 分享APP内容
     *
     * @param position 0、微信  1、朋友圈  2、复制
     */
    public void shareAppContent(final int position) {
        // With no network it stops before the loading dialog appears.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;
        }
        // None of the onNext branches dismiss this dialog, so it stays up until onComplete or
        // onError runs.
        loading.show();
        RetrofitServiceImpl.getInstance(mContext).fetchNewsShareDetail(new Observer<Result<NewsShareDetailEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Result<NewsShareDetailEntity> value) {
                // A null body and a "0" code without data both end with the same failure toast and
                // return early.
                if (value == null) {
                    EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    return;
                }
                NewsShareDetailEntity detailEntity = value.getData();
                if (detailEntity == null && "0".equals(value.getReturncode())) {
                    EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    return;
                }

                if (value.getReturncode().equals("0")) {
                    // The strings are joined with no separator, so Constants.invitationPage has to
                    // end just before "code=". With the server code "K", the link ends in
                    // "code=K".
                    String url = Constants.currentBaseUrl + Constants.invitationPage + "code=" + detailEntity.getCode();

                    // Positions 0 and 1 share the link with a fixed title and description and no
                    // image. Position 2 only copies the link, and any other position does nothing.
                    switch (position) {
                        case 0:
                            shareUtil.shareWebpageToWechatSession(url, "看预警信息 用企业预警通", "立体化全面性的监控企业、证券资讯，多样性的监控角度分类选择，及时性的资讯提示，全覆盖证券投资领域。", null);
                            break;
                        case 1:
                            shareUtil.shareWebpageToWechatTimeline(url, "看预警信息 用企业预警通", "立体化全面性的监控企业、证券资讯，多样性的监控角度分类选择，及时性的资讯提示，全覆盖证券投资领域。", null);
                            break;
                        case 2:
                            shareUtil.copyToClipboard(url);
                            break;
                    }
                } else {
                    // Return code "400" forces a logout with the server message. Any other non-"0"
                    // code shows the message as a toast.
                    if (value.getReturncode().equals("400")) {
                        EdrDataManger.getInstance().forceLogout(mContext, value.getInfo());
                    } else {
                        EDRApplication.getInstance().toastUtils.showToast(value.getInfo());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request closes the loading dialog and shows a failure message.
                loading.dismiss();
                EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
            }

            @Override
            public void onComplete() {
                // This is the only place a successful request closes the loading dialog.
                loading.dismiss();

            }
        }, Constants.userId, Constants.userToken, null);
    }

}
