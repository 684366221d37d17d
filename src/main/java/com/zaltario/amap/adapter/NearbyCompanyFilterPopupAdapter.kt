/*
 * Shows filter options in a popup as a grouped grid. Each entry of the list is a section whose
 * name fills the header, and each child of that entry becomes a cell showing its value. The
 * sectioned base class reads getSectionCount and getItemCountForSection for the layout's shape,
 * then routes creation and binding to the header and content helpers below; no footers are
 * produced. Tapping a cell reports its section and child index through OnitemClick, and a cell's
 * highlight only changes when it is bound again from updated states.
 */
package com.zaltario.amap.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmeto.model.LawHomeFilterBean
import com.example.uilibrary.R
import com.zaltario.view.activity.NewMainActivity
import com.zaltario.widget.ImageTextButton

class NearbyCompanyFilterPopupAdapter(list:List<LawHomeFilterBean.ListBean>, val OnitemClick: (Int,Int) -> Unit) : SectionedRecyclerViewAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder, RecyclerView.ViewHolder>() {


    private var list: List<LawHomeFilterBean.ListBean> = list


    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, section: Int, position: Int) {

       // The cast holds because onCreateItemViewHolder always builds a ContentViewHolder; any
       // other holder type would throw ClassCastException here.
       bindContentViewHolder(holder as ContentViewHolder,section,position)

    }

    override fun onBindSectionFooterViewHolder(holder: RecyclerView.ViewHolder, section: Int) {
    }

    override fun onBindSectionHeaderViewHolder(holder: RecyclerView.ViewHolder?, section: Int) {
        var sHeaderViewHolder = holder as HeaderViewHolder

        bindHeaderViewHolder(sHeaderViewHolder, section)

    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =

            createContentViewHolder(parent,viewType)

    /**
     * Returns null since hasFooterInSection is false for every section, so a footer holder is not
     * expected to be requested.
     */
    override fun onCreateSectionFooterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {

        return null

    }

    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return createHeaderViewHolder(parent,viewType)

    }

    override fun getSectionCount(): Int {

        return list?.size ?: 0
    }

    override fun getItemCountForSection(section: Int): Int {

        // A section whose child list is null counts as empty, which also keeps
        // bindContentViewHolder from indexing into it.
        return  list[section].list?.size?:0

    }

    override fun hasFooterInSection(section: Int): Boolean=false




    protected fun createHeaderViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_gridview_title_layout, parent, false)
        return HeaderViewHolder(view)

    }

    protected fun createContentViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.nearby_company_fiter_gridview_item, parent, false)
        return ContentViewHolder(view)

    }

    protected fun bindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {

        holder.itemView.findViewById<TextView>(R.id.list_txt_title).visibility = View.VISIBLE
        holder.itemView.findViewById<TextView>(R.id.list_txt_title).text = list.get(position).name

    }

    protected fun bindContentViewHolder(holder: ContentViewHolder, section: Int, position: Int) {

        val itemView = holder.itemView
        var itemview = itemView.findViewById<ImageTextButton>(R.id.itemview)
        // section picks the group and position the child inside it, both within the counts given
        // by getSectionCount and getItemCountForSection.
        var child = list[section].list[position]
        itemview.setText(child.value)
        // Only the exact string "2" marks a child as selected, giving click status true and a blue
        // outline; null or any other value gets the gray outline. Both branches set status and
        // background, so a reused cell never keeps an old highlight.
        if (child.states != null && child.states == "2")
        {
            itemview.setClickStatus(true)
            itemview.setBackground(NewMainActivity.mContext.resources.getDrawable(R.drawable.shape_blue_stroke))
        }
        else
        {
            itemview.setClickStatus(false)
            itemview.setBackground(NewMainActivity.mContext.resources.getDrawable(R.drawable.shape_gray_stroke))
        }
        // Colors and drawables come from NewMainActivity.mContext, not the item view's context, so
        // that field must be set before any binding.
        itemview.setTextColor(NewMainActivity.mContext.getResources().getColor(R.color.color_text_drag_tip))
        itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                // section and position are captured when the cell is bound, so the callback
                // reports the indices from the last bind.
                OnitemClick.invoke(section,position)

            }
        })

    }

    class ContentViewHolder(private val view:View):RecyclerView.ViewHolder(view)
    class HeaderViewHolder(private val view: View):RecyclerView.ViewHolder(view)



}
