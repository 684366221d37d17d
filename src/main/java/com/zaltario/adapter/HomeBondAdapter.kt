/*
 * Binds HomedataBean items into rows inflated from adapter_home_bond. The first row shows only a
 * large picture, and every later row shows a picture, a title and an optional coloured label. The
 * context saved when a holder is created is reused during binding for Glide loads and the dp
 * conversion, so binding depends on onCreateViewHolder having run first. A tap on a row sends the
 * bound position to the constructor callback.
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
 * description:跟买主页Adapter
 */
class HomeBondAdapter(var list: List<HomedataBean>, val OnItemClick: (Int) -> Unit) : RecyclerView.Adapter<HomeBondAdapter
.ViewHolder>() {
    // Set from the parent in onCreateViewHolder, and null until the first holder is created.
    var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeBondAdapter.ViewHolder {
        mcontext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_bond, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: HomeBondAdapter.ViewHolder, position: Int) {
        // Both visibilities are set in each branch, so a recycled holder that last showed the
        // other layout is switched back.
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.iv_home_bigpic).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.rl_two_column).visibility = View.GONE
            // The image URL is the result of StringUtils.trimPathTail on the current base URL and
            // the picture path, with the picture path appended after it.
            Glide.with(mcontext).load(StringUtils.trimPathTail(Constants.currentBaseUrl, list[position].picture) + list[position].picture).asBitmap().centerCrop().into(holder.itemView.findViewById(R.id.iv_home_bigpic) as ImageView)
        } else {
            holder.itemView.findViewById<View>(R.id.iv_home_bigpic).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.rl_two_column).visibility = View.VISIBLE
            Glide.with(mcontext).load(StringUtils.trimPathTail(Constants.currentBaseUrl, list[position].picture) + list[position].picture).asBitmap().centerCrop().into(holder.itemView.findViewById(R.id.iv_home_pic) as ImageView)
            // An empty title is written when display is null, so a recycled row does not keep the
            // previous item's name.
            if (list[position].display != null)
                (holder.itemView.findViewById(R.id.tv_title) as TextView).text = list[position].display!!.name
            else
                (holder.itemView.findViewById(R.id.tv_title) as TextView).text = ""

            if (list[position].display != null && list[position].display!!.tag != null) {
                (holder.itemView.findViewById(R.id.tv_right) as TextView).visibility = View.VISIBLE
                val drawable = GradientDrawable()
                val maxRadii = ScreenUtils.dp2px(mcontext, 25f).toFloat()
                // The eight values are x/y radius pairs for the top-left, top-right, bottom-right
                // and bottom-left corners, so every corner except the bottom-left is rounded by
                // 25dp.
                drawable.cornerRadii = floatArrayOf(maxRadii, maxRadii, maxRadii, maxRadii, maxRadii, maxRadii, 0f, 0f)
                (holder.itemView.findViewById(R.id.tv_right) as TextView).text = list[position].display!!.tag!!.label
                // Color.parseColor throws IllegalArgumentException if the tag's colour string
                // cannot be parsed.
                drawable.setColor(Color.parseColor(list[position].display!!.tag!!.color))
                drawable.shape = GradientDrawable.RECTANGLE
                (holder.itemView.findViewById(R.id.tv_right) as TextView).background = drawable
            } else {
                (holder.itemView.findViewById(R.id.tv_right) as TextView).visibility = View.GONE
            }
        }
        // The listener captures the position passed to this bind call.
        holder.itemView.setOnClickListener {
            OnItemClick(position)
        }

    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
