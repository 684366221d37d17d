/*
 * Shows report search results by reusing the search result module base screen. The presenter is
 * created in onCreate and attaches itself through set(). The base screen's get requests are
 * forwarded to presenter load methods. Each success or failure callback is handed unchanged to the
 * matching base-class method, so the base class does all display work.
 */
package com.zaltario.view.activity.report

import android.os.Bundle

import com.elmeto.model.ReportContentBean
import com.elmeto.model.SearchEntity
import com.zaltario.mvp.Present.ReportSearchPresent
import com.zaltario.mvp.contract.ReportSearchContract
import com.zaltario.view.activity.module.SearchResultModuleActivity

/*
* description:责任人汇报搜索结果页面类
* */
class ReportsActivity : SearchResultModuleActivity(),ReportSearchContract.mView{

    /**
     * This is lateinit and assigned only in set(), so any request forwarded before the presenter
     * calls set() throws on access.
     */
    private lateinit var mPresent: ReportSearchContract.Presenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must call set() with itself here, because no other line assigns mPresent.
        ReportSearchPresent(this)

    }

    override fun getReportContent(map: HashMap<String, String>) {
        mPresent.loadBaseSearch(map)
    }

    override fun getReportContentSuccess(reportContentBean: ReportContentBean) {
        FathergetReportContentSuccess(reportContentBean)
    }

    override fun getReportContentFailed(code: String) {
        FathergetReportContentFailed(code)
    }

    override fun getBaseSearch(map: HashMap<String, String>) {
        mPresent.loadReportContent(map)
    }

    override fun getBaseSearchSuccess(list: ArrayList<SearchEntity>) {
        FathergetBaseSearchSuccess(list)
    }

    override fun getBaseSearchFailed(code: String) {
        FathergetBaseSearchFailed(code)
    }

    override fun set(presenter: ReportSearchContract.Presenter) {
        this.mPresent=presenter
    }


}
