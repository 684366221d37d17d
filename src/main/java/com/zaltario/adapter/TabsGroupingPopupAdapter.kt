/*
 * Binds a grouped popup list where each CompanyParentEntity is a section and its childList entries
 * are the items. A section header shows group_type, or collapses to nothing when that is empty.
 * Each item shows a name, an icon loaded with Glide and a text colour picked from its status.
 * Tapping an item passes its section and its index within that section to OnitemClick. No section
 * has a footer.
 */
package com.zaltario.adapter

import android.graphics.Bitmap
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.elmeto.model.CompanyParentEntity
import com.example.uilibrary.R
import com.zaltario.amap.adapter.SectionedRecyclerViewAdapter
import com.zaltario.utils.Constants
import com.zaltario.utils.StringUtils
import com.zaltario.widget.zoom.AutoFitTextView

/**
 * Tabs弹出列表
 */
class TabsGroupingPopupAdapter(var context: Context, var list: List<CompanyParentEntity>, val OnitemClick: (Int, Int) -> Unit) : SectionedRecyclerViewAdapter<TabsGroupingPopupAdapter.HeaderViewHolder,TabsGroupingPopupAdapter.ContentViewHolder,RecyclerView.ViewHolder>() {
    class ContentViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    class HeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun getSectionCount(): Int {
        return list?.size ?: 0
    }

    override fun getItemCountForSection(i: Int): Int {
        // A null childList makes the section contribute no items, so only its header is laid out.
        return list!!.get(i).childList?.size?: 0
    }

    override fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        return HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_tab_grouping_title_layout, parent, false))
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        return ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tablayout_quick_pop_item, parent, false))
    }

    override fun onBindSectionHeaderViewHolder(holder: HeaderViewHolder, section: Int) {
        // An empty group_type hides the header and sets its height to 0. The else branch restores
        // WRAP_CONTENT and visibility, because a recycled holder may arrive already collapsed.
        if (list!!.get(section).group_type.equals("")) {
            holder.itemView.visibility = View.GONE
            holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        } else {
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            holder.itemView.findViewById<TextView>(R.id.tab_groupname)!!.text = list!!.get(section).group_type
        }
    }

    override fun onBindItemViewHolder(holder: ContentViewHolder, section: Int, position: Int) {
        holder.itemView.findViewById<AutoFitTextView>(R.id.tv_item)!!.text = list!!.get(section).childList.get(position).child_name
        setImage(holder, list!!.get(section).childList.get(position).child_icon)
        //根据返回的状态，显示颜色
        if (list!!.get(section).childList.get(position).status != null && list!!.get(section).childList.get(position).status == "2") {
            holder.itemView.findViewById<AutoFitTextView>(R.id.tv_item)!!.setTextColor(holder.itemView.resources.getColor(R.color.color_black_pop_title_text))
        } else {
            holder.itemView.findViewById<AutoFitTextView>(R.id.tv_item)!!.setTextColor(holder.itemView.resources.getColor(R.color.color_text_drag_tip))
        }
        // The listener is set again on every bind so that a recycled view reports its current
        // section and position, not stale ones.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                OnitemClick.invoke(section, position)
            }
        })
    }

    private fun setImage(holder: ContentViewHolder, url: String) {
        // The request URL is the prefix returned by StringUtils.trimPathTail for
        // Constants.currentBaseUrl and the icon path, followed by the path itself. The placeholder
        // drawable shows until the bitmap arrives.
        Glide.with(context).load(StringUtils.trimPathTail(Constants.currentBaseUrl,url)+url).asBitmap().placeholder(R.drawable.item_efefef).into(BitmapImageViewTarget(holder.itemView.findViewById<ImageView>(R.id.iv_item)!!))
    }

    /**
     * Every section reports no footer, so the two footer hooks below do nothing and return null.
     */
    override fun hasFooterInSection(i: Int): Boolean {
        return false
    }

    override fun onBindSectionFooterViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
    }

    override fun onCreateSectionFooterViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder? {
        return null
    }
}
