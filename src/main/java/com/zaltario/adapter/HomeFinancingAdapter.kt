/*
 * Binds the home page financing list: each HomedataBean becomes a card with a picture, a title, a
 * description and an optional colored tag badge, and a tap passes the item's position to
 * OnItemClick. onCreateViewHolder stores the parent's context in mcontext, and onBindViewHolder
 * later uses it for dp conversion and Glide.
 */
package com.zaltario.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.common.utils.ScreenUtils
import com.elmeto.model.HomedataBean
import com.example.uilibrary.R
import com.zaltario.utils.Constants
import com.zaltario.utils.StringUtils

/**
 * 首页－理财区的adapter
 */
class HomeFinancingAdapter(var list: List<HomedataBean>, val OnItemClick:(Int)->Unit)
    : RecyclerView.Adapter<HomeFinancingAdapter.ViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder and null until the first holder exists.
     * onBindViewHolder relies on it being set.
     */
    var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_recommend,
                parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (list[position].display != null && list[position].display.tag != null) {
            val gd = GradientDrawable()//创建drawable
            val radius = ScreenUtils.dp2px(mcontext, 25f).toFloat()
            // The eight values are x/y pairs for top-left, top-right, bottom-right and
            // bottom-left, so every corner except bottom-left gets the 25 dp radius.
            gd.setCornerRadii(floatArrayOf(radius, radius, radius, radius, radius, radius, 0f, 0f))
            holder.itemView.findViewById<TextView>(R.id.tv_right).text = list[position].display.tag.label
            // Color.parseColor throws IllegalArgumentException for a color string it cannot read.
            gd.setColor(Color.parseColor(list[position].display.tag.color))
            gd.shape = GradientDrawable.RECTANGLE
            holder.itemView.findViewById<TextView>(R.id.tv_right).background = gd
            holder.itemView.findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        } else {
            // Holders are recycled, so hiding the badge here stops an earlier item's tag from
            // appearing on an item without one.
            holder.itemView.findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        }

        Glide.with(mcontext).load(StringUtils.trimPathTail(Constants.currentBaseUrl, list[position].picture) + list[position].picture)
                .asBitmap().centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.iv_home_pic))
        if (list[position].display != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = list[position].display.name
            holder.itemView.findViewById<TextView>(R.id.tv_describe).text = list[position].display.description
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = ""
            holder.itemView.findViewById<TextView>(R.id.tv_describe).text = ""
        }

        // The callback receives the position this holder was bound with. Each rebind replaces the
        // listener.
        holder.itemView.setOnClickListener {
            OnItemClick(position)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }

}
