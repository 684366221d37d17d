/*
 * Wraps the QQ and WeChat SDK handles for login and webpage sharing. It also copies text to the
 * clipboard, opens links in a browser, and sends collect and uncollect requests to the server. The
 * constructor builds both SDK handles from the given context and picks one of two WeChat app ids
 * by an application-wide flag. Every WeChat action first passes isWechatAvailable. QQ login and QQ
 * share both report to BaseUiListener, which stores the token on the shared tencent handle,
 * fetches the profile and opens LoginActivity. Collection calls check the network, call
 * RetrofitServiceImpl with the global user id and token, mirror a success into local SQLite, and
 * report a coded Message to the caller's handler.
 */
package com.zaltario.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import application.EDRApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.common.utils.NetworkUtils;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.view.activity.LoginActivity;
import com.zaltario.view.activity.NewMainActivity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.activity.home.ReputationDetailActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享工具类
 *   1.QQ的登录授权操作
 *   2.QQ的分享操作
 *   3.微信的登录操作
 *   4.微信的分享操作《朋友与朋友圈》
 *   5.收藏与取消收藏操作
 *   6.复制到剪贴板、用浏览器打开
 */

public class ShareUtil {

    /**
     * Kept for the object's lifetime and used for SDK setup, Glide loads, the clipboard service
     * and starting LoginActivity; loginWithQq casts it to Activity, so QQ login needs an Activity
     * here.
     */
    private Context context;

    /**
     * BaseUiListener writes the access token and openid into this same handle, so later getQQToken
     * calls see the most recent login.
     */
    private Tencent tencent; // QQ操作的句柄

    /**
     * Set in the constructor and rebuilt by isWechatAvailable if it is null; the login request and
     * both share requests all go out through it.
     */
    private IWXAPI wxApi;

    public ShareUtil(Context context) {
        this.context = context;
        // 下面初始化QQ的操作--- QQ只需要使用appID参数申请获取句柄
        if (tencent == null) {
            tencent = Tencent.createInstance(Constants.tencentAppId, this.context);
        }
        // 下面初始化微信的操作
        if(EDRApplication.getInstance().useSecondaryWxAppId)//选择使用的微信AppID
            wxApi = WXAPIFactory.createWXAPI(this.context, Constants.wxAppIdSecondary);
        else
            wxApi = WXAPIFactory.createWXAPI(this.context, Constants.wxAppId);
    }

    /**
     * Returns true only when the WeChat client is installed and reports API support. If the handle
     * is null, it is rebuilt with the same app-id choice as the constructor and with true as the
     * extra createWXAPI argument.
     */
    public boolean isWechatAvailable() {
        if (wxApi == null) {
            if(EDRApplication.getInstance().useSecondaryWxAppId)//选择使用的微信AppID
                wxApi = WXAPIFactory.createWXAPI(context, Constants.wxAppIdSecondary, true);
            else
                wxApi = WXAPIFactory.createWXAPI(context, Constants.wxAppId, true);
        }
        // Both checks must pass, so a client that is installed but reports no API support counts
        // as unavailable, and the share methods show their install-or-upgrade toast.
        return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
    }

    /**
     * 微信调用登录操作
     * @param context
     */
    public void loginWithWechat(Context context) {
        // Stops with a toast before any request is built if WeChat is missing or reports no API
        // support.
        if (!isWechatAvailable()) {
            EDRApplication.getInstance().toastUtils.showToast("您还未安装微信客户端");
            return;
        }
        // Sends an authorization request with the snsapi_userinfo scope and a fixed state string;
        // no reply handler is set here, so this method only sends.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_sample_state";
        wxApi.sendReq(req);

    }
    /**
     * 判断手机里面是否安装了QQ
     * @param ctx 上下文对象
     * @return true 安装
     *         false 没有安装
     */
    public static boolean isQqInstalled(Context ctx) {
        // Scans the full installed-package list one by one; a null list or no match gives false.
        // Both the lite and the full QQ package names count, and the comparison ignores case.
        List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                String packageName = packages.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite") // QQ轻聊版
                        || packageName.equalsIgnoreCase("com.tencent.mobileqq")) { // QQ
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * QQ登录操作
     */
    public void loginWithQq() {
        // 先判断手机里面是否安装了QQ
        if (!isQqInstalled(context)) {
            EDRApplication.getInstance().toastUtils.showToast("您还未安装QQ客户端");
            return;
        }
        // Login results go to the shared qqListener; the cast requires the context passed to the
        // constructor to be an Activity, otherwise it throws ClassCastException.
        tencent.login((Activity) context, "all", qqListener);
    }

    /**
     * One listener per ShareUtil, so every QQ login from this object runs the same BaseUiListener
     * token handling; the empty body adds nothing to it.
     */
    IUiListener qqListener = new BaseUiListener() {
    };

    /**
     * Returns the same instance that was passed to tencent.login, so a caller forwarding QQ
     * results to it gets the same token handling.
     */
    public IUiListener getQqListener() {
        return this.qqListener;
    }

    /**
     * 分享网页到微信会话
     * @param url 网页链接
     * @param title 标题
     * @param description 描述
     * @param imageUrl 缩略图地址，为空时使用应用图标
     */
    public void shareWebpageToWechatSession(final String url, final String title,
                                            final String description, String imageUrl) {
        if (isWechatAvailable()) {
            // A non-empty imageUrl takes the asynchronous path: the method returns at once, and
            // the request is sent only when Glide delivers the bitmap. A null or empty url uses
            // the bundled icon and sends right away.
            if (imageUrl != null && !imageUrl.equals("")) {
                Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        // asBitmap makes Glide deliver a Bitmap, so this cast holds.
                        Bitmap bmp = (Bitmap) resource;
                        shareBitmap(bmp,glideAnimation);
                    }
                    public void shareBitmap(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds, as text, tags the request; two shares
                        // in the same millisecond would carry the same tag.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        // Always 150x150 whatever the source ratio, with filtering on; for
                        // example, a 600x300 image is squeezed to 150x150.
                        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        // With needRecycle set to true, compressThumbnail recycles thumb after
                        // encoding it, so thumb must not be used after this line.
                        msg.thumbData = ShareUtil.compressThumbnail(thumb, true);
                        msg.title = title;
                        msg.description = description;
                        // The session scene sends the link to a chat; the timeline method differs
                        // from this one only by using WXSceneTimeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        wxApi.sendReq(req);
                    }
                });
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                // Decoded from resources on every call and recycled below after the request is
                // sent, because thumb and the thumbnail bytes are derived from it first.
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_edr);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                msg.thumbData = ShareUtil.compressThumbnail(thumb, true);
                msg.title = title;
                msg.description = description;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                wxApi.sendReq(req);
                // Recycling waits until after sendReq, and it is skipped if the icon is null or
                // already recycled.
                if(bmp != null && !bmp.isRecycled())
                    bmp.recycle();
            }
        } else {
            EDRApplication.getInstance().toastUtils.showToast("请安装微信或升级微信~");
        }
    }

    /**
     * 微信的朋友圈分享
     * @param url
     * @param title
     * @param description
     * @param imageUrl
     */
    public void shareWebpageToWechatTimeline(final String url, final String title,
                                             final String description, String imageUrl) {
        if (isWechatAvailable()) {
            // Same split as the session share: with an image url, Glide loads it and the request
            // is sent later; otherwise the bundled icon is used at once.
            if (imageUrl != null && !imageUrl.equals("")) {
                Glide.with(context).load(imageUrl).asBitmap().into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        Bitmap bmp = (Bitmap) resource;
                        shareBitmap(bmp,glideAnimation);
                    }
                    public void shareBitmap(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        msg.thumbData = ShareUtil.compressThumbnail(thumb, true);
                        msg.title = title;
                        msg.description = description;
                        // The timeline scene posts the link to the friends feed instead of a chat;
                        // this is the only field that differs from the session share.
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        req.message = msg;
                        wxApi.sendReq(req);
                    }
                });
            } else {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_edr);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                msg.thumbData = ShareUtil.compressThumbnail(thumb, true);
                msg.title = title;
                msg.description = description;
                // Same scene as the Glide path, so both branches post to the timeline.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.message = msg;
                wxApi.sendReq(req);
                if(bmp != null && !bmp.isRecycled())
                    bmp.recycle();
            }
        } else {
            EDRApplication.getInstance().toastUtils.showToast("请安装微信或升级微信~");
        }
    }
    /**
     * QQ的分享附加有题目、概要、链接地址、图片地址
     * @param activity
     * @param targetUrl 分享的链接地址
     * @param title 题目
     * @param summary 描述（概要）
     * @param imageUrl 图片地址
     */
    public void shareToQq(Activity activity, final String targetUrl, String title, String summary, String imageUrl) {
        Bundle params = new Bundle();
        // Bundle keys follow the QQ share format read by tencent.shareToQQ; req_type is always 1
        // here.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // When imageUrl is null or empty the key is left out entirely, rather than stored as an
        // empty string.
        if(imageUrl != null && !imageUrl.equals(""))
            params.putString("imageUrl", imageUrl);

        // Each share gets a new BaseUiListener, so a share result runs the same onComplete as
        // login. If the response lacks access_token, expires_in or openid, getString throws and
        // the outer catch ends the callback with no toast.
        tencent.shareToQQ(activity, params, new BaseUiListener());
    }

    /**
     * Handles QQ responses: it checks the JSON, stores the token and openid on the shared tencent
     * handle, then asks for the user profile and opens LoginActivity with it. Its onError and
     * onCancel bodies are empty, so errors and cancels show nothing.
     */
    class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null response and an empty JSON object both give the same failure toast and stop
            // here.
            if (response == null) {
                EDRApplication.getInstance().toastUtils.showToast("QQ获取信息失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                EDRApplication.getInstance().toastUtils.showToast("QQ获取信息失败");
                return;
            }
            // A missing key throws JSONException, and the catch-all below swallows it with no
            // toast, so an incomplete token response ends quietly.
            try {
                String accessTocken = jsonResponse.getString("access_token");
                String expiresTime = jsonResponse.getString("expires_in");
                final String openId= jsonResponse.getString("openid");
                // All three values must be non-empty; otherwise nothing is stored and no profile
                // is requested.
                if (!TextUtils.isEmpty(accessTocken) && !TextUtils.isEmpty(expiresTime)
                        && !TextUtils.isEmpty(openId)) {
                    // Token and openid must be set before getQQToken, because UserInfo is built
                    // from that token to query the profile.
                    tencent.setAccessToken(accessTocken, expiresTime);
                    tencent.setOpenId(openId);
                    QQToken qqToken = tencent.getQQToken();
                    UserInfo userInfo = new UserInfo(context, qqToken);//获取QQ的用户信息
                    userInfo.getUserInfo(new IUiListener() {
                        @Override
                        public void onComplete(final Object o) {
                            // A missing nickname or figureurl_2 throws JSONException, which shows
                            // the failure toast, and LoginActivity is not opened.
                            JSONObject userInfoJson = (JSONObject) o;
                            try {
                                String nickName =userInfoJson.getString("nickname");
                                String imageUrl = userInfoJson.getString("figureurl_2");

                                Intent intentQq = new Intent();
                                // The extra keyed accessTocken carries the openid, not the access
                                // token; type marks the login source as qq.
                                intentQq.putExtra("accessTocken", openId);
                                intentQq.putExtra("type", "qq");
                                intentQq.putExtra("nickname", nickName);
                                intentQq.putExtra("photo", imageUrl);
                                intentQq.setClass(context, LoginActivity.class);
                                context.startActivity(intentQq);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                EDRApplication.getInstance().toastUtils.showToast("QQ获取信息失败");
                            }
                        }

                        // Profile errors and cancels are ignored: there is no toast and
                        // LoginActivity is not opened.
                        @Override
                        public void onError(UiError uiError) {
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * 复制内容到剪贴板
     * @param content
     */
    public void copyToClipboard(String content) {
        // Replaces whatever the clipboard held with content, then confirms with a toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(content);
        EDRApplication.getInstance().toastUtils.showToast("已复制到粘贴板");
    }
    /**
     * 公共提供的压缩图片的方法---可以作为微信缩略图的压缩使用
     * @param bmp 要压缩的图片
     * @param needRecycle 是否需要回收
     * @return 压缩处理后的byte[]数组
     */
    public static byte[] compressThumbnail(Bitmap bmp, boolean needRecycle) {

        // JPEG keeps photo-like thumbnails far smaller than lossless PNG; quality 100 keeps the
        // most detail.
        ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
        // JPEG at quality 100. compress writes the full encoding into the stream before any
        // recycle happens, so recycling next does not affect the bytes.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
        // With needRecycle set to true, the caller's bitmap is unusable after this method returns;
        // the share methods pass their scaled thumbnail, which they never touch again.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] compressData = outPutStream.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch only satisfies the
            // declared IOException.
            outPutStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressData;
    }

    /**
     * 使用浏览器打开
     * @param context 上下文对象
     * @param url url
     */
    public void openInBrowser(Context context, String url) {

        // ACTION_VIEW with the parsed url lets the system pick a handler for it; if no activity
        // matches, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    // 下面是收藏和取消收藏操作，区分页面，RID，类型
    /**
     * 根据actionType请求接口做收藏或取消收藏的动作
     * @param context
     * @param type 类型
     * @param rid RID
     * @param actionType "1"为取消收藏，其他为收藏
     */
    public void dispatchReputationAction(Context context, WebViewActivity.WebHandler webHandler, String type,String rid, String actionType) {
        // The comparison starts from the literal, so a null actionType leads to addCollection
        // instead of throwing.
        if("1".equals(actionType)){//1则做取消收藏的接口
            removeCollection(context,webHandler,type,rid);
        }else {//否则做收藏的接口
            addCollection(context,webHandler,type,rid);
        }
    }

    /**
     * Same dispatch as the WebViewActivity overload; only the handler type differs, and it selects
     * the matching add or remove overload.
     */
    public void dispatchReputationAction(Context context, WebViewNewsActivity.WebHandler webHandler, String type,String rid, String actionType) {
        if("1".equals(actionType)){//1则做取消收藏的接口
            removeCollection(context,webHandler,type,rid);
        }else {//否则做收藏的接口
            addCollection(context,webHandler,type,rid);
        }
    }
    /**
     * Same dispatch again, for the ReputationDetailActivity handler.
     */
    public void dispatchReputationAction(Context context, ReputationDetailActivity.WebHandler webHandler, String type,String rid,String actionType) {
        if("1".equals(actionType)){//1则做取消收藏的接口
            removeCollection(context,webHandler,type,rid);
        }else {//否则做收藏的接口
            addCollection(context,webHandler,type,rid);
        }
    }
    //点击按钮收藏操作
    public void addCollection(final Context context, final WebViewActivity.WebHandler mHandler, final String type, final String rid) {
        // A single Message serves the offline, result and error paths; what starts at 0, which is
        // also the offline code.
        final Message message = new Message();
        // When offline, the handler gets what 0 and no request is made; with a null handler,
        // nothing is reported at all.
        if (!NetworkUtils.isNetworkAvailable(context)) {//判断网络
            if (mHandler != null) {
                message.what = 0;
                mHandler.sendMessage(message);
            }
            return;
        }
        // Sends the user id and token from Constants with type and rid; the outcome comes back
        // through this Observer.
        RetrofitServiceImpl.getInstance(context).addToCollection(new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(Result obj) {
                // A null result sends nothing. Return codes map to what values: 0 gives -2, 100
                // gives -4, 200 gives -5 and 400 gives -6. Any other code leaves what at 0. For
                // example, returncode 200 reaches the handler as what -5 with the Result as obj.
                if (obj != null) {
                    if (obj.returncode.equals("0")) {
                        message.what = -2;

                        // Only code 0 mirrors the collection locally, keyed by rid, type and user
                        // id, through the store reached with NewMainActivity's context; the store
                        // is closed right after.
                        SqliteDataManager.getInstance(NewMainActivity.mContext).saveCollectedNews(rid, type, Constants.userId);

                        SqliteDataManager.getInstance(NewMainActivity.mContext).close();
                    }else if (obj.returncode.equals("100")) {
                        message.what = -4;
                    }else if (obj.returncode.equals("200")) {
                        message.what = -5;
                    }else if (obj.returncode.equals("400")) {
                        message.what = -6;
                    }
                    message.obj = obj;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                // Any request failure becomes what -8 with no obj attached.
                message.what = -8;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, type, rid);
    }

    //点击按钮收藏操作
    public void addCollection(final Context context, final WebViewNewsActivity.WebHandler mHandler, final String type,final  String rid) {
        final Message message = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {//判断网络
            if (mHandler != null) {
                message.what = 0;
                mHandler.sendMessage(message);
            }
            return;
        }
        // Same request and same what codes as the WebViewActivity overload; only the handler class
        // differs.
        RetrofitServiceImpl.getInstance(context).addToCollection(new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(Result obj) {
                if (obj != null) {
                    if (obj.returncode.equals("0")) {
                        message.what = -2;

                        // As in the first overload, a successful collect is saved locally and the
                        // store is closed.
                        SqliteDataManager.getInstance(NewMainActivity.mContext).saveCollectedNews(rid, type, Constants.userId);

                        SqliteDataManager.getInstance(NewMainActivity.mContext).close();
                    }else if (obj.returncode.equals("100")) {
                        message.what = -4;
                    }else if (obj.returncode.equals("200")) {
                        message.what = -5;
                    }else if (obj.returncode.equals("400")) {
                        message.what = -6;
                    }
                    message.obj = obj;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                message.what = -8;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, type, rid);
    }
    //点击按钮收藏操作
    public void addCollection(final Context context, final ReputationDetailActivity.WebHandler mHandler, final String type,final  String rid) {
        final Message message = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {//判断网络
            if (mHandler != null) {
                message.what = 0;
                mHandler.sendMessage(message);
            }
            return;
        }
        // Same request, what codes and local save as the other two addCollection overloads.
        RetrofitServiceImpl.getInstance(context).addToCollection(new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(Result obj) {
                if (obj != null) {
                    if (obj.returncode.equals("0")) {
                        message.what = -2;

                        SqliteDataManager.getInstance(NewMainActivity.mContext).saveCollectedNews(rid, type, Constants.userId);

                        SqliteDataManager.getInstance(NewMainActivity.mContext).close();
                    }else if (obj.returncode.equals("100")) {
                        message.what = -4;
                    }else if (obj.returncode.equals("200")) {
                        message.what = -5;
                    }else if (obj.returncode.equals("400")) {
                        message.what = -6;
                    }
                    message.obj = obj;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                // Failure maps to -8 here as well.
                message.what = -8;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, type, rid);
    }

    //取消收藏的操作
    public void removeCollection(final Context context, final WebViewActivity.WebHandler mHandler, final String type, final String rid) {
        final Message message = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {//判断网络
            if (mHandler != null) {
                message.what = 0;
                mHandler.sendMessage(message);
            }
            return;
        }
        // Same request shape as addCollection, but it calls removeFromCollection.
        RetrofitServiceImpl.getInstance(context).removeFromCollection(new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(Result obj) {
                if (obj != null) {
                    // Unlike addCollection, a new Message is built for each result, while onError
                    // still sends the outer message.
                    Message handlerMessage = new Message();
                    if (obj.returncode.equals("0")) {
                        // Code 0 gives -3, the only value that differs from addCollection; 100,
                        // 200 and 400 map to -4, -5 and -6 as before, and any other code leaves
                        // what at 0.
                        handlerMessage.what = -3;

                        // A successful removal deletes the local record with the same rid, type
                        // and user id, then closes the store.
                        SqliteDataManager.getInstance(NewMainActivity.mContext).deleteCollectedNews(rid, type, Constants.userId);

                        SqliteDataManager.getInstance(NewMainActivity.mContext).close();

                    }else if(obj.returncode.equals("100")){
                        handlerMessage.what = -4;
                    }else if (obj.returncode.equals("200")) {
                        handlerMessage.what = -5;
                    }else if (obj.returncode.equals("400")) {
                        handlerMessage.what = -6;
                    }
                    handlerMessage.obj = obj;
                    if (mHandler != null) {
                        mHandler.sendMessage(handlerMessage);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                // Errors still go out on the outer message with -8.
                message.what = -8;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, type, rid);
    }
    //取消收藏的操作
    public void removeCollection(final Context context, final WebViewNewsActivity.WebHandler mHandler, final String type, final String rid) {
        final Message message = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {//判断网络
            if (mHandler != null) {
                message.what = 0;
                mHandler.sendMessage(message);
            }
            return;
        }
        // Mirrors the WebViewActivity removeCollection; only the handler type differs.
        RetrofitServiceImpl.getInstance(context).removeFromCollection(new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(Result obj) {
                if (obj != null) {
                    Message handlerMessage = new Message();
                    if (obj.returncode.equals("0")) {
                        handlerMessage.what = -3;

                        SqliteDataManager.getInstance(NewMainActivity.mContext).deleteCollectedNews(rid, type, Constants.userId);

                        SqliteDataManager.getInstance(NewMainActivity.mContext).close();

                    }else if(obj.returncode.equals("100")){
                        handlerMessage.what = -4;
                    }else if (obj.returncode.equals("200")) {
                        handlerMessage.what = -5;
                    }else if (obj.returncode.equals("400")) {
                        handlerMessage.what = -6;
                    }
                    handlerMessage.obj = obj;
                    if (mHandler != null) {
                        mHandler.sendMessage(handlerMessage);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                message.what = -8;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, type, rid);
    }
    //取消收藏的操作
    public void removeCollection(final Context context, final ReputationDetailActivity.WebHandler mHandler, final String type, final String rid) {
        final Message message = new Message();
        if (!NetworkUtils.isNetworkAvailable(context)) {//判断网络
            if (mHandler != null) {
                message.what = 0;
                mHandler.sendMessage(message);
            }
            return;
        }
        // Same removal flow and codes, for the ReputationDetailActivity handler.
        RetrofitServiceImpl.getInstance(context).removeFromCollection(new Observer<Result>() {
            @Override
            public void onSubscribe(Disposable d) {

            }
            @Override
            public void onNext(Result obj) {
                if (obj != null) {
                    Message handlerMessage = new Message();
                    if (obj.returncode.equals("0")) {
                        handlerMessage.what = -3;

                        SqliteDataManager.getInstance(NewMainActivity.mContext).deleteCollectedNews(rid, type, Constants.userId);

                        SqliteDataManager.getInstance(NewMainActivity.mContext).close();

                    }else if(obj.returncode.equals("100")){
                        handlerMessage.what = -4;
                    }else if (obj.returncode.equals("200")) {
                        handlerMessage.what = -5;
                    }else if (obj.returncode.equals("400")) {
                        handlerMessage.what = -6;
                    }
                    handlerMessage.obj = obj;
                    if (mHandler != null) {
                        mHandler.sendMessage(handlerMessage);
                    }
                }
            }
            @Override
            public void onError(Throwable e) {
                // -8 on failure, as in every collection method here.
                message.what = -8;
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
            @Override
            public void onComplete() {
            }
        }, Constants.userId, Constants.userToken, type, rid);
    }
}
