/*
 * Binds the home page row of native entry icons. Each HomedataBean becomes a quarter-screen-wide
 * cell with an image, a name and an optional colored tag badge, and a tap reports its position to
 * onItemClick. mcontext is captured in onCreateViewHolder and then used during binding for dp
 * conversion, screen width and Glide.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.common.utils.ScreenUtils
import com.elmeto.model.HomedataBean
import com.example.uilibrary.R
import com.zaltario.utils.Constants
import com.zaltario.utils.StringUtils

/**
 * 首页－原生入口区的adapter
 */
class HomeNativeAdapter(var list: List<HomedataBean>, val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<HomeNativeAdapter.ViewHolder>() {
    var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_native,
                parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (list[position].display != null && list[position].display.tag != null) {
            val gd = GradientDrawable()//创建drawable
            val radius = ScreenUtils.dp2px(mcontext, 25f).toFloat()
            // Bottom-left stays square and the other three corners use the 25 dp radius (pairs run
            // top-left, top-right, bottom-right, bottom-left).
            gd.setCornerRadii(floatArrayOf(radius, radius, radius, radius, radius, radius, 0f, 0f))
            holder.itemView.findViewById<TextView>(R.id.tv_right).text = list[position].display.tag.label
            gd.setColor(Color.parseColor(list[position].display.tag.color))
            gd.shape = GradientDrawable.RECTANGLE
            holder.itemView.findViewById<TextView>(R.id.tv_right).background = gd
            holder.itemView.findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        } else {
            // Hidden explicitly because a recycled holder may still show the badge from its
            // previous item.
            holder.itemView.findViewById<TextView>(R.id.tv_right).visibility = View.GONE
        }
      // The URL is the result of StringUtils.trimPathTail for the base URL and picture, with the
      // picture path appended. Unlike the financing cards, there is no bitmap or centerCrop step.
      Glide.with(mcontext).load(StringUtils.trimPathTail(Constants.currentBaseUrl, list[position].picture) + list[position].picture)
              .into(holder.itemView.findViewById<ImageView>(R.id.iv_home_native))

        // Each cell takes a quarter of the screen width, for example 1080 px gives 270 px, and its
        // height wraps its content.
        val layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mcontext) / 4, LinearLayout.LayoutParams.WRAP_CONTENT)
        holder.itemView.findViewById<RelativeLayout>(R.id.ll_home_native).layoutParams = layoutParams

        if (list[position].display != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_home_native).text = list[position].display.name
        } else {
            // Cleared so that a recycled cell doesn't keep the previous name.
            holder.itemView.findViewById<TextView>(R.id.tv_home_native).text = ""
        }

        holder.itemView.setOnClickListener {
            onItemClick(position)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }

}
