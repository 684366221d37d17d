/*
 * Loads the report screen on top of the filter module base screen. It sets the report news type,
 * creates the presenter, fills the shared request map, and asks for content and modules. Each
 * presenter callback hands its result unchanged to the matching base-class method.
 */
package com.zaltario.view.activity.report

import android.os.Bundle

import com.elmeto.model.FilterContentBean
import com.elmeto.model.FilterMoudleBean
import com.zaltario.mvp.Present.ReportHomePresent
import com.zaltario.mvp.contract.ReportHomeContract
import com.zaltario.utils.Constants
import com.zaltario.view.activity.module.FilterModuleActivity

/*
* description:责任人汇报页面类
* */
class ReportActivity : FilterModuleActivity(), ReportHomeContract.mView{

    /**
     * This is lateinit and assigned only in set(), so set() must have run before the load calls in
     * onCreate, or Kotlin throws on access.
     */
    private lateinit var mPresent: ReportHomeContract.Presenter


    override fun onCreate(savedInstanceState: Bundle?) {
        //初始化Module
        FathergetNewsType("newstype_report")
        // The news type is chosen before the base class runs its own creation steps.
        super.onCreate(savedInstanceState)
        // The presenter must pass itself back through set() here, because mPresent is read two
        // statements later.
        ReportHomePresent(this)


        // Page size 15 plus the current user id and token go into the inherited map that both
        // requests below share.
        map_eq["pagesize"] = "15"
        map_eq["user"] = Constants.userId
        map_eq["token"] = Constants.userToken

        //初始化内容(责任人汇报新闻单独处理)
        mPresent.loadReportContent(map_eq)

        mPresent.loadReportModules(map_eq)
    }

    override fun deleteCollection(position: Int, type: String, id: String) {
    }

    override fun getAddCollection(position: Int, type: String, id: String) {
    }

    /**
     * Only the modules are reloaded with the given map, not the content.
     */
    override fun attach_getReportContent(map: HashMap<String,String>) {
        //初始化Module
        mPresent.loadReportModules(map)


    }

    override fun getReportSuccess(list: List<FilterMoudleBean>) {
        FathergetReportSuccess(list)
    }

    override fun getReportFailed(code: String) {
        FathergetReportFailed(code)
    }

    override fun getReportContentSuccess(list: List<FilterContentBean>) {
        FathergetReportContentSuccess(list)
    }

    override fun getReportContentFailed(code: String) {
        FathergetReportContentFailed(code)
    }

    override fun set(presenter: ReportHomeContract.Presenter) {
        this.mPresent=presenter
    }


}
