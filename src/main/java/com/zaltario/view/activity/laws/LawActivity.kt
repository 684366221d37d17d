/*
 * Law search screen that fills the shared filter-and-list UI of FilterModuleActivity with law
 * data. It acts as the view for a LawtHomeContract presenter. onCreate creates the presenter,
 * which hands itself back through set, then requests the filter tree and the first page of results
 * with the same query map. Presenter callbacks convert the server's law beans into the parent's
 * generic filter and content beans and pass them to the parent's Father methods. Collection add
 * and delete requests remember the list position, so the matching success callback can tell the
 * parent which row changed.
 */
package com.zaltario.view.activity.laws

import android.os.Bundle

import com.elmeto.model.FilterContentBean
import com.elmeto.model.FilterMoudleBean
import com.elmeto.model.FilterMoudleFirstBean
import com.elmeto.model.FilterMoudleSecondBean
import com.elmeto.model.LawHomeFilterBean
import com.elmeto.model.LawHomeListBean
import com.zaltario.mvp.Present.LawHomePresent
import com.zaltario.mvp.contract.LawtHomeContract
import com.zaltario.utils.Constants
import com.zaltario.utils.LogUtils
import com.zaltario.view.activity.module.FilterModuleActivity

class LawActivity : FilterModuleActivity(), LawtHomeContract.mView {
    /**
     * A single slot, so each collection success callback reports the position from the most recent
     * getAddCollection or deleteCollection call.
     */
    private var Point_Collect = 0

    private lateinit var mPresent: LawtHomeContract.Presenter


    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the news type is set before the parent's onCreate runs.
        FathergetNewsType("newstype_law")
        super.onCreate(savedInstanceState)
        // A page size of 15 goes into the parent's shared map_eq, which both requests below send.
        map_eq["pagesize"] = "15"

        // The new presenter is not kept here, and mPresent is assigned only through set. The
        // presenter's construction must therefore call set before the next line, or the lateinit
        // access throws.
        LawHomePresent(this)
        mPresent.loadLawFilter(Constants.userId, Constants.userToken, map_eq)

        mPresent.searchLaw(Constants.userId, Constants.userToken, map_eq)

    }


    /**
     * Reruns the law search with the map the parent supplies; results arrive at
     * getSearchLawSuccess just like the first page.
     */
    override fun attach_getReportContent(map: HashMap<String, String>) {
        mPresent.searchLaw(Constants.userId, Constants.userToken, map)

    }

    override fun getAddCollection(point: Int, type: String, id: String) {
        Point_Collect = point
        mPresent.addCollection(Constants.userId, Constants.userToken, type, id)

    }


    override fun deleteCollection(point: Int, type: String, id: String) {
        Point_Collect = point
        mPresent.deleteCollection(Constants.userId, Constants.userToken, type, id)

    }


    /**
     * Rebuilds the three-level tree for the parent. For example, one filter with two entries, the
     * first having three children, becomes one FilterMoudleBean holding two first-level beans, the
     * first of which holds three second-level beans; an empty body hands the parent an empty list.
     */
    override fun getLawFilterSuccess(body: List<LawHomeFilterBean>) {

        val list = java.util.ArrayList<FilterMoudleBean>()

        for (i in body.indices) {
            val bean = FilterMoudleBean()
            bean.setName(body[i].getName())
            bean.setKey(body[i].getKey())
            bean.setListDepth(body[i].getListDepth())
            val list_new = ArrayList<FilterMoudleFirstBean>()

            for (j in body[i].getList().indices) {
                var bean_new = FilterMoudleFirstBean()
                bean_new.setKey(body[i].getList()[j].key)
                bean_new.setValue(body[i].getList()[j].value)
                bean_new.setName(body[i].getList()[j].name)
                bean_new.setPicture(body[i].getList()[j].getPicture())
                // Children are copied only when present and keep only key and value; with null
                // children, setChildren is never called for that entry.
                if (body[i].getList()[j].getChildren() != null) {
                    var list_twolevel = java.util.ArrayList<FilterMoudleSecondBean>()
                    for (k in body[i].getList()[j].getChildren().indices) {
                        var bean_twolevel = FilterMoudleSecondBean()
                        bean_twolevel.setKey(body[i].getList()[j].getChildren()[k].key)
                        bean_twolevel.setValue(body[i].getList()[j].getChildren()[k].value)
                        list_twolevel.add(bean_twolevel)
                    }
                    bean_new.setChildren(list_twolevel)
                }

                list_new.add(bean_new)
            }

            bean.setList(list_new)
            list.add(bean)
        }
        FathergetReportSuccess(list)

    }

    override fun getLawFilterFailed(code: String) {
        LogUtils.logTest(code)
    }

    /**
     * Copies each result, in order, into a FilterContentBean; an empty response hands the parent
     * an empty list.
     */
    override fun getSearchLawSuccess(response: List<LawHomeListBean>) {
        var final_list = java.util.ArrayList<FilterContentBean>()
        for (i in response!!.indices) {
            val bean_contetn = FilterContentBean()
            bean_contetn.setCollection(response[i].collection)
            bean_contetn.setId(response[i].id)
            bean_contetn.setTitle(response[i].title)
            bean_contetn.setType(response[i].type)
            bean_contetn.setDate(response[i].date)
            bean_contetn.setReference(response[i].reference)
            bean_contetn.setUnitNames(response[i].unitNames)
            // The tag is optional; its color, riskcode and label are copied only when it exists.
            if (response!![i].tag != null) {
                val tagBean = FilterContentBean.TagBean()
                tagBean.setColor(response!![i].tag.color)
                tagBean.setRiskcode(response!![i].tag.riskcode)
                tagBean.setLabel(response!![i].tag.label)

                bean_contetn.setTag(tagBean)
            }
            bean_contetn.setStatusCode(response!![i].statusCode)
            bean_contetn.setStatusName(response!![i].statusName)

            final_list.add(bean_contetn)
        }



        FathergetReportContentSuccess(final_list)

    }

    /**
     * Filter and search failures are only logged, and the parent is not told.
     */
    override fun getSearchLawFailed(code: String) {
        LogUtils.logTest(code)
    }

    /**
     * Reports the position stored by getAddCollection.
     */
    override fun getAddCollectionSuccess() {
        FathergetAddCollectionSuccess(Point_Collect)

    }

    /**
     * The failure code is dropped, and the parent receives no position.
     */
    override fun getAddCollectionFailed(code: String) {
        FathergetAddCollectionFailed()

    }

    override fun deleteCollectionSuccess() {
        FatherdeleteCollectionSuccess(Point_Collect)

    }

    override fun deleteCollectionFailed(code: String) {
        FatherdeleteCollectionFailedF()

    }

    /**
     * The only place mPresent is assigned, so every other presenter call depends on this having
     * run.
     */
    override fun set(presenter: LawtHomeContract.Presenter) {
        this.mPresent = presenter
    }


}
