/*
 * Routes URLs clicked inside the app's web pages to native screens, dialogs or system intents.
 * handleShareUrl covers share links and handleUrl covers everything else. Both test the URL with
 * substring checks in a fixed order, so the first matching branch wins and an earlier, broader
 * pattern hides a later one. The private open methods read query parameters with Uri and start a
 * screen through an Intent or an ARouter path. The boolean result tells the caller whether the URL
 * was taken over here, though a few branches act and still return false.
 */
package com.zaltario.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.SpecialIndicatorParam;
import com.elmeto.model.TitleParamEntity;
import com.zaltario.utils.Constants;
import com.zaltario.utils.DialogUtils;
import com.zaltario.utils.EDRInitService;
import com.zaltario.utils.EdrPopupUtil;
import com.zaltario.utils.FileUtils;
import com.zaltario.utils.JsonParseUtil;
import com.zaltario.utils.StringUtils;
import com.zaltario.utils.UriUtils;
import com.zaltario.view.activity.ChatActivity;
import com.zaltario.view.activity.GroupSelectingActivityDialog;
import com.zaltario.view.activity.SpecialIndicatorActivity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.activity.home.LiabilityActivity;
import com.zaltario.view.clip.PreviewActivity;
import com.zaltario.view.popwindow.NewsSharePopupWindows;

/**
 * 跳转页面逻辑配置
 */

public class WebUrlManager {

    /**分享*/
    public static boolean handleShareUrl(Context context, String url, String param, String param1, String param2, View view) {
        // Any URL containing "share" returns true, even when no sub-branch matches or the params
        // are null and nothing is shown. url must be non-null here, since contains is called on it
        // directly.
        if (url.contains("share")) {
            // "wechatgroup" is tested before "wechat" because it contains it; swapping the two
            // would send group shares to the friend branch. The third argument to
            // requestShareContent picks the target: 1 here, 0 for friends, 2 for copying the link.
            if (url.contains("wechatgroup")) {
                if (param != null && param1 != null) {
                    new NewsSharePopupWindows(context).requestShareContent(param,param1,1,param2);//分享到朋友圈
                }
            } else if (url.contains("wechat")) {
                if (param != null && param1 != null) {
                    new NewsSharePopupWindows(context).requestShareContent(param,param1,0,param2);//分享到朋友
                }
            } else if (url.contains("copylink")) {
                if (param != null && param1 != null) {
                    new NewsSharePopupWindows(context).requestShareContent(param,param1,2,param2);//复制链接
                }
            } else if (url.contains("shareActivity")) {
//                fcnews: //shareActivity?url=待分享的链接地址&image=分享内容图片地址&channelCode=分享渠道代码&content=分享的内容&title=分享的标题
                Uri param6=Uri.parse(url);
                // Every value comes from the URL's own query string, and a missing key passes null
                // to the popup. A URL whose text also holds "wechat" or "copylink" is caught by an
                // earlier branch and never reaches here.
                EdrPopupUtil.createActivitySharePopup(context,view,param6.getQueryParameter("url"),param6.getQueryParameter("image"),param6.getQueryParameter("channelCode"),param6.getQueryParameter("title"),param6.getQueryParameter("content"));
            }
            return true;
        }
        return false;
    }

    /**按链接类型跳转*/
    public static boolean handleUrl(Context context, String url, TitleParamEntity titleParamEntity) {
        // A null URL or one marked "no_found" is rejected before any substring test, so the checks
        // below can call methods on url.
        if (url == null || url.contains("no_found")){
            return false;
        }
        // Branch order matters: each test is a substring match, and the first hit decides which
        // screen opens.
        if (url.contains("addBlock")) {//板块添加管理
            openAddBlock(context, url);
            return true;
        } else if (FileUtils.isDocumentFile(url)) {//文件
            // The context must be an Activity or the cast throws. Only storage permission is
            // requested here, and false is returned so the caller keeps the URL.
            FileUtils.requestStoragePermission((Activity) context);
            return false;
        } else if (url.contains("dzh://company")) {//相关机构公司公告
            openCompanyOrSubjectDetail(url);
            return true;
        } else if (url.contains("newsDetail.html")) {//新闻详情
            openNewsDetail(context, url);
            return true;
        } else if (url.contains("fcnews://relationshipMap")) {
            // Hands the URL and the diagram endpoint path to CommonNetRequestManager; no screen is
            // started in this class for it.
            CommonNetRequestManager.requestDiagramPage(url, "/newsdeskAPP/getAssociatedLinkDiagram.action");
            return true;
        }  else if (url.contains("fcnews://newsSlider")) {
            // A missing titleParamEntity passes an empty name, which makes openSpecialIndicator
            // fall back to the URL's companyName parameter.
            openSpecialIndicator(context, url, titleParamEntity!= null? titleParamEntity.getCompanyName():"");
            return true;
        }else if (url.contains("fcnews://itemsNews")) {//点击负面红色字体跳转负面新闻
            openRedNegativeNews(url);
            return true;
        } else if (url.contains("fcnews://item")) {//跳转点击文字进入公司或个人详情
            openItemDetail(url);
            return true;
        }else if (url.contains("fcnews://websPage")){//跳转主流媒体
            Intent intent = new Intent(context,
                    LiabilityActivity.class);
            intent.putExtra("url",url);
            context.startActivity(intent);
            return true;
        }else if (url.contains("fcnews://me/ChatViewController")) {
            openChat(context);
            return true;
        } else if (FileUtils.isImageFile(url.substring(url.lastIndexOf(".")+1, url.length()))) {//大图
            PreviewActivity.showImagePreview(context, url, true);
            return true;
        } else if (url.contains("tel:")) {//拨打电话
            // The call is placed only when the current page is not a document file; either way
            // true is returned, so the tel link is never loaded as a page.
            if (!FileUtils.isDocumentFile(ViewManager.getInstance().getCurrentUrl())) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                context.startActivity(intent);
            }
            return true;
        }else if (url.contains("f9/financeData/specialIndicatorComparison.html")){
            return false;
        } else if (url.contains("f9/financeData/monthlyIndicatorComparison.html")) {
            return false;
        }
        else if (url.contains("fcnews://qrcodeScan")) {//扫码
            // navigation with an Activity and request code 3 lets that Activity receive the scan
            // result; any other context does nothing but still gets true.
            if (context instanceof Activity) {
                ARouter.getInstance()
                        .build("/yjt/qrcode_scan")
                        .navigation((Activity) context, 3);
            }

            return true;
        } else if (url.contains("mailto:b2bservice@newsdesk.example")){  //邮件
                Uri uri = Uri.parse("mailto:b2bservice@newsdesk.example");
                String[] email = {"b2bservice@newsdesk.example"};
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra(Intent.EXTRA_CC, email); // 抄送人

                context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
            return true;
        } else if (url.contains("fcnews://chat/feedback")){  //反馈
                Intent intent = new Intent();
                intent.setClass(context, ChatActivity.class);
                context.startActivity(intent);
                return true;
        } else if (url.contains("fcnews://alert")){  //强弹框
            String okLabel = UriUtils.Companion.getQueryParam(url, "okname");
            String cancelLabel = UriUtils.Companion.getQueryParam(url, "cancelname");
            String title = UriUtils.Companion.getQueryParam(url, "title");
            String content = UriUtils.Companion.getQueryParam(url, "message");
            String okLink = UriUtils.Companion.getQueryParam(url, "oklink");
            String cancelLink = UriUtils.Companion.getQueryParam(url, "cancellink");

            DialogUtils.INSTANCE.showHelpDialog(context,title,content,okLabel,cancelLabel,okLink,cancelLink);
            // Returns false even though the dialog was shown; the ok and cancel links from the
            // query are handed to the dialog as they are.
            return false;
        } else if (url.contains("ari.newsdesk.example/blocksnews")){
            ARouter.getInstance().build("/yjt/multisubjectdetail")
                    .withString("url", url)
                    .navigation();
            return true;
        } else if (url.contains("ari.newsdesk.example/newsdeskAPP/checkLasterVersion")) {
            // Starts a version check instead of loading the page; the argument 1 is passed through
            // unchanged.
            EDRInitService.getInstance().checkVersion(1);
            return true;
        }else {//其余走webview
            // Anything unmatched goes to openWebView, whose result becomes this method's result.
            return openWebView(context,url,titleParamEntity);
        }
    }

    /**
     * Builds an ItemEntity from the type, code and name query parameters and sends it both as JSON
     * and as separate type and code extras to the group selection dialog.
     */
    private static void openAddBlock(Context context, String url) {
        Uri uri = Uri.parse(url);
        ItemEntity itemEntity = new ItemEntity();
        itemEntity.setType(uri.getQueryParameter("type"));
        itemEntity.setCode(uri.getQueryParameter("code"));
        itemEntity.setName(uri.getQueryParameter("name"));

        Intent intent =new Intent();
        intent.putExtra("isSingle",true);
        intent.putExtra("type",itemEntity.getType());
        intent.putExtra("code",itemEntity.getCode());
        intent.putExtra("item", JsonParseUtil.itemToJson(itemEntity));
        intent.putExtra("frompager", GroupSelectingActivityDialog.OTHER_PAGER);
        intent.setClass(context,GroupSelectingActivityDialog.class);
        context.startActivity(intent);
    }

    /**跳转公司或主体详情*/
    private static void openCompanyOrSubjectDetail(String url) {
//        dzh://company?type=company&code=代码&name=名称
        Uri uri = Uri.parse(url);
        ItemEntity item = new ItemEntity();
        item.setType(uri.getQueryParameter("type"));
        item.setCode(uri.getQueryParameter("code"));
        item.setName(uri.getQueryParameter("name"));
        // A type containing "subject" opens the subject page; every other type, including null,
        // opens the company page. E.g. type=company and type=xyz both go to company detail.
        if (item.getType() != null && item.getType().contains("subject")){
            ARouter.getInstance().build("/yjt/subjectdetail")
                    .withSerializable("bean",item)
                    .navigation();
        }else {
            ARouter.getInstance().build("/yjt/companydetail")
                    .withSerializable("bean",item)
                    .navigation();
        }
    }


    /**
     * The id query parameter is sent as the "id" extra and also serves as the news code for the
     * favourites lookup.
     */
    private static void openNewsDetail(Context context, String url){
        Uri uri = Uri.parse(url);
        String type = uri.getQueryParameter("type");
        String code = uri.getQueryParameter("id");
        String itemArr = uri.getQueryParameter("itemArr");
        String riskcode = uri.getQueryParameter("riskcode");

        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.putExtra("type",type);
        intent.putExtra("id",code);
        intent.putExtra("itemArr",itemArr);
        intent.putExtra("riskcode",riskcode);
        // Checks whether the current user has already collected this news; the database helper is
        // closed right after this single read.
        boolean isCollected =  SqliteDataManager.getInstance(context).isNewsCollected(code,type, Constants.userId);
        SqliteDataManager.getInstance(context).close();
        // The flag travels as the string "1" or "0", not as a boolean.
        if (isCollected){
            intent.putExtra("collection","1");
        }else {
            intent.putExtra("collection","0");
        }
        intent.setClass(context, WebViewNewsActivity.class);
        context.startActivity(intent);
    }

    private static void openRedNegativeNews(String url) {
        Uri uri = Uri.parse(url);
        String codeList = uri.getQueryParameter("codes");
        String selectCode = uri.getQueryParameter("selectedCode");
        // Both codes and selectedCode must be present; otherwise nothing opens, though handleUrl
        // has already returned true.
        if (codeList != null && selectCode != null){
            ARouter.getInstance().build("/yjt/rednegative_news")
                    .withString("codes",codeList)
                    .withString("selectedCode",selectCode)
                    .navigation();
        }
    }


//    fcnews: //item?type=类型&id=代码&name=名称
    private static void openItemDetail(String url) {
        Uri uri = Uri.parse(url);
        String type = uri.getQueryParameter("type");
        String name = uri.getQueryParameter("name");
        String id = uri.getQueryParameter("id");

        ItemEntity item = new ItemEntity();
        item.setType(type);
        item.setCode(id);
        item.setName(name);

        // Exactly "person" builds a web page URL; other types are matched by substring, company
        // before subject. A type matching none of these opens nothing.
        if ("person".equals(type)){
            // Joins the trimmed base URL with the person page path, then appends code, user, token
            // and name; only the name is URL-encoded.
            String personUrl = StringUtils.trimPathTail(Constants.currentBaseUrl,Constants.personInfoPage) + Constants.personInfoPage+"?code="+id+"&user="+ Constants.userId+"&token="+Constants.userToken+"&name="+Uri.encode(name);
            ARouter.getInstance().build("/yjt/webview").withString("webTitle",name).withString("url",personUrl).navigation();
        }else {
            if (type != null && type.contains("company")){
                ARouter.getInstance().build("/yjt/companydetail")
                        .withSerializable("bean",item)
                        .navigation();
            }else if (type != null && type.contains("subject")){
                ARouter.getInstance().build("/yjt/subjectdetail")
                        .withSerializable("bean",item)
                        .navigation();
            }
        }
    }

    /**打开聊天页面*/
    private static void openChat(Context context) {
        Intent intent=new Intent();
        intent.setClass(context, ChatActivity.class);
        context.startActivity(intent);
    }

    /**打开网页*/
    private static boolean openWebView(Context context, String url, TitleParamEntity titleParamEntity) {
        // When already inside WebViewActivity, nothing is started and false is returned, leaving
        // the URL to the page that is showing it.
        if (!(context instanceof WebViewActivity)) {
            Intent intent =new Intent();
            intent.putExtra("url",url);
            // Title settings are optional; without titleParamEntity only the url extra is sent.
            if (titleParamEntity != null){
                intent.putExtra("isShowWebSubTitle",titleParamEntity.isShowWebSubTitle());
                intent.putExtra("webTitle",titleParamEntity.getWebTitle());
            }
            intent.setClass(context, WebViewActivity.class);
            context.startActivity(intent);
        }else {
            return false;
        }
        return true;
    }

    private static void openSpecialIndicator(Context context, String url,String companyName) {
        Uri uri = Uri.parse(url);
        Intent intent =new Intent();
        // The table query parameter is sent here as tabname and again inside the
        // SpecialIndicatorParam.
        intent.putExtra("tabname",uri.getQueryParameter("table"));
        // The companyName argument wins unless it is empty; handleUrl passes "" when it had no
        // titleParamEntity, which falls back to the URL's companyName parameter.
        intent.putExtra("company_name", TextUtils.isEmpty(companyName)?uri.getQueryParameter("companyName"):companyName);
        intent.putExtra("sub_title",uri.getQueryParameter("subTitle"));
        intent.putExtra("special_indicator",buildSpecialIndicatorParam(uri));
        intent.setClass(context, SpecialIndicatorActivity.class);
        context.startActivity(intent);
    }

    /**
     * Copies nine query parameters into a fresh SpecialIndicatorParam; each absent key passes null
     * to its setter.
     */
    private static SpecialIndicatorParam buildSpecialIndicatorParam(Uri uri){
        SpecialIndicatorParam param = new SpecialIndicatorParam();
        param.setChild_type(uri.getQueryParameter("child_type"));
        param.setType(uri.getQueryParameter("type"));
        param.setCode(uri.getQueryParameter("code"));
        param.setObject(uri.getQueryParameter("object"));
        param.setAccountingcode(uri.getQueryParameter("accountingcode"));
        param.setName(uri.getQueryParameter("name"));
        param.setTitle(uri.getQueryParameter("title"));
        param.setSuffix(uri.getQueryParameter("suffix"));
        param.setTable(uri.getQueryParameter("table"));
        return param;
    }
}
