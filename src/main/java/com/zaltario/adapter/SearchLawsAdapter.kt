/*
 * Shows search results as cards, each with a title, an optional colored tag, a collapsible content
 * panel and a status, date and reference line, all filled from one LawHomeListBean per row. Row
 * taps and expand or collapse taps go to the single onItemClick callback as (position, type code),
 * so the caller decides what to do with them. The expanded state lives in each bean's
 * isShowContent: binding reads it to draw the panel, and the toggle reads it again on click
 * without writing it.
 */
package com.zaltario.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elmeto.model.LawHomeListBean
import com.example.uilibrary.R
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.StringUtils
import com.zaltario.utils.Utils
import com.zaltario.view.activity.NewMainActivity
import kotlinx.android.synthetic.main.laws_listview_item.view.*

class SearchLawsAdapter(var list: ArrayList<LawHomeListBean>,val onItemClick: (index: Int, type: Int) -> Unit)
    : RecyclerView.Adapter<SearchLawsAdapter.ViewHolder>() {

    // Type codes sent as the second argument of onItemClick, so one callback can tell a row tap
    // from an expand or collapse tap.
    var TYPE_ITEM = 1//法信
    var TYPE_ADD_COLLECTION = 2//添加收藏
    var TYPE_CANCEL_COLLECTION = 3//取消收藏
    var TYPE_NEWS_VISIBLE=4//展开内容
    var TYPE_NEWS_GONE=5//关闭

    var keyword= ""

    class ViewHolder (val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.laws_listview_item,
                parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Keeps this holder from being reused for other rows, so the views and click listeners set
        // below stay with this position.
        holder.setIsRecyclable(false)

        /*********填充数据*******/
        val title=StringUtils.highlightKeywords(list[position].title)
        holder.itemView.newstitle.text= Html.fromHtml(title)

        var tag= list[position].tag
        // A tag with no label hides the badge. A tag with a label but no color falls back to the
        // dark color read through NewMainActivity.mContext, which must be set before binding.
        // Color.parseColor throws on a string it cannot parse.
        if (tag != null && !TextUtils.isEmpty(tag.label)){
            if (!TextUtils.isEmpty(list[position].tag.color)){
                holder.itemView.risktype.setmTitleText(
                        tag.label, Color.parseColor(list[position].tag.color))
            }else{
                holder.itemView.risktype.setmTitleText(
                        tag.label, NewMainActivity.mContext.resources.getColor(R.color.dark))
            }
            holder.itemView.risktype.visibility=View.VISIBLE
        }else{
            holder.itemView.risktype.visibility=View.GONE
        }

        var mContent=list[position].content
        if (mContent!=null && mContent!=""){
            holder.itemView.news_content.text= Html.fromHtml(
                    StringUtils.highlightKeywords(Utils.removeWhitespace(mContent)))
        }else{
            holder.itemView.news_content.text= ""
        }


        when(list[position].isShowContent){
            true ->{
                holder.itemView.iv_contract.setImageResource(R.drawable.ic_search_news_retract)
                holder.itemView.layout_news_content.visibility=View.VISIBLE
            }
            false ->{
                holder.itemView.iv_contract.setImageResource(R.drawable.ic_search_news_expand)
                holder.itemView.layout_news_content.visibility=View.GONE
            }
        }

        // Builds text such as "<status> · <date> · <reference>"; the status part is left out when
        // statusCode is "1" or the status name is empty.
        var sbResource=StringBuffer()
        if (list[position].statusCode!="1"){
            if (!TextUtils.isEmpty(list[position].statusName)){
                sbResource.append(list[position].statusName+" · ")
            }
        }
        sbResource.append(ComplexUtils.formatRelativeDate(list[position].date))
        if (!TextUtils.isEmpty(list[position].reference)){
            sbResource.append(" · ")
            // References over 15 characters are cut to their first 14 plus "...": a 20-character
            // reference shows 14 characters, while one of exactly 15 characters is shown whole.
            if (list[position].reference.length>15){
                sbResource.append(list[position].reference.subSequence(0,14).toString()+"...")
            }else{
                sbResource.append(list[position].reference)
            }
        }
        holder.itemView.news_resource_time.text=sbResource

        /************点击事件*************/
        //item点击事件
        holder.itemView.setOnClickListener {
            onItemClick.invoke(position,TYPE_ITEM)
        }

        holder.itemView.ll_contract_layout.setOnClickListener {
            // Views are switched here directly rather than by rebinding. isShowContent is only
            // read, so unless the callback's owner flips it, the next tap takes the same branch.
            when(list[position].isShowContent){
                true ->{//可以影藏
                    holder.itemView.layout_news_content.visibility=View.GONE
                    holder.itemView.iv_contract.setImageResource(R.drawable.ic_search_news_expand)
                    onItemClick.invoke(position,TYPE_NEWS_GONE)
                }
                false ->{//不可以影藏
                    holder.itemView.layout_news_content.visibility=View.VISIBLE
                    holder.itemView.iv_contract.setImageResource(R.drawable.ic_search_news_retract)
                    onItemClick.invoke(position,TYPE_NEWS_VISIBLE)
                }
            }
        }
    }

}
