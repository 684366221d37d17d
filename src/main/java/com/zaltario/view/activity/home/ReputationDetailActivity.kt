/*
 * Shows the credit detail page for one record in a WebView and links out to related company
 * screens. onCreate reads id, name, type, code and collection from the launching intent. It loads
 * a server page built from those values plus the user's id and token, and seeds baseNewsEntity
 * with the record's type, id and collection state. WebHandler updates that entity's collection
 * state from handler messages and broadcasts each change on EventBus, so it relies on onCreate
 * having run first. Click handlers close the screen, open a share popup, or navigate to company
 * detail, credit or diagram screens, passing the record's name, type and code.
 */
package com.zaltario.view.activity.home

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import application.EDRApplication

import com.alibaba.android.arouter.launcher.ARouter
import com.elmeto.model.BaseNewsEntity
import com.elmeto.model.CompanyRootEntity
import com.elmeto.model.ItemEntity
import com.elmeto.model.Result
import com.elmeto.model.SearchEntity
import com.example.uilibrary.R
import com.zaltario.adapter.GridCompanyRootAdapter
import com.zaltario.interfaces.eventbus.ReputCollectionEvent
import com.zaltario.utils.ClipboardUtil
import com.zaltario.utils.Constants
import com.zaltario.utils.EdrPopupUtil
import com.zaltario.utils.WebVIewUtils
import com.zaltario.view.activity.CommenForCompanyActivity
import com.zaltario.view.activity.WebViewForDiagramActivity
import com.zaltario.view.activity.photo.BaseWebViewActivity

import kotlinx.android.synthetic.main.activity_reputation_detail.*

import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/yjt/home/reput_detail")
class ReputationDetailActivity : BaseWebViewActivity(), View.OnClickListener, View.OnLongClickListener {
    private var isDrop = false

    /**
     * Collection state string from the intent; it is copied into baseNewsEntity, and WebHandler
     * then keeps that copy current.
     */
    private var collection = ""

    private var id = ""
    private var name = ""
    private var type = ""
    private var code = ""

    private lateinit var baseNewsEntity: BaseNewsEntity

    override fun getLayoutView(): Int {
        return R.layout.activity_reputation_detail
    }


    override fun onCreateBinding() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutView())

        // Extras are read only when an id extra is present; otherwise id, name, type, code and
        // collection all stay empty and the page is requested with an empty id.
        if (intent.getStringExtra("id") != null) {
            id = intent.getStringExtra("id")
            name = intent.getStringExtra("name")
            type = intent.getStringExtra("type")
            code = intent.getStringExtra("code")
            collection = intent.getStringExtra("collection")

        }

        // Only a type of exactly "company" shows the tag bar; an empty or any other type hides it.
        if (!TextUtils.isEmpty(type) && type.equals("company")) {
            ll_tag.visibility = View.VISIBLE
        } else {
            ll_tag.visibility = View.GONE
        }

        tv_title.text = name
        tv_title.setOnLongClickListener(this)

        rl_right.visibility = View.VISIBLE

        rl_back.setOnClickListener(this)

        rl_right.setOnClickListener(this)
        iv_title.visibility = View.GONE
        ll_company_detail.setOnClickListener(this)
        ll_reput.setOnClickListener(this)
        ll_knowledge_map.setOnClickListener(this)

        WebVIewUtils.initWebView(web_view)

        // Registered under the name jsi before loadUrl, so the interface is already in place when
        // the page first loads.
        web_view.addJavascriptInterface(JSInterface(), "jsi")
        // Only the name is percent-encoded, so a name such as A&B is sent as A%26B and cannot
        // split the query string; getContent is always 0.
        val url = Constants.currentBaseUrl + "f9/creditArchives/creditDetail.html?user=" + Constants.userId +
                "&id=" + id + "&getContent=0&token=" + Constants.userToken + "&companyName=" + Uri.encode(name)
        web_view.loadUrl(url)

        // Built last and declared lateinit, so WebHandler must not receive a collection message
        // before onCreate reaches this point.
        baseNewsEntity =  BaseNewsEntity()
        baseNewsEntity.setType(type)
        baseNewsEntity.setId(id)
        baseNewsEntity.setCollection(collection)

    }

    @SuppressLint("HandlerLeak")
    inner class WebHandler : Handler() {

        /**
         * Case -3 stores statusOff and case -2 stores statusOn on baseNewsEntity; each posts a
         * ReputCollectionEvent with the record id and toasts the server's info text when it is not
         * empty, while case 0 shows the network error text.
         */
        override fun handleMessage(msg: Message) {
            val result = msg.obj as Result<*>
            when (msg.what) {
                -3 -> {
                    baseNewsEntity.setCollection(Constants.statusOff)
                    EventBus.getDefault().post(ReputCollectionEvent(baseNewsEntity.getId(), Constants.statusOff))
                    if (result != null && !TextUtils.isEmpty(result.info)) {
                        EDRApplication.getInstance().toastUtils.showToast(result.info)
                    }
                }
                -2 -> {
                    baseNewsEntity.setCollection(Constants.statusOn)
                    EventBus.getDefault().post(ReputCollectionEvent(baseNewsEntity.getId(), Constants.statusOn))
                    if (result != null && !TextUtils.isEmpty(result.info)) {
                        EDRApplication.getInstance().toastUtils.showToast(result.info)
                    }
                }
                -1 -> if (result == null)
                    return

                0 -> EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg)
            }
        }
    }


    /**
     * Long-pressing the title copies its text, and the copy result becomes the return value; any
     * other view or an empty title returns false, so default long-click handling proceeds.
     */
    override fun onLongClick(view: View?): Boolean {
        if (view != null) {
            val id = view.id
            if (id == R.id.tv_title && view is TextView) {
                val txt = view.getText()
                if (!TextUtils.isEmpty(txt)) {
                    return ClipboardUtil.copyToClipboard(txt.toString())
                }
            }
        }
        return false
    }

    override fun onClick(view: View?) {

        // This local id is the clicked view's id and shadows the record id field, which is why the
        // share branch passes this.id.
        val id = view?.id

        if (id == R.id.rl_back) {
            finish()
        } else if (id == R.id.rl_right) {
            EdrPopupUtil.createNewsSharePopup(this, ll_layout, "creadit", this.id, "")
        } else if (id == R.id.tv_reput_content) {
        } else if (id == R.id.ll_company_detail) {
            val bean = ItemEntity()
            bean.setName(name)
            bean.setType(type)
            bean.setCode(code)
            // Company detail receives only name, type and code, not the record id.
            ARouter.getInstance().build("/yjt/companydetail")
                    .withSerializable("bean", bean)
                    .navigation()
        } else if (id == R.id.ll_reput) {
            //------企业信用
            val bean = CompanyRootEntity()
            // Takes the seventh entry of COMPANY_ROOT_TYPE as the root type for the credit screen.
            bean.setRoot_type(GridCompanyRootAdapter.COMPANY_ROOT_TYPE[6])
            val bean_item = ItemEntity()
            bean_item.setName(name)
            bean_item.setType(type)
            bean_item.setCode(code)
            // Reuses this activity's own intent, so the started screen also receives the original
            // id, name, type, code and collection extras, and this activity's intent keeps the
            // added extras and new target class afterwards.
            this.intent.putExtra("company_root_entity", bean as java.io.Serializable)
            this.intent.putExtra("bean_item", bean_item as java.io.Serializable)
            this.intent.putExtra("frompager", "html")
            this.intent.setClass(this, CommenForCompanyActivity::class.java)
            startActivity(this.intent)
        } else if (id == R.id.ll_knowledge_map) {
            //------知识图谱
            var tupu_bean = SearchEntity()
            tupu_bean.setName(name)
            tupu_bean.setType(type)
            tupu_bean.setCode(code)
            // Opens the diagram web view in PAGER_TUPU mode with the record's name, type and code.
            ARouter.getInstance().build("/yjt/webview_diagram")
                    .withString("pagertype", WebViewForDiagramActivity.PAGER_TUPU)
                    .withSerializable("bean", tupu_bean as java.io.Serializable)
                    .navigation()
        }


    }


}
