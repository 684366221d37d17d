/*
 * Shows a bottom share panel for one item, usually an activity page, and shares it through the
 * channel the user picks. The constructor builds the icon grid from a string array and shows the
 * popup at once. A grid tap calls getParamCode and then dismisses the panel. getParamCode fetches
 * a share code from the server, appends the caller's channel code and the fetched code to the page
 * URL, and sends the result to the chosen share target. Network failures, server errors and forced
 * logout are reported through toasts or EdrDataManger.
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
import java.util.Map;

public class ActivitySharePopupWindows extends PopupWindow {
    private Context mContext;
    private LoadingDialog loading;
    private ShareUtil shareUtil;

    /**
     * All share fields come in through the constructor, and the item-click listener captures them.
     * The popup is visible as soon as the constructor returns.
     */
    public ActivitySharePopupWindows(Context mContext, View parent, final String url, final String image, final String channelCode, final String title, final String content) {
        this.mContext = mContext;
        loading = new LoadingDialog(mContext);
        shareUtil = new ShareUtil(mContext);
        View view = View.inflate(this.mContext, R.layout.share_poppanle_layout, null);
        view.startAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.share_poppanel_content);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.push_bottom_in_2));

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A partly transparent black background. Together with focusable and outside-touchable, a
        // touch outside the panel closes it.
        setBackgroundDrawable(new ColorDrawable(0x60000000));

        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);

        GridView gridview = (GridView) view.findViewById(R.id.share_gridview);
        List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
        String[] strArray = mContext.getResources().getStringArray(R.array.share_activity_array);

        // Each entry must have the form "name|drawableName". Entries that do not split into
        // exactly two parts are skipped, so grid positions count only the valid entries.
        for (String s : strArray) {
            String[] item = s.split("\\|");
            if (item.length == 2) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Looks up the icon by name in a fixed package. An unknown name yields resource id
                // 0.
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
                // The grid position picks the share target. The popup is dismissed at once while
                // the request finishes in the background, with the loading dialog and shareUtil
                // still held.
                getParamCode(position, url, image, channelCode, title, content);
                dismiss();

            }
        });

        view.findViewById(R.id.share_poppanle_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A tap anywhere on the panel's root view also closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * @param position 0、微信  1、朋友圈  2、QQ
     */
    public void getParamCode(final int position, final String urlParam, final String image, final String channelCode, final String title, final String content) {
        // Without a network connection it toasts and returns before the loading dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;
        }
        loading.show();
        // The request carries the global user id and token from Constants, with null as the last
        // argument.
        RetrofitServiceImpl.getInstance(mContext).fetchNewsShareDetail(new Observer<Result<NewsShareDetailEntity>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<NewsShareDetailEntity> value) {
                // This branch runs when the body exists and either has data or a non-"0" return
                // code. A "0" code with no data therefore lands in the generic failure toast.
                if(value != null && (value.getData() != null || !"0".equals(value.getReturncode()))){
                    if(value.getReturncode().equals("0")){
                        // For example, urlParam "P", channelCode "C" and server code "K" give
                        // "P?channelCode=C&code=K&sharetype=1".
                        String shareUrl =  urlParam+"?channelCode="+channelCode+"&code="+value.getData().getCode() + "&sharetype=1";
                        // Position 2 shares through the activity ViewManager reports as current.
                        // Any other position shares nothing, but the dialog is still dismissed.
                        switch (position) {
                            case 0:
                                shareUtil.shareWebpageToWechatSession(shareUrl, title,content, image);
                                break;
                            case 1:
                                shareUtil.shareWebpageToWechatTimeline(shareUrl, title,content, image);
                                break;
                            case 2:
                                shareUtil.shareToQq(ViewManager.getInstance().getCurrentActivity(), shareUrl, title, content, image);
                                break;
                        }
                        loading.dismiss();
                    } else {
                        loading.dismiss();
                        // Return code "400" forces a logout with the server message. Any other
                        // non-"0" code just shows that message.
                        if (value.getReturncode().equals("400")) {
                            EdrDataManger.getInstance().forceLogout(mContext, value.getInfo());
                        } else {
                            EDRApplication.getInstance().toastUtils.showToast(value.getInfo());
                        }

                    }
                } else {
                    loading.dismiss();
                    EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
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
        }, Constants.userId, Constants.userToken, null);
    }
}
