/*
 * Lists search-result groups, each showing its name above a nested RecyclerView of its labels that
 * wrap into rows from left to right. Every bind builds a new SearchResultModuleItemAdapter and
 * FlexboxLayoutManager for the nested list. The layout manager uses the context saved in
 * onCreateViewHolder, which RecyclerView runs before any bind.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elmeto.model.ReportAggsBean
import com.example.uilibrary.R
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import kotlinx.android.synthetic.main.adapter_search_result_module.view.*

class SearchResultModuleAdapter(var list:List<ReportAggsBean>,val OnItemClick: (index: Int) -> Unit
)
    : RecyclerView.Adapter<SearchResultModuleAdapter.ViewHolder>() {

    class ViewHolder (val view: View) : RecyclerView.ViewHolder(view)

    private var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext=parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_result_module,
                parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /*******填充数据*******/
        holder.itemView.tv_name.text=list[position].name
        var mLabelItem=list[position].list
        // Whatever the nested adapter passes to its callback is dropped; OnItemClick only receives
        // this group's position.
        var flexboxViewAdapter= SearchResultModuleItemAdapter( position,mLabelItem,{
            OnItemClick(position)
        })
        // ROW with FLEX_START and WRAP places labels left to right from the start edge and moves
        // to a new line when one does not fit.
        var manager=FlexboxLayoutManager(mcontext)
        manager.flexDirection = FlexDirection.ROW
        manager.justifyContent = JustifyContent.FLEX_START
        manager.flexWrap = FlexWrap.WRAP

        holder.itemView.filter_recyclerview.layoutManager=manager
        holder.itemView.filter_recyclerview.adapter=flexboxViewAdapter
    }
}
