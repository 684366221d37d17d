/*
 * Binds HomedataBean items into rows inflated from adapter_home_sincerity. Each row shows a
 * centre-cropped picture, a title, and a coloured label that appears only when the item has a
 * display with a tag. The context stored at holder creation is used by Glide and the dp conversion
 * during binding. A tap on a row passes the bound position to the constructor callback.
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
 * description:跟买主页（企业信誉）Adapter
 */
class HomeEnterpriseAdapter(var list: List<HomedataBean>, val OnItemClick: (Int) -> Unit) : RecyclerView.Adapter<HomeEnterpriseAdapter.ViewHolder>() {
    var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeEnterpriseAdapter.ViewHolder {
        mcontext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_sincerity, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }


    override fun onBindViewHolder(holder: HomeEnterpriseAdapter.ViewHolder, position: Int) {
        // Every path through these checks sets the visibility of tv_right, so a recycled row never
        // keeps a label from an earlier item.
        if(list[position].display != null){
        if(list[position].display!!.tag != null) {
            val drawable = GradientDrawable()
            val maxRadii = ScreenUtils.dp2px(mcontext, 25f).toFloat()
            // The radius pairs run top-left, top-right, bottom-right, bottom-left, so the
            // bottom-left corner stays square.
            drawable.cornerRadii = floatArrayOf(maxRadii, maxRadii, maxRadii, maxRadii, maxRadii, maxRadii, 0f, 0f)
            (holder.itemView.findViewById(R.id.tv_right) as TextView).text = list[position].display!!.tag!!.label
            // Throws IllegalArgumentException if the colour string is not in a format that
            // Color.parseColor accepts.
            drawable.setColor(Color.parseColor(list[position].display!!.tag!!.color))
            drawable.shape = GradientDrawable.RECTANGLE
            (holder.itemView.findViewById(R.id.tv_right) as TextView).background = drawable
            (holder.itemView.findViewById(R.id.tv_right) as TextView).visibility = View.VISIBLE
        }else{
            (holder.itemView.findViewById(R.id.tv_right) as TextView).visibility = View.GONE
        }}else{
            (holder.itemView.findViewById(R.id.tv_right) as TextView).visibility = View.GONE
        }

        Glide.with(mcontext).load(StringUtils.trimPathTail(Constants.currentBaseUrl,list[position].picture) + list[position].picture).asBitmap().centerCrop().into(holder.itemView.findViewById(R.id.iv_home_pic) as ImageView)


        // A missing display clears the title instead of leaving the recycled text in place.
        if(list[position].display != null)
        (holder.itemView.findViewById(R.id.tv_title) as TextView).text = list[position].display!!.name
        else (holder.itemView.findViewById(R.id.tv_title) as TextView).text = ""
        holder.itemView.setOnClickListener {
            OnItemClick(position)
        }

    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
