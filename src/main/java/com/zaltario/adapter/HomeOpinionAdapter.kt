/*
 * Binds the home page opinion list: each HomedataBean becomes a row with a title and an optional
 * colored tag badge, and a tap passes the row's position to OnItemClick. No image is loaded. The
 * context captured in onCreateViewHolder is used only to size the badge's corners.
 */
package com.zaltario.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.common.utils.ScreenUtils
import com.elmeto.model.HomedataBean
import com.example.uilibrary.R

/**
 * 首页-意见区的adapter
 */
class HomeOpinionAdapter(var list: List<HomedataBean>, val OnItemClick:(Int)->Unit) :
        RecyclerView.Adapter<HomeOpinionAdapter.ViewHolder>() {
    var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_opinion,
                parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The badge appears only when both display and its tag are non-null. Otherwise it is set
        // to GONE, because recycled rows may still show an earlier badge.
        if (list[position].display != null && list[position].display.tag != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_home_pic).visibility = View.VISIBLE
            val gd = GradientDrawable()//创建drawable
            // A single 3 dp radius rounds all four corners.
            gd.setCornerRadius(ScreenUtils.dp2px(mcontext, 3f).toFloat())
            holder.itemView.findViewById<TextView>(R.id.tv_home_pic).text = list[position].display.tag.label
            // Color.parseColor throws IllegalArgumentException for an unreadable color string.
            gd.setColor(Color.parseColor(list[position].display.tag.color))
            gd.shape = GradientDrawable.RECTANGLE
            holder.itemView.findViewById<TextView>(R.id.tv_home_pic).background = gd
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_home_pic).visibility = View.GONE
        }
        if (list[position].display != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = list[position].display.name
        } else {
            // Cleared so that a recycled row doesn't keep the previous title.
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = ""
        }


        // Reports the position captured at bind time. Rebinding replaces the listener.
        holder.itemView.setOnClickListener {
            OnItemClick(position)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }

}
