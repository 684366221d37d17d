/*
 * Shows a bottom sheet of share targets for an article and turns the tapped target into a share
 * action. Each display constructor builds the same popup (fade and slide animations, a translucent
 * background, a grid filled from a string-array resource), shows it at the bottom of the parent's
 * window and wires a grid click to one requestShareContent overload. Those overloads check the
 * network, show the loading dialog, fetch a share code (and, for most of them, the article
 * detail), build a share URL and dispatch on the grid position. Only mContext, loading and
 * shareUtil are shared between the constructor and the request it starts, so a request can outlive
 * the popup.
 */
package com.zaltario.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.NewsShareDetailEntity;
import com.elmeto.model.Result;
import com.elmeto.model.RxDoubleRequestEntity;
import com.elmeto.model.ShareNewsParamEntity;
import com.elmeto.model.ShareUrlParamEntity;
import com.example.uilibrary.R;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitHelper;
import com.zaltario.net.http.RetrofitService;
import com.zaltario.utils.Constants;
import com.zaltario.utils.ShareUtil;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.activity.home.ReputationDetailActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A PopupWindow whose constructors show it right away. Grid positions are only meaningful against
 * the string array that filled the grid, and each request overload's switch assumes that array's
 * order.
 */
public class NewsSharePopupWindows extends PopupWindow {

    /**
     * Kept for the network check, the request helper, the browser and reputation actions and
     * forced logout, all of which run after the popup itself has been dismissed.
     */
    private Context mContext;
    /**
     * Performs the actual share, copy, browser and reputation actions once a share URL exists.
     */
    private ShareUtil shareUtil;
    /**
     * Shown when a request starts and closed from onNext, onError or onComplete, so it stays
     * visible across the dismissal of the popup.
     */
    private LoadingDialog loading;

    /**
     * Builds no view and shows nothing; it only sets the three fields, so the public request
     * methods can be called on the instance directly without any popup on screen.
     */
    public NewsSharePopupWindows(Context context) {
        this.mContext = context;
        loading = new LoadingDialog(context);
        this.shareUtil = new ShareUtil(context);
    }

    //新闻列表分享
    public NewsSharePopupWindows(final Context context, View parent, final String type, final String id, final String itemArr) {

        // Fields are set before the UI is built because the grid click listener below calls
        // requestShareContent, which reads mContext, loading and shareUtil.
        this.mContext = context;
        loading = new LoadingDialog(context);
        this.shareUtil = new ShareUtil(context);

        ArrayList<HashMap<String, Object>> lstImageItem;
        // Inflated with a null root, so the layout's own root parameters are not applied; the size
        // comes from setWidth and setHeight below.
        View view = View.inflate(context, R.layout.share_poppanle_layout, null);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        // The whole sheet fades in while the inner content panel slides up from the bottom; both
        // start on views that are not yet attached and run once the popup is shown.
        view.startAnimation(fadeInAnimation);

        final LinearLayout linearLayout = view.findViewById(R.id.share_poppanel_content);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
        linearLayout.startAnimation(animation);

        // Full width, height sized to content, so the sheet hugs the bottom edge when shown with
        // Gravity.BOTTOM.
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // A semi-transparent black drawable; a PopupWindow needs a background drawable for outside
        // touches to dismiss it on older platform releases.
        this.setBackgroundDrawable(new ColorDrawable(0x60000000));
        // Focusable lets the popup take key events such as back to close it; outside-touchable
        // lets a tap outside the window close it.
        setFocusable(true);
        setOutsideTouchable(true);
        this.setContentView(view);

        GridView gridView = view.findViewById(R.id.share_gridview);
        lstImageItem = new ArrayList<>();
        // Each entry is expected to read "label|drawableName"; split takes a regex, so the pipe is
        // escaped to be matched literally.
        String platformArray[] = context.getResources().getStringArray(R.array.share_platform_array);
        for (String platform : platformArray) {
            String strArray[] = platform.split("\\|");
            // Entries that do not split into exactly two parts are dropped. For example, with
            // entries A|a, B, C|c the grid shows A at position 0 and C at position 1, so the
            // position the request receives no longer matches the entry's index in the array.
            if (strArray.length == 2) {
                HashMap<String, Object> map = new HashMap<>();
                // The drawable is looked up by name in the fixed "com.lornevan.edr" package,
                // whatever the context's package is. A name that is not found yields 0.
                int imageRes = context.getResources().getIdentifier(strArray[1], "drawable", "com.lornevan.edr");
                // The keys "icon" and "name" must match the from array below; the adapter looks
                // values up by these exact keys.
                map.put("icon", imageRes);
                map.put("name", strArray[0]);
                lstImageItem.add(map);
            }
        }
        String[] from = {"icon", "name"};
        int[] to = {R.id.icon, R.id.name};
        // SimpleAdapter binds by position in from and to: "icon" (an int resource id) goes to
        // R.id.icon and "name" to R.id.name, one row per map in list order.
        gridView.setAdapter(new SimpleAdapter(context, lstImageItem, R.layout.gridview_item, from, to));
        // 显示窗口
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // Listeners are attached right after showing, within this same constructor call, so no tap
        // can reach the grid before they are set.
        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id2) {
                // The adapter position selects the action in requestShareContent's switch; the
                // request runs asynchronously and keeps going after the dismiss below.
                requestShareContent(type, id, position, itemArr);
                NewsSharePopupWindows.this.dismiss();
            }
        });
        // The cancel control only closes the popup and starts no request.
        view.findViewById(R.id.share_poppanle_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
        // A click on the root view closes the popup; taps on the grid or the cancel control are
        // handled by their own listeners first.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
    }

    //新闻快讯分享
    public NewsSharePopupWindows(final Context context, View parent, final String type, final String id, final NewsFlashEntity bean) {

        // Same popup as the list variant, but a grid tap goes to requestShareContentForNewsFlash,
        // which takes title and content from the given bean rather than from a detail request.
        this.mContext = context;
        loading = new LoadingDialog(context);
        this.shareUtil = new ShareUtil(context);

        ArrayList<HashMap<String, Object>> lstImageItem;
        View view = View.inflate(context, R.layout.share_poppanle_layout, null);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        view.startAnimation(fadeInAnimation);

        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.share_poppanel_content);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
        linearLayout.startAnimation(animation);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x60000000));
        setFocusable(true);
        setOutsideTouchable(true);
        this.setContentView(view);

        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        lstImageItem = new ArrayList<>();
        // Uses the same platform array as the list variant, so the same position-to-action mapping
        // applies: 0 and 1 share a webpage, 2 copies, 3 shares via shareToQq.
        String platformArray[] = context.getResources().getStringArray(R.array.share_platform_array);
        for (String platform : platformArray) {
            String strArray[] = platform.split("\\|");
            if (strArray.length == 2) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                int imageRes = context.getResources().getIdentifier(strArray[1], "drawable", "com.lornevan.edr");
                map.put("icon", imageRes);
                map.put("name", strArray[0]);
                lstImageItem.add(map);
            }
        }
        String from[] = {"icon", "name"};
        int[] to = {R.id.icon, R.id.name};
        gridView.setAdapter(new SimpleAdapter(context, lstImageItem, R.layout.gridview_item, from, to));
        // 显示窗口
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the adapter position; the bean is captured and used for title and
                // content once the share code arrives.
                requestShareContentForNewsFlash(type, id, arg2, bean);
                NewsSharePopupWindows.this.dismiss();
            }
        });
        view.findViewById(R.id.share_poppanle_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
    }

    /**
     * Web-view variant: uses the original-link layout and a platform array chosen by the
     * collection flag, and passes the activity's handler on so a later grid position can dispatch
     * a reputation action.
     */
    public NewsSharePopupWindows(final Context context, View parent, final WebViewActivity.WebHandler handler,
                                 final String type, final String id, final String collection, final String itemArr) {

        this.mContext = context;
        loading = new LoadingDialog(context);
        this.shareUtil = new ShareUtil(context);

        ArrayList<HashMap<String, Object>> lstImageItem;
        // The original-link layout must contain the same ids used below (share_poppanel_content,
        // share_gridview, share_poppanle_cancel), or findViewById returns null and the code that
        // follows fails.
        View view = View.inflate(context, R.layout.original_link_share_layout, null);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        view.startAnimation(fadeInAnimation);

        final LinearLayout linearLayout = view.findViewById(R.id.share_poppanel_content);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
        linearLayout.startAnimation(animation);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x60000000));
        setFocusable(true);
        setOutsideTouchable(true);
        this.setContentView(view);

        GridView gridView = view.findViewById(R.id.share_gridview);
        lstImageItem = new ArrayList<>();
        String platformArray[];
        // The literal is the receiver, so a null collection is treated as not collected and picks
        // the uncollection array.
        if ("1".equals(collection)) {
            platformArray = context.getResources().getStringArray(R.array.original_share_platform_array_collection);
        } else {
            platformArray = context.getResources().getStringArray(R.array.original_share_platform_array_uncollection);
        }

        int len = platformArray.length;
        // Index loop with the same skip rule as the other constructors: entries that do not split
        // into two parts are left out and shift later positions down.
        for (int i = 0; i < len; i++) {
            String strArray[] = platformArray[i].split("\\|");
            if (strArray.length == 2) {
                HashMap<String, Object> map = new HashMap<>();
                int imageRes = context.getResources().getIdentifier(strArray[1], "drawable", "com.lornevan.edr");
                map.put("icon", imageRes);
                map.put("name", strArray[0]);
                lstImageItem.add(map);
            }
        }
        String from[] = {"icon", "name"};
        int[] to = {R.id.icon, R.id.name};
        gridView.setAdapter(new SimpleAdapter(context, lstImageItem, R.layout.gridview_item, from, to));
        // 显示窗口
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Routed to the overload taking WebViewActivity.WebHandler, whose switch expects
                // QQ at 2, copy at 3, browser at 4 and reputation action at 5.
                requestShareContent(type, id, arg2, handler, collection, itemArr);
                NewsSharePopupWindows.this.dismiss();
            }
        });

        view.findViewById(R.id.share_poppanle_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
    }

    /**
     * Variant for the news web view: every value the request needs is read from the
     * ShareNewsParamEntity when an item is tapped, not copied when the popup is built.
     */
    public NewsSharePopupWindows(final Context context, View parent, final WebViewNewsActivity.WebHandler handler,
                                 final ShareNewsParamEntity shareNewsParam) {

        this.mContext = context;
        this.loading = new LoadingDialog(context);
        this.shareUtil = new ShareUtil(context);

        ArrayList<HashMap<String, Object>> lstImageItem;
        View view = View.inflate(context, R.layout.original_link_share_layout, null);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        view.startAnimation(fadeInAnimation);

        final LinearLayout linearLayout = view.findViewById(R.id.share_poppanel_content);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
        linearLayout.startAnimation(animation);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x60000000));
        setFocusable(true);
        setOutsideTouchable(true);
        this.setContentView(view);

        GridView gridView = view.findViewById(R.id.share_gridview);
        lstImageItem = new ArrayList<HashMap<String, Object>>();
        String platformArray[];
        // The collection flag chooses between the same two arrays as the web-view variant, so
        // positions map the same way up to the browser entry.
        if ("1".equals(shareNewsParam.getIsCollection())) {
            platformArray = context.getResources().getStringArray(R.array.original_share_platform_array_collection);
        } else {
            platformArray = context.getResources().getStringArray(R.array.original_share_platform_array_uncollection);
        }

        int len = platformArray.length;
        for (int i = 0; i < len; i++) {
            String strArray[] = platformArray[i].split("\\|");
            if (strArray.length == 2) {
                HashMap<String, Object> map = new HashMap<>();
                int imageRes = context.getResources().getIdentifier(strArray[1], "drawable", "com.lornevan.edr");
                map.put("icon", imageRes);
                map.put("name", strArray[0]);
                lstImageItem.add(map);
            }
        }
        String from[] = {"icon", "name"};
        int[] to = {R.id.icon, R.id.name};
        gridView.setAdapter(new SimpleAdapter(context, lstImageItem, R.layout.gridview_item, from, to));
        // 显示窗口
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The getters are called at click time, so changes made to shareNewsParam while
                // the popup is open are seen by the request.
                requestShareContent(handler, arg2, shareNewsParam.getNewsType(), shareNewsParam.getNewsId(),
                        shareNewsParam.getIsCollection(), shareNewsParam.isTortWeb(), shareNewsParam.getOriginalLink(),
                        shareNewsParam.getItemArr());
                NewsSharePopupWindows.this.dismiss();
            }
        });

        view.findViewById(R.id.share_poppanle_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
    }

    /**
     * Reputation-detail variant: same layout as the web-view variant but fed from the reputation
     * arrays, whose matching request overload has only five positions, with the reputation action
     * at 4.
     */
    public NewsSharePopupWindows(final Context context, View parent, final ReputationDetailActivity.WebHandler handler,
                                 final String type, final String id, final String collection, final String itemArr) {

        this.mContext = context;
        loading = new LoadingDialog(context);
        this.shareUtil = new ShareUtil(context);

        ArrayList<HashMap<String, Object>> lstImageItem;
        View view = View.inflate(context, R.layout.original_link_share_layout, null);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        view.startAnimation(fadeInAnimation);

        final LinearLayout linearLayout = view.findViewById(R.id.share_poppanel_content);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
        linearLayout.startAnimation(animation);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x60000000));
        setFocusable(true);
        setOutsideTouchable(true);
        this.setContentView(view);

        GridView gridView = view.findViewById(R.id.share_gridview);
        lstImageItem = new ArrayList<>();
        String platformArray[];
        // A null or any other value than "1" selects the uncollection reputation array.
        if ("1".equals(collection)) {
            platformArray = context.getResources().getStringArray(R.array.original_share_platform_array_reput_collection);
        } else {
            platformArray = context.getResources().getStringArray(R.array.original_share_platform_array_reput_uncollection);
        }

        int len = platformArray.length;
        for (int i = 0; i < len; i++) {
            String strArray[] = platformArray[i].split("\\|");
            if (strArray.length == 2) {
                HashMap<String, Object> map = new HashMap<>();
                int imageRes = context.getResources().getIdentifier(strArray[1], "drawable", "com.lornevan.edr");
                map.put("icon", imageRes);
                map.put("name", strArray[0]);
                lstImageItem.add(map);
            }
        }
        String from[] = {"icon", "name"};
        int[] to = {R.id.icon, R.id.name};
        gridView.setAdapter(new SimpleAdapter(context, lstImageItem, R.layout.gridview_item, from, to));
        // 显示窗口
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Resolves to the ReputationDetailActivity.WebHandler overload by the static type
                // of handler, not to the WebViewActivity one with the same other parameters.
                requestShareContent(type, id, arg2, handler, collection, itemArr);
                NewsSharePopupWindows.this.dismiss();
            }
        });

        view.findViewById(R.id.share_poppanle_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
    }

    /**
     * List-share variant with a caller-supplied page URL; the request appends the share parameters
     * to weburl instead of building the URL from the configured base and page constants.
     */
    public NewsSharePopupWindows(final Context context, View parent, final String type, final String id, final String itemArr, final String weburl) {

        this.mContext = context;
        loading = new LoadingDialog(context);
        this.shareUtil = new ShareUtil(context);

        ArrayList<HashMap<String, Object>> lstImageItem;
        View view = View.inflate(context, R.layout.share_poppanle_layout, null);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        view.startAnimation(fadeInAnimation);

        final LinearLayout linearLayout = view.findViewById(R.id.share_poppanel_content);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2);
        linearLayout.startAnimation(animation);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(0x60000000));
        setFocusable(true);
        setOutsideTouchable(true);
        this.setContentView(view);

        GridView gridView = view.findViewById(R.id.share_gridview);
        lstImageItem = new ArrayList<>();
        // Same array as the first list variant, so position 2 copies and 3 shares via shareToQq
        // here as well.
        String platformArray[] = context.getResources().getStringArray(R.array.share_platform_array);
        for (String platform : platformArray) {
            String strArray[] = platform.split("\\|");
            if (strArray.length == 2) {
                HashMap<String, Object> map = new HashMap<>();
                int imageRes = context.getResources().getIdentifier(strArray[1], "drawable", "com.lornevan.edr");
                map.put("icon", imageRes);
                map.put("name", strArray[0]);
                lstImageItem.add(map);
            }
        }
        String[] from = {"icon", "name"};
        int[] to = {R.id.icon, R.id.name};
        gridView.setAdapter(new SimpleAdapter(context, lstImageItem, R.layout.gridview_item, from, to));
        // 显示窗口
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        gridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id2) {
                // weburl is captured as given; a null value would be concatenated as the text
                // "null" when the URL is built.
                requestShareContent(type, id, position, itemArr, weburl);
                NewsSharePopupWindows.this.dismiss();
            }
        });
        view.findViewById(R.id.share_poppanle_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSharePopupWindows.this.dismiss();
            }
        });
    }

    /**
     * Builds and dispatches a share for the list popup. It zips the share-code request with the
     * detail request, waits for both, then uses the code for the URL and the detail for title and
     * content. Positions follow share_platform_array: 0 session, 1 timeline, 2 clipboard, 3
     * shareToQq; any other position does nothing.
     */
    public void requestShareContent(final String type, final String id, final int position, final String itemArr) {
        // 检测网络是否可用
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;

        }
        // Shown here and closed on whichever terminal callback arrives: onNext, onError or
        // onComplete.
        loading.show();
        RetrofitService service = RetrofitHelper.getInstance(mContext).getService();
        // zip pairs the first emission of each request and emits once both have answered; if
        // either request errors, the pair is never built and onError fires. Both run on the io
        // scheduler and the callbacks run on the main thread, where the toasts and share calls are
        // made.
        Observable.zip(service.getParameterCode(Constants.userId, Constants.userToken, null),
                service.getShareInfoDetail(Constants.userId, Constants.userToken, type, id),
                new BiFunction<Result<NewsShareDetailEntity>, Result<NewsShareDetailEntity>, RxDoubleRequestEntity>() {
                    @Override
                    public RxDoubleRequestEntity apply(Result<NewsShareDetailEntity> pramateCodeResult,
                                                       Result<NewsShareDetailEntity> detailResult) throws Exception {
                        // Packs the two replies for onNext, which reads them back as the entity's
                        // detailInfo and pramateCodeInfo fields.
                        return new RxDoubleRequestEntity(detailResult, pramateCodeResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxDoubleRequestEntity>() {
                    // The Disposable is not kept, so nothing cancels the request when the popup
                    // closes; the callbacks touch only the fields, not the popup's views.
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(RxDoubleRequestEntity entity) {
                        // Closed at the start of onNext so the dialog is gone before a share
                        // screen, a toast or a forced logout follows.
                        loading.dismiss();
                        Result<NewsShareDetailEntity> detailInfo = entity.detailInfo;
                        Result<NewsShareDetailEntity> pramateCodeInfo = entity.pramateCodeInfo;

                        // Both results and both data payloads must be present before any return
                        // code is read. A missing payload gives the generic failure toast unless
                        // a code is "400" (an expired session, sent without data).
                        if (detailInfo != null && pramateCodeInfo != null &&
                                readable(detailInfo, pramateCodeInfo)) {
                            // The detail reply is judged first: if it is not "0", its own code
                            // decides the outcome and the share-code reply is never inspected.
                            if (detailInfo.getReturncode().equals("0")) {
                                if (pramateCodeInfo.getReturncode().equals("0")) {
                                    // Only reached when both codes are "0"; readable then
                                    // guarantees non-null data on both replies, so getData() is
                                    // safe to use here.
                                    String code = pramateCodeInfo.getData().getCode();
                                    // The URL parameters come from the type, id, the fresh share
                                    // code, a fixed "1" and itemArr; their text form comes from
                                    // the entity's toString.
                                    ShareUrlParamEntity urlEntity = new ShareUrlParamEntity(type, id, code, "1", itemArr);
                                    // Only the "law" branch inserts "?" between the page and the
                                    // parameters; the other branch appends the parameter text
                                    // directly after newsDetailPage. "law".equals is null-safe, so
                                    // a null type takes the news branch.
                                    String shareUrl = "law".equals(type) ? Constants.currentBaseUrl + Constants.lawPage + "?" + urlEntity.toString() :
                                            Constants.currentBaseUrl + Constants.newsDetailPage + urlEntity.toString();

                                    // Position is the grid position from the constructor, so this
                                    // order must match share_platform_array after skipped entries
                                    // are removed.
                                    switch (position) {
                                        case 0:
                                            // Title and content come from the detail reply; the
                                            // final null argument is passed for every share call
                                            // in this class.
                                            shareUtil.shareWebpageToWechatSession(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 1:
                                            shareUtil.shareWebpageToWechatTimeline(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 2:
                                            // Copies the URL only; title and content are not used
                                            // for this action.
                                            shareUtil.copyToClipboard(shareUrl);
                                            break;
                                        case 3:
                                            // Uses the activity ViewManager reports as current,
                                            // not mContext, because this share call takes an
                                            // activity argument.
                                            shareUtil.shareToQq(ViewManager.getInstance().getCurrentActivity(), shareUrl,
                                                    detailInfo.getData().getTitle(), detailInfo.getData().getContent(), null);
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (pramateCodeInfo.getReturncode().equals("400")) {
                                    // A "400" on the share code, after a "0" detail, logs the user
                                    // out with the server's message.
                                    EdrDataManger.getInstance().forceLogout(mContext, pramateCodeInfo.getInfo());
                                } else {
                                    // Any other share-code code shows the server's info text as
                                    // the toast.
                                    EDRApplication.getInstance().toastUtils.showToast(pramateCodeInfo.getInfo());
                                }
                            } else if (detailInfo.getReturncode().equals("400")) {
                                // A "400" detail code logs out even if the share-code reply was
                                // fine; readable lets this branch run when the detail carries no
                                // data.
                                EdrDataManger.getInstance().forceLogout(mContext, detailInfo.getInfo());
                            } else {
                                EDRApplication.getInstance().toastUtils.showToast(detailInfo.getInfo());
                            }
                        } else {
                            // Reached when a reply is null, or data is missing with neither code
                            // "400". For example, a detail reply of "500" without data and a valid
                            // share code ends here, with the generic text rather than the detail's
                            // info.
                            EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Fires if either request fails, since zip forwards the first error;
                        // onNext never runs, so no partial share happens.
                        loading.dismiss();
                        EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    }

                    @Override
                    public void onComplete() {
                        // Closes the dialog again after onNext; this also covers a completion in
                        // which zip emitted nothing.
                        loading.dismiss();
                    }
                });
    }

    /**
     * Web-view request: the same two-reply flow and URL rules as the list overload, with a
     * different order of positions. 0 session, 1 timeline, 2 shareToQq, 3 clipboard, 4 open in
     * browser, 5 reputation action, matching the original-link arrays.
     */
    public void requestShareContent(final String type, final String id, final int position, final WebViewActivity.WebHandler handler,
                                    final String collection, final String itemArr) {

        // 检测网络是否可用
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;

        }
        loading.show();
        RetrofitService service = RetrofitHelper.getInstance(mContext).getService();
        // Both requests are rebuilt on each call; a second tap starts a new pair of requests,
        // since nothing tracks one already in flight.
        Observable.zip(service.getParameterCode(Constants.userId, Constants.userToken, null),
                service.getShareInfoDetail(Constants.userId, Constants.userToken, type, id),
                new BiFunction<Result<NewsShareDetailEntity>, Result<NewsShareDetailEntity>, RxDoubleRequestEntity>() {
                    @Override
                    public RxDoubleRequestEntity apply(Result<NewsShareDetailEntity> pramateCodeResult,
                                                       Result<NewsShareDetailEntity> detailResult) throws Exception {
                        return new RxDoubleRequestEntity(detailResult, pramateCodeResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxDoubleRequestEntity>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(RxDoubleRequestEntity entity) {
                        loading.dismiss();
                        Result<NewsShareDetailEntity> detailInfo = entity.detailInfo;
                        Result<NewsShareDetailEntity> pramateCodeInfo = entity.pramateCodeInfo;

                        // Same rule: any missing result, or a missing payload without a "400", gives
                        // the generic failure toast before return codes are read.
                        if (detailInfo != null && pramateCodeInfo != null &&
                                readable(detailInfo, pramateCodeInfo)) {
                            // The same order of checks: the detail code first, then the share
                            // code, then the dispatch on position.
                            if (detailInfo.getReturncode().equals("0")) {
                                if (pramateCodeInfo.getReturncode().equals("0")) {
                                    String code = pramateCodeInfo.getData().getCode();
                                    ShareUrlParamEntity urlEntity = new ShareUrlParamEntity(type, id, code, "1", itemArr);
                                    // For type "law" with the base B and the law page P, the URL
                                    // is B + P + "?" + parameters; for any other type it is B +
                                    // the news detail page + parameters.
                                    String shareUrl = "law".equals(type) ? Constants.currentBaseUrl + Constants.lawPage + "?" + urlEntity.toString() :
                                            Constants.currentBaseUrl + Constants.newsDetailPage + urlEntity.toString();

                                    // This switch must follow the original-link arrays, not
                                    // share_platform_array, so position 2 here is QQ where the
                                    // list overload copies.
                                    switch (position) {
                                        case 0:
                                            shareUtil.shareWebpageToWechatSession(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 1:
                                            shareUtil.shareWebpageToWechatTimeline(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 2:
                                            shareUtil.shareToQq(ViewManager.getInstance().getCurrentActivity(), shareUrl,
                                                    detailInfo.getData().getTitle(), detailInfo.getData().getContent(), null);
                                            break;
                                        case 3:
                                            shareUtil.copyToClipboard(shareUrl);
                                            break;
                                        case 4:
                                            // Opens the built share URL in a browser, so it
                                            // depends on the share-code request having succeeded.
                                            shareUtil.openInBrowser(mContext, shareUrl);
                                            break;
                                        case 5:
                                            // Hands the web-view handler, type, id and collection
                                            // flag to shareUtil; this action needs the share URL
                                            // to be built first even though it does not use it.
                                            shareUtil.dispatchReputationAction(mContext, handler, type, id, collection);
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (pramateCodeInfo.getReturncode().equals("400")) {
                                    EdrDataManger.getInstance().forceLogout(mContext, pramateCodeInfo.getInfo());
                                } else {
                                    EDRApplication.getInstance().toastUtils.showToast(pramateCodeInfo.getInfo());
                                }
                            } else if (detailInfo.getReturncode().equals("400")) {
                                EdrDataManger.getInstance().forceLogout(mContext, detailInfo.getInfo());
                            } else {
                                EDRApplication.getInstance().toastUtils.showToast(detailInfo.getInfo());
                            }
                        } else {
                            // The generic toast for a missing reply, or for missing data without
                            // any "400" code.
                            EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading.dismiss();
                        // Any failure of either request ends here with the generic message, and
                        // the loading dialog is closed first.
                        EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    }

                    @Override
                    public void onComplete() {
                        loading.dismiss();
                    }
                });
    }

    /**
     * News web-view request: the same flow and order of positions as the WebViewActivity overload,
     * except that the browser entry can open the original link, and collection arrives as a
     * parameter rather than from a captured field.
     */
    public void requestShareContent(final WebViewNewsActivity.WebHandler handler, final int position, final String type, final String id,
                                    final String collection, final boolean isTortWeb, final String originalUrl, final String itemArr) {

        // 检测网络是否可用
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;

        }
        loading.show();
        RetrofitService service = RetrofitHelper.getInstance(mContext).getService();
        // The share code is fetched even for a browser open of originalUrl, so a failed share-code
        // request blocks that action too.
        Observable.zip(service.getParameterCode(Constants.userId, Constants.userToken, null),
                service.getShareInfoDetail(Constants.userId, Constants.userToken, type, id),
                new BiFunction<Result<NewsShareDetailEntity>, Result<NewsShareDetailEntity>, RxDoubleRequestEntity>() {
                    @Override
                    public RxDoubleRequestEntity apply(Result<NewsShareDetailEntity> pramateCodeResult,
                                                       Result<NewsShareDetailEntity> detailResult) throws Exception {
                        return new RxDoubleRequestEntity(detailResult, pramateCodeResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxDoubleRequestEntity>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(RxDoubleRequestEntity entity) {
                        loading.dismiss();
                        Result<NewsShareDetailEntity> detailInfo = entity.detailInfo;
                        Result<NewsShareDetailEntity> pramateCodeInfo = entity.pramateCodeInfo;

                        // Example: detail "0" with data and share code "400" without data passes
                        // this check, then takes the share-code "400" branch and logs out.
                        if (detailInfo != null && pramateCodeInfo != null &&
                                readable(detailInfo, pramateCodeInfo)) {
                            if (detailInfo.getReturncode().equals("0")) {
                                if (pramateCodeInfo.getReturncode().equals("0")) {
                                    String code = pramateCodeInfo.getData().getCode();
                                    // itemArr comes from shareNewsParam.getItemArr() at click time
                                    // and goes into the parameters unchanged.
                                    ShareUrlParamEntity urlEntity = new ShareUrlParamEntity(type, id, code, "1", itemArr);
                                    String shareUrl = "law".equals(type) ? Constants.currentBaseUrl + Constants.lawPage + "?" + urlEntity.toString() :
                                            Constants.currentBaseUrl + Constants.newsDetailPage + urlEntity.toString();

                                    // Positions 0 to 5 here match the original-link arrays; a
                                    // shorter array simply never produces the higher positions.
                                    switch (position) {
                                        case 0:
                                            shareUtil.shareWebpageToWechatSession(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 1:
                                            shareUtil.shareWebpageToWechatTimeline(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 2:
                                            shareUtil.shareToQq(ViewManager.getInstance().getCurrentActivity(), shareUrl,
                                                    detailInfo.getData().getTitle(), detailInfo.getData().getContent(), null);
                                            break;
                                        case 3:
                                            shareUtil.copyToClipboard(shareUrl);
                                            break;
                                        case 4:
                                            // When isTortWeb is true, the original link is opened
                                            // in place of the built share URL; all other positions
                                            // still use the share URL.
                                            if (isTortWeb) {
                                                shareUtil.openInBrowser(mContext, originalUrl);
                                            } else {
                                                shareUtil.openInBrowser(mContext, shareUrl);
                                            }
                                            break;
                                        case 5:
                                            // The news web-view handler is passed through with the
                                            // type, id and collection values taken from
                                            // shareNewsParam.
                                            shareUtil.dispatchReputationAction(mContext, handler, type, id, collection);
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (pramateCodeInfo.getReturncode().equals("400")) {
                                    EdrDataManger.getInstance().forceLogout(mContext, pramateCodeInfo.getInfo());
                                } else {
                                    EDRApplication.getInstance().toastUtils.showToast(pramateCodeInfo.getInfo());
                                }
                            } else if (detailInfo.getReturncode().equals("400")) {
                                EdrDataManger.getInstance().forceLogout(mContext, detailInfo.getInfo());
                            } else {
                                EDRApplication.getInstance().toastUtils.showToast(detailInfo.getInfo());
                            }
                        } else {
                            // Shown with the same generic text as a network error, so the two
                            // cases look the same to the user.
                            EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading.dismiss();
                        EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    }

                    @Override
                    public void onComplete() {
                        loading.dismiss();
                    }
                });
    }

    /**
     * Reputation request: the same two-reply flow as the others, with five positions that follow
     * the reputation arrays: 0 session, 1 timeline, 2 shareToQq, 3 clipboard, 4 reputation action.
     */
    public void requestShareContent(final String type, final String id, final int position, final ReputationDetailActivity.WebHandler handler
            , final String collection, final String itemArr) {

        // 检测网络是否可用
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;

        }
        loading.show();
        RetrofitService service = RetrofitHelper.getInstance(mContext).getService();
        // The share-code request always receives null as its third argument in this class.
        Observable.zip(service.getParameterCode(Constants.userId, Constants.userToken, null),
                service.getShareInfoDetail(Constants.userId, Constants.userToken, type, id),
                new BiFunction<Result<NewsShareDetailEntity>, Result<NewsShareDetailEntity>, RxDoubleRequestEntity>() {
                    @Override
                    public RxDoubleRequestEntity apply(Result<NewsShareDetailEntity> pramateCodeResult,
                                                       Result<NewsShareDetailEntity> detailResult) throws Exception {
                        return new RxDoubleRequestEntity(detailResult, pramateCodeResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxDoubleRequestEntity>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(RxDoubleRequestEntity entity) {
                        loading.dismiss();
                        Result<NewsShareDetailEntity> detailInfo = entity.detailInfo;
                        Result<NewsShareDetailEntity> pramateCodeInfo = entity.pramateCodeInfo;

                        if (detailInfo != null && pramateCodeInfo != null &&
                                readable(detailInfo, pramateCodeInfo)) {
                            if (detailInfo.getReturncode().equals("0")) {
                                if (pramateCodeInfo.getReturncode().equals("0")) {
                                    String code = pramateCodeInfo.getData().getCode();
                                    ShareUrlParamEntity urlEntity = new ShareUrlParamEntity(type, id, code, "1", itemArr);
                                    // The URL is built before the switch even for the reputation
                                    // action at position 4, which does not use it.
                                    String shareUrl = "law".equals(type) ? Constants.currentBaseUrl + Constants.lawPage + "?" + urlEntity.toString() :
                                            Constants.currentBaseUrl + Constants.newsDetailPage + urlEntity.toString();

                                    // There is no browser entry here; position 4 goes straight to
                                    // the reputation action, so the reputation arrays must list
                                    // that action fifth.
                                    switch (position) {
                                        case 0:
                                            shareUtil.shareWebpageToWechatSession(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 1:
                                            shareUtil.shareWebpageToWechatTimeline(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 2:
                                            shareUtil.shareToQq(ViewManager.getInstance().getCurrentActivity(), shareUrl,
                                                    detailInfo.getData().getTitle(), detailInfo.getData().getContent(), null);
                                            break;
                                        case 3:
                                            shareUtil.copyToClipboard(shareUrl);
                                            break;
                                        case 4:
                                            // Passes the ReputationDetailActivity handler on; the
                                            // collection flag is the raw value given to the
                                            // constructor.
                                            shareUtil.dispatchReputationAction(mContext, handler, type, id, collection);
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (pramateCodeInfo.getReturncode().equals("400")) {
                                    EdrDataManger.getInstance().forceLogout(mContext, pramateCodeInfo.getInfo());
                                } else {
                                    EDRApplication.getInstance().toastUtils.showToast(pramateCodeInfo.getInfo());
                                }
                            } else if (detailInfo.getReturncode().equals("400")) {
                                EdrDataManger.getInstance().forceLogout(mContext, detailInfo.getInfo());
                            } else {
                                EDRApplication.getInstance().toastUtils.showToast(detailInfo.getInfo());
                            }
                        } else {
                            // Reached for a null reply or missing data with no "400"; the server's
                            // info text is not shown in this case.
                            EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading.dismiss();
                        EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    }

                    @Override
                    public void onComplete() {
                        loading.dismiss();
                    }
                });
    }

    /**
     * News-flash request: only the share-code request is made, since title and content come from
     * the bean. Positions follow share_platform_array: 0 session, 1 timeline, 2 clipboard, 3
     * shareToQq.
     */
    public void requestShareContentForNewsFlash(final String type, final String id, final int position, final NewsFlashEntity bean) {

        // 检测网络是否可用
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;

        }
        loading.show();
        // Runs on the io scheduler with callbacks on the main thread, as in the zipped overloads.
        RetrofitHelper.getInstance(mContext).getService().getParameterCode(Constants.userId, Constants.userToken, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<NewsShareDetailEntity>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Result<NewsShareDetailEntity> result) {
                        // A single-reply form of readable: the reply must carry data unless its
                        // code is "400". For example, a "0" reply with null data gives the generic
                        // toast instead of a share.
                        if (result != null && (result.getData() != null || "400".equals(result.getReturncode()))) {
                            // Unlike the zipped overloads, onNext does not close the loading
                            // dialog here; it is closed only in onError or onComplete.
                            if (result.getReturncode().equals("0")) {
                                NewsShareDetailEntity data = result.getData();
                                // The itemArr slot is filled with an empty string, since a news
                                // flash has no item list.
                                ShareUrlParamEntity urlEntity = new ShareUrlParamEntity(type, id, data.getCode(), "1", "");
                                // There is no "law" branch: every flash share uses
                                // ksNewsDetailPage with the parameter text appended directly.
                                String shareUrl = Constants.currentBaseUrl + Constants.ksNewsDetailPage + urlEntity.toString();
                                switch (position) {
                                    case 0:
                                        // Title and content are read from the bean captured by the
                                        // constructor at the time the request finishes.
                                        shareUtil.shareWebpageToWechatSession(shareUrl, bean.getTitle(), bean.getContent(), null);
                                        break;
                                    case 1:
                                        shareUtil.shareWebpageToWechatTimeline(shareUrl, bean.getTitle(), bean.getContent(), null);
                                        break;
                                    case 2:
                                        shareUtil.copyToClipboard(shareUrl);
                                        break;
                                    case 3:
                                        shareUtil.shareToQq(ViewManager.getInstance().getCurrentActivity(), shareUrl, bean.getTitle(), bean.getContent(), null);
                                        break;
                                    default:
                                        break;
                                }
                            } else if (result.getReturncode().equals("400")) {
                                // A "400" code logs the user out with the server's message;
                                // readable-style checking let this through without data.
                                EdrDataManger.getInstance().forceLogout(mContext, result.getInfo());
                            } else {
                                EDRApplication.getInstance().toastUtils.showToast(result.getInfo());
                            }
                        } else {
                            // A null reply, or a reply without data and not "400", ends here.
                            EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request closes the dialog and shows the generic message; no
                        // share is attempted.
                        loading.dismiss();
                        EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    }

                    @Override
                    public void onComplete() {
                        // The only place a successful flash request closes the loading dialog.
                        loading.dismiss();
                    }
                });
    }

    /**
     * Web-URL list request: the same zipped flow and positions as the first list overload, but the
     * share URL is weburl with the parameters appended, and no base URL or page constant is used.
     */
    public void requestShareContent(final String type, final String id, final int position, final String itemArr, final String weburl) {
        // 检测网络是否可用
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            EDRApplication.getInstance().toastUtils.showToast("网络异常");
            return;

        }
        loading.show();
        RetrofitService service = RetrofitHelper.getInstance(mContext).getService();
        // The detail request still runs: its reply supplies the title and content and can trigger
        // a logout, even though weburl replaces the built page URL.
        Observable.zip(service.getParameterCode(Constants.userId, Constants.userToken, null),
                service.getShareInfoDetail(Constants.userId, Constants.userToken, type, id),
                new BiFunction<Result<NewsShareDetailEntity>, Result<NewsShareDetailEntity>, RxDoubleRequestEntity>() {
                    @Override
                    public RxDoubleRequestEntity apply(Result<NewsShareDetailEntity> pramateCodeResult,
                                                       Result<NewsShareDetailEntity> detailResult) throws Exception {
                        return new RxDoubleRequestEntity(detailResult, pramateCodeResult);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RxDoubleRequestEntity>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(RxDoubleRequestEntity entity) {
                        loading.dismiss();
                        Result<NewsShareDetailEntity> detailInfo = entity.detailInfo;
                        Result<NewsShareDetailEntity> pramateCodeInfo = entity.pramateCodeInfo;

                        if (detailInfo != null && pramateCodeInfo != null &&
                                readable(detailInfo, pramateCodeInfo)) {
                            if (detailInfo.getReturncode().equals("0")) {
                                if (pramateCodeInfo.getReturncode().equals("0")) {
                                    String code = pramateCodeInfo.getData().getCode();
                                    ShareUrlParamEntity urlEntity = new ShareUrlParamEntity(type, id, code, "1", itemArr);
                                    // The parameters are joined with "&", so they extend whatever
                                    // query weburl already carries. For example, a weburl of
                                    // page?x=1 becomes page?x=1& followed by the parameter text; a
                                    // weburl without "?" receives no query separator.
                                    String shareUrl = weburl + "&" + urlEntity.toString();

                                    // This switch follows share_platform_array, the array the
                                    // weburl constructor loads, so 2 copies and 3 uses shareToQq.
                                    switch (position) {
                                        case 0:
                                            shareUtil.shareWebpageToWechatSession(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 1:
                                            shareUtil.shareWebpageToWechatTimeline(shareUrl, detailInfo.getData().getTitle(),
                                                    detailInfo.getData().getContent(), null);
                                            break;
                                        case 2:
                                            shareUtil.copyToClipboard(shareUrl);
                                            break;
                                        case 3:
                                            shareUtil.shareToQq(ViewManager.getInstance().getCurrentActivity(), shareUrl,
                                                    detailInfo.getData().getTitle(), detailInfo.getData().getContent(), null);
                                            break;
                                        default:
                                            break;
                                    }
                                } else if (pramateCodeInfo.getReturncode().equals("400")) {
                                    EdrDataManger.getInstance().forceLogout(mContext, pramateCodeInfo.getInfo());
                                } else {
                                    EDRApplication.getInstance().toastUtils.showToast(pramateCodeInfo.getInfo());
                                }
                            } else if (detailInfo.getReturncode().equals("400")) {
                                // A "400" detail code logs out before the share-code reply is
                                // inspected, as in every zipped overload.
                                EdrDataManger.getInstance().forceLogout(mContext, detailInfo.getInfo());
                            } else {
                                EDRApplication.getInstance().toastUtils.showToast(detailInfo.getInfo());
                            }
                        } else {
                            // The generic failure for a null reply or missing data without "400",
                            // not the server's info text.
                            EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        loading.dismiss();
                        // Either request failing ends here; the zip never calls onNext in that
                        // case.
                        EDRApplication.getInstance().toastUtils.showToast("生成分享信息失败");
                    }

                    @Override
                    public void onComplete() {
                        loading.dismiss();
                    }
                });
    }

    /**
     * Both replies can be read: each carries its data, or one of them is "400" (an expired
     * session), which comes without data.
     */
    private static boolean readable(Result<?> detailInfo, Result<?> pramateCodeInfo) {
        // && binds tighter than ||, so this reads as (both data present) or (detail code "400") or
        // (share-code code "400"). For example, a detail without data and coded "0" alongside a
        // share-code "400" passes, and the share-code logout branch handles it.
        return detailInfo.getData() != null && pramateCodeInfo.getData() != null
                || "400".equals(detailInfo.getReturncode()) || "400".equals(pramateCodeInfo.getReturncode());
    }
}
