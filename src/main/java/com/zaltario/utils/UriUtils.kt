/*
 * Turns a link string into navigation inside the app. handleUrl tests the URL against a fixed
 * chain of prefix and substring checks, and only the first match acts, so the order of the
 * branches decides where a link goes. Each branch reads query parameters and then starts an
 * Activity with an Intent, navigates to an ARouter path, posts an EventBus event or calls another
 * manager. getQueryParam turns a missing or empty parameter into "", so route extras built from it
 * are never null. A URL that matches no scheme is previewed as an image when its suffix is an
 * image type, and is otherwise opened in WebViewActivity.
 */
package com.zaltario.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.elmeto.datamanager.SqliteDataManager
import com.elmeto.model.ItemEntity
import com.elmeto.model.SpecialIndicatorParam
import com.elmeto.model.TitleParamEntity
import com.zaltario.interfaces.eventbus.MarketHomeTabChangedEvent
import com.zaltario.manager.CommonNetRequestManager
import com.zaltario.manager.ViewManager
import com.zaltario.view.activity.ChatActivity
import com.zaltario.view.activity.GroupSelectingActivityDialog
import com.zaltario.view.activity.RelationDiagramActivity
import com.zaltario.view.activity.SearchNewsActivity
import com.zaltario.view.activity.SpecialIndicatorActivity
import com.zaltario.view.activity.SubjectDetailActivity
import com.zaltario.view.activity.WebViewActivity
import com.zaltario.view.activity.WebViewNewsActivity
import com.zaltario.view.clip.PreviewActivity

import org.greenrobot.eventbus.EventBus

class UriUtils {
    /**
     * The helpers sit in the companion object, so Kotlin callers use UriUtils.handleUrl(...)
     * without creating an instance.
     */
    companion object {
    /** The one holder of these helpers, for Java callers that reach them through an instance. */
    @JvmField val instance = this


    /**
     * 实现通过linkurl进行具体界面的跳转
     */
    fun handleUrl(context: Context, url: String, titleParam: TitleParamEntity = TitleParamEntity()) {
        // 系统自动处理链接，不做任何操作
        if (url.contains("no_found")){
            // The check is a plain substring test, so "no_found" anywhere in the URL, even inside
            // a query value, stops all handling.
            return
        }
        if (url.startsWith("fcnews://webviewPage")) {
            // When "link" is missing, getQueryParam returns "", so the WebView opens
            // Constants.currentBaseUrl alone.
            val s = getQueryParam(url, "link")

            openWebView(context, Constants.currentBaseUrl + s, titleParam)
        } else if (url.contains("portal.example/blocksnews")) {
            ARouter.getInstance()
                    .build("/yjt/multisubjectdetail")
                    .withString("url", url)
                    .navigation()
        } else if (url.contains("portal.example/appService/checkLasterVersion")) {
            EDRInitService.getInstance().checkVersion(EDRInitService.CHECK_MANUAL)
        } else if (url.contains("fcnews://item?") && Uri.parse(url).getQueryParameter("type")?.contains("subject") != false) {
            // Only subject and untyped items open here; itemsNews links and the other item types
            // take their own branches below.
            val bean = ItemEntity()
            // A missing id, type or name stays null on the bean; SubjectDetailActivity receives
            // the bean as one "bean" extra.
            val linkUri = Uri.parse(url)
            val code = linkUri.getQueryParameter("id")
            val type = linkUri.getQueryParameter("type")
            val name = linkUri.getQueryParameter("name")

            bean.code = code
            bean.type = type
            bean.name = name

            val intent = Intent(context, SubjectDetailActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        } else if (url.contains("fcnews://market")) {
            val linkUri = Uri.parse(url)

            // With no main activity registered, the link does nothing: no tab switch and no event.
            if (ViewManager.getInstance().getMainActivity() != null) {
                ViewManager.getInstance().getMainActivity()!!.changeTab("300")

                // The event is posted 1000 ms after the tab switch, on the main looper. For
                // "subid=a,b" the list is ["a","b"], and with no subid it is empty.
                Handler(Looper.getMainLooper()).postDelayed({
                    val ids = linkUri.getQueryParameter("subid")
                    val subids = ids?.split(",") ?: listOf()
                    val type = linkUri.getQueryParameter("type")
                    val importance = linkUri.getQueryParameter("importance")
                    EventBus.getDefault().post(MarketHomeTabChangedEvent(ArrayList<String>(subids), type, importance))
                }, 1000)
            }
        } else if (url.contains("fcnews://enterpriseAtlasSearch")) {
            ARouter.getInstance().build("/yjt/enterprise_diagram").
                    withString("titleName", "企业图谱").
                    withString("pagerType", Constants.enterpriseAtlasPagerType).
                    navigation()
        } else if (url.contains("fcnews://enterpriseCreditSearchDetail")) {
            // Every value here comes from getQueryParam, so each route extra is "" rather than
            // null when its parameter is absent. The "name" extra is read from the
            // selTopRecommended parameter.
            val name = getQueryParam(url, "selTopRecommended")

            val illegaSubject = getQueryParam(url, "illegaSubject")
            val institution = getQueryParam(url, "institution")
            val punishType = getQueryParam(url, "punishType")
            val industry = getQueryParam(url, "industry")
            val area = getQueryParam(url, "area")
            Log.i("TEST", "name-=-==>$name")
            ARouter.getInstance().
                    build("/yjt/home/reput").
                    withString("name", name).
                    withString("illegaSubject", illegaSubject).
                    withString("institution", institution).
                    withString("punishType", punishType).
                    withString("industry", industry).
                    withString("area", area).
                    navigation()
        } else if (url.contains("fcnews://lawsAndRegulations")) {
            ARouter.
                    getInstance().
                    build("/yjt/laws/home").
                    navigation()
        } else if (url.contains("addBlock")) {
            // Any URL containing "addBlock" lands here, even one with an fcnews scheme that a
            // later branch would have matched.
            this.openGroupSelecting(context, url)
        } else if (FileUtils.isDocumentFile(url)) {
            // Here the context must be an Activity, because the cast throws for any other Context.
            // The URL is not opened; only the storage permission request is made.
            FileUtils.requestStoragePermission(context as Activity)
        } else if (url.contains("dzh://company")) {
            this.openCompanyDetail(url)
        } else if (url.contains("newsDetail.html")) {
            this.openWebViewNews(context, url)
        } else if (url.contains("fcnews://relationshipMap")) {
            // The link and the action path go to CommonNetRequestManager, which loads the diagram
            // page.
            CommonNetRequestManager.requestDiagramPage(url, "/appService/getAssociatedLinkDiagram.action")
        } else if (url.contains("fcnews://newsSlider")) {
            val companyName = titleParam?.companyName
            // The company name from titleParam is passed on; openSpecialIndicator falls back to
            // the link's companyName parameter when it is empty.
            this.openSpecialIndicator(context, url, companyName!!)
        } else if (url.contains("fcnews://itemsNews")) {
            this.openRedNegativeNews(url)
        } else if (url.contains("fcnews://item")) {
            // Reached by item links whose type is set and has no "subject", for example
            // type=company. Untyped and subject item links with a "?" were taken by the earlier
            // branch.
            this.openItemDetail(url)

        } else if (url.contains("fcnews://websPage")) {
            ARouter.
                    getInstance().
                    build("/yjt/home/liability").
                    withString("url", url).navigation()
        } else if (url.contains("fcnews://me/ChatViewController")) {
            this.openChat(context)
        } else {
            // The suffix is the text after the last dot. With no dot, lastIndexOf gives -1 and the
            // suffix is the whole URL.
            val suffix =  url.substring(url!!.lastIndexOf(".") + 1, url.length)
            if (FileUtils.isImageFile(suffix)) {
                PreviewActivity.showImagePreview(context, url, true)
            } else if (url.contains("tel:")) {
                //打电话
                if (!FileUtils.requestCallPermission(ViewManager.getInstance().getCurrentActivity())) {
                    // The call is started only when requestCallPermission returns false; otherwise
                    // nothing is dialled.
                    context.startActivity(Intent(Intent.ACTION_CALL, Uri.parse(url)))
                }
            } else if (url.contains("fcnews://qrcodeScan")) {
                // Request code 3 returns the scan result to this Activity. With a non-Activity
                // context the link is ignored.
                if (context is Activity) {
                    ARouter.
                            getInstance().
                            build("/yjt/qrcode_scan").
                            navigation(context, 3)
                }
            } else if (url.contains("fcnews://researchReport")) {
                val code = getQueryParam(url, "seminarCodes")
                var name = ""
                var topType = ""
                // Codes "1", "2" and "3" each get a fixed name. Any other non-empty code sets
                // topType but leaves the name "", and an empty code leaves both "".
                if (!android.text.TextUtils.isEmpty(code)) {
                    topType = "seminarCodes"
                    when (code) {
                        "1" -> name = "明星研究员"
                        "2" -> name = "债市研报"
                        "3" -> name = "城投债研究"
                    }
                }
                ARouter.
                        getInstance().
                        build("/yjt/report_home").
                        withString("type", code).
                    withString("name",name).
                        withString("key_top_type", topType).
                        navigation()
            } else if (url.contains("fcnews://alert")) {
                val title = getQueryParam(url, "title")
                val message = getQueryParam(url, "message")
                val okname = getQueryParam(url, "okname")
                val cancelname = getQueryParam(url, "cancelname")
                val oklink = getQueryParam(url, "oklink")
                val cancellink = getQueryParam(url, "cancellink")
                // All six values default to "", so DialogUtils receives empty strings for absent
                // parameters.
                DialogUtils.showHelpDialog(context, title, message, okname, cancelname, oklink, cancellink)
            } else if (url.contains("https://portal.example/appService/newsSearch")) {
                val intent = Intent()
                intent.setClass(context, SearchNewsActivity::class.java)
                context.startActivity(intent)
            } else if (url.contains("https://portal.example/appService/noticeSearch")) {
                ARouter.
                        getInstance().
                        build("/yjt/announce_home").
                        navigation()
            } else if (url.contains("https://portal.example/appService/relationshipSearch")) {
                val intent = Intent()
                intent.setClass(context, RelationDiagramActivity::class.java)
                context.startActivity(intent)
            } else if (url.contains("https://portal.example/appService/profitSearch")) {
                ARouter.getInstance().
                        build("/yjt/enterprise_diagram").
                        withString("titleName", "受益所有人").
                        withString("pagerType", Constants.beneficialOwnerPagerType).
                        navigation()


            }else {
                // This is the fallback for every URL that matched no rule, and the URL is passed
                // through unchanged.
                openWebView(context, url, titleParam)
            }
        }
    }

    /**
     * Returns true when it started WebViewActivity. It returns false and starts nothing when the
     * context is already a WebViewActivity, so a link tapped inside that screen does not stack
     * another copy of it. A null titleParam only leaves out the two title extras.
     */
    private fun openWebView(context: Context, url: String, titleParam: TitleParamEntity?): Boolean {
        if (context !is WebViewActivity) {
            val intent = Intent()
            intent.putExtra("url", url)
            if(titleParam!=null) {
                intent.putExtra("isShowWebSubTitle", titleParam.isShowWebSubTitle)
                intent.putExtra("webTitle", titleParam.webTitle)
            }
            intent.setClass(context, WebViewActivity::class.java)
            context.startActivity(intent)
            return true
        }
        return false
    }

    private fun openChat(context: Context) {
        val intent = Intent()
        intent.setClass(context, ChatActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * The type picks the route: "person" must match exactly, while "company" and "subject" only
     * have to appear in it. A type holding both goes to company detail. A null or other type
     * navigates nowhere.
     */
    private fun openItemDetail(linkurl: String) {

        val linkUri = Uri.parse(linkurl)

        val type = linkUri.getQueryParameter("type")

        val name = linkUri.getQueryParameter("name")
        val id = linkUri.getQueryParameter("id")
        val bean = ItemEntity()
        bean.type = type
        bean.code = id
        bean.name = name

        if ("person" == type) {
            // Builds the person page URL from the base given by StringUtils.trimPathTail, then
            // personInfoPage, then the code, user id, token and name. Only the name is
            // URI-encoded.
            val url = StringUtils.trimPathTail(Constants.currentBaseUrl, Constants.personInfoPage) + Constants.personInfoPage + "?code=" + id + "&user=" + Constants.userId + "&token=" + Constants.userToken + "&name=" + Uri.encode(name)
            ARouter.getInstance().build("/yjt/webview").withString("webTitle", name).withString("url", url).navigation()
        } else if (type != null && type.contains("company")) {
            ARouter.getInstance().build("/yjt/companydetail").withSerializable("bean", bean).navigation()
        } else if (type != null && type.contains("subject")) {
            ARouter.getInstance().build("/yjt/subjectdetail").withSerializable("bean", bean).navigation()
        }
    }

    /**
     * Navigates only when both codes and selectedCode are present; otherwise the link is silently
     * dropped.
     */
    private fun openRedNegativeNews(linkurl: String) {
        val linkUri = Uri.parse(linkurl)
        val codes = linkUri.getQueryParameter("codes")
        val selectedCode = linkUri.getQueryParameter("selectedCode")
        if (codes != null && selectedCode != null) {
            ARouter.getInstance().build("/yjt/rednegative_news").withString("codes", codes).withString("selectedCode", selectedCode).navigation()
        }
    }

    /**
     * titleName wins for company_name unless it is empty, in which case the link's companyName
     * parameter is used.
     */
    private fun openSpecialIndicator(context: Context, linkurl: String, titleName: String) {
        val linkUri = Uri.parse(linkurl)

        val mIntent = Intent()
        mIntent.putExtra("tabname", linkUri.getQueryParameter("table"))
        mIntent.putExtra("company_name", if (android.text.TextUtils.isEmpty(titleName)) linkUri.getQueryParameter("companyName") else titleName)
        mIntent.putExtra("sub_title", linkUri.getQueryParameter("subTitle"))
        mIntent.putExtra("special_indicator", buildSpecialIndicatorParam(linkUri))
        mIntent.setClass(context, SpecialIndicatorActivity::class.java)
        context.startActivity(mIntent)
    }

    /**
     * Copies nine query parameters into the param object one to one; a missing one stays null.
     */
    private fun buildSpecialIndicatorParam(linkUri: Uri): SpecialIndicatorParam {
        val param = SpecialIndicatorParam()
        param.child_type = linkUri.getQueryParameter("child_type")
        param.type = linkUri.getQueryParameter("type")
        param.code = linkUri.getQueryParameter("code")
        param.`object` = linkUri.getQueryParameter("object")
        param.accountingcode = linkUri.getQueryParameter("accountingcode")
        param.name = linkUri.getQueryParameter("name")
        param.title = linkUri.getQueryParameter("title")
        param.suffix = linkUri.getQueryParameter("suffix")
        param.table = linkUri.getQueryParameter("table")
        return param
    }

    /**
     * The full link goes to WebViewNewsActivity together with the parsed fields it carries.
     */
    private fun openWebViewNews(context: Context, linkurl: String) {
        val linkUri = Uri.parse(linkurl)

        val type = linkUri.getQueryParameter("type")
        val id = linkUri.getQueryParameter("id")
        val itemArr = linkUri.getQueryParameter("itemArr")
        val riskcode = linkUri.getQueryParameter("riskcode")

        val intent = Intent()
        intent.putExtra("url", linkurl)
        intent.putExtra("type", type)
        intent.putExtra("id", id)
        intent.putExtra("itemArr", itemArr)
        intent.putExtra("riskcode", riskcode)

        var back = false

        val db = SqliteDataManager.getInstance(context)
        // The collected state is looked up by id, type and the current user. The database handle
        // is closed right after this one query, before the screen starts.
        back = db.isNewsCollected(id, type, Constants.userId)
        db.close()
        // The flag is passed as the string "1" or "0", not as a Boolean.
        if (back) {
            intent.putExtra("collection", "1")
        } else {
            intent.putExtra("collection", "0")
        }

        intent.setClass(context, WebViewNewsActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * Reads the "code" parameter, not "id" as the fcnews item handlers do. Only a type containing
     * "subject" goes to subject detail; every other type, null included, goes to company detail.
     */
    private fun openCompanyDetail(s: String) {

        val uri = Uri.parse(s)
        val bean = ItemEntity()

        val type = uri.getQueryParameter("type")
        val code = uri.getQueryParameter("code")
        val name = uri.getQueryParameter("name")

        bean.type = type
        bean.code = code
        bean.name = name
        if (type != null && type.contains("subject")) {
            ARouter.getInstance().build("/yjt/subjectdetail").withSerializable("bean", bean).navigation()
        } else {
            ARouter.getInstance().build("/yjt/companydetail").withSerializable("bean", bean).navigation()
        }
    }

    /**
     * The same type and code are passed both as separate extras and inside the JSON form of the
     * item. The dialog is opened in single mode, marked as coming from another page.
     */
    fun openGroupSelecting(context: Context, url: String) {
        val linkUri = Uri.parse(url)
        val item = ItemEntity()
        item.type = linkUri.getQueryParameter("type")
        item.code = linkUri.getQueryParameter("code")
        item.name = linkUri.getQueryParameter("name")

        val mIntent = Intent()
        mIntent.putExtra("isSingle", true)
        mIntent.putExtra("type", item.type)
        mIntent.putExtra("code", item.code)
        mIntent.putExtra("item", JsonParseUtil.itemToJson(item))
        mIntent.putExtra("frompager", GroupSelectingActivityDialog.OTHER_PAGER)
        mIntent.setClass(context, GroupSelectingActivityDialog::class.java)
        context.startActivity(mIntent)
    }

    /**
     * 根据url中参数名获取参数值
     */
    fun getQueryParam(linkurl: String, param: String): String {
        // Returns "" both for a parameter that is absent and for one present with an empty value,
        // so callers cannot tell these cases apart.
        val uri = Uri.parse(linkurl)
        val paramValue = uri.getQueryParameter(param)
        return if (android.text.TextUtils.isEmpty(paramValue)) {
            ""
        } else paramValue

    }


}
}
