/*
 * Lets the user tick responsible persons in a letter-indexed list and returns their keys to the
 * caller. Entries from the incoming FilterMoudleBean are copied into list_sort, sorted with
 * PinyinComparator and shown by an adapter built on that same list. Taps and reset change each
 * row's states in place. The side bar scrolls to the first row of a touched letter. Confirm joins
 * the keys of rows whose states is "2" and finishes with result code 10.
 */
package com.zaltario.view.activity.report

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.elmeto.model.FilterMoudleBean
import com.elmeto.model.FilterMoudleFirstBean
import com.elmeto.model.ReportSortModel
import com.example.uilibrary.R
import com.zaltario.adapter.ReportSortAdapter
import com.zaltario.utils.charsortutils.PinyinComparator
import com.zaltario.utils.charsortutils.PinyinUtils
import com.zaltario.view.activity.BaseActivity
import com.zaltario.widget.SideBar

import java.util.Collections
import com.alibaba.android.arouter.facade.annotation.Route

/*
* description:责任人汇报搜索列表专用访问
* */
@Route(path = "/yjt/report_char_filter")
class ReportFilterActivity : BaseActivity(),View.OnClickListener{
    private var filterMoudleBean: FilterMoudleBean?=null
    private var reportSortAdapter: ReportSortAdapter?=null
    /**
     * This backs the adapter directly. Its order after sorting is the order of adapter positions,
     * so index p in the click callback is a row of list_sort.
     */
    private var list_sort=ArrayList<ReportSortModel>()
    override fun onCreateBinding() {
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_report_filter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutView())

        // The caller must put a FilterMoudleBean under this key, and its list must be an
        // ArrayList, because the cast on the next lines requires it.
        filterMoudleBean=  intent.getSerializableExtra("FilterMoudleBean") as FilterMoudleBean?
        val list:List<FilterMoudleFirstBean>? = filterMoudleBean?.list
        var listTemp: ArrayList<FilterMoudleFirstBean> = list as ArrayList<FilterMoudleFirstBean>
        val list1=filledData_move(listTemp)
        list_sort.addAll(list1)

        this.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)

        this.findViewById<SideBar>(R.id.sideBar).setTextView(
                this.findViewById<TextView>(R.id.tv_dialog)
        )


        this.findViewById<SideBar>(R.id.sideBar).setOnTouchingLetterChangedListener(object :SideBar.OnTouchingLetterChangedListener{
            override fun onTouchingLetterChanged(s: String) {
                //该字母首次出现的位置
                val position = reportSortAdapter?.getPositionForSection(s[0].code)
                if (position != null&&position!=-1) {
                    this@ReportFilterActivity.findViewById<RecyclerView>(R.id.recycle_ment).scrollToPosition(position);
                }
            }
        })



        val pinyinCompatator = PinyinComparator()
        // Sorting happens before the adapter is created, so rows appear in pinyin order from the
        // first draw.
        Collections.sort(list_sort, pinyinCompatator)

        //设置recycleview
        reportSortAdapter=
                ReportSortAdapter(list_sort){
                    // States toggles between "1" and "2", and "2" marks a chosen row. A null or
                    // any other value becomes "2", so the first tap always selects the row.
                    p->
                    if (list_sort[p].states!=null) {
                        if (list_sort[p].states=="2"){
                            list_sort[p].states="1"
                        }else{
                            list_sort[p].states="2"
                        }
                    }else{
                        list_sort[p].states="2"
                    }
                    // The whole list is redrawn because only the model changed, not the adapter's
                    // item count.
                    reportSortAdapter?.notifyDataSetChanged()
                }
        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        decoration.setDrawable(resources.getDrawable(R.drawable.item_efefef))
        val recycleView=findViewById<RecyclerView>(R.id.recycle_ment)
        recycleView.layoutManager=LinearLayoutManager(recycleView.context)
        recycleView.addItemDecoration(decoration)
        recycleView.adapter=reportSortAdapter


    }

    /**
     * Builds sort models by converting each value to pinyin and taking its first character
     * upper-cased. A value whose pinyin starts with "z" gets letter "Z". A result outside A to Z,
     * such as "1", gets "#". States is not copied.
     */
    fun filledData( date:ArrayList<FilterMoudleFirstBean> ):ArrayList<ReportSortModel>{
        val mSortList: ArrayList<ReportSortModel> = ArrayList()
        for (i in 0 until date.size){
            val model=ReportSortModel()
            model.key=date[i].key
            model.value=date[i].value
            //汉字转换成拼音
            val pinyin=PinyinUtils.toPinyin(date[i].value)
            val sortString=pinyin.substring(0,1).toUpperCase()
            //正则表达式，判断首字母是否是英文字母
            if (sortString.matches(Regex("[A-Z]"))){
                model.letter=sortString.toUpperCase();
            }else{
                model.letter="#";
            }

            mSortList.add(model)
        }
        return mSortList

    }
    
    /**
     * Unlike filledData, this takes the letter from the first character of each entry's own pinyin
     * field and keeps its states, so earlier choices survive reopening. Case is not changed, and
     * pinyin must be non-empty or indexing throws.
     */
    fun filledData_move( list:ArrayList<FilterMoudleFirstBean> ):ArrayList<ReportSortModel>{
        val mSortList: ArrayList<ReportSortModel> = ArrayList()
        for (i in 0 until list.size){
            val model=ReportSortModel()
            model.key=list[i].key
            model.value=list[i].value
            model.letter=list[i].pinyin[0].toString()
            model.states=list[i].states

            mSortList.add(model)
        }
        return mSortList
    }

    override fun onClick(v: View?) {
        when(v?.id){

            R.id.tv_cancel ->{
                finish()
            }

            // Reset puts every row into state "1", so no key is returned until rows are tapped
            // again.
            R.id.tv_reset ->{
                for (i in 0 until list_sort.size){
                    list_sort[i].states="1"
                }
                reportSortAdapter?.notifyDataSetChanged()
            }

            R.id.tv_confirm ->{
                // Keys of rows in state "2" are appended with a trailing comma. If keys a and b
                // are chosen, this gives "a,b," and the trim below gives "a,b". With none chosen
                // it stays empty and is sent as "".
                var itcode=""
                for (i in 0 until list_sort.size){
                    if (list_sort[i].states!=null) {
                        if (list_sort[i].states=="2"){
                            itcode+="${list_sort[i].key},"
                        }
                    }
                }
                if (!TextUtils.isEmpty(itcode)){
                    itcode=itcode.subSequence(0,itcode.length-1).toString()
                }

                //将责任人code 传入intent
                val intent = Intent()
                intent.putExtra("itcode", itcode)
                // The caller reads the joined keys from the "itcode" extra under result code 10.
                setResult(10,intent)
                finish()
            }
        }
    }
}
