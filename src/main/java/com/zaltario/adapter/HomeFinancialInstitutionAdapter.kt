/*
 * Binds HomedataBean items into adapter_home_similar rows that show a picture, the item title, the
 * display description, and a risk label only when a tag is present. Unlike the other home
 * adapters, the label gets a plain rectangle background, and the picture is loaded without bitmap
 * conversion or centre cropping. A tap forwards the bound position to onItemClick.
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
import com.elmeto.model.HomedataBean
import com.example.uilibrary.R
import com.zaltario.utils.Constants
import com.zaltario.utils.StringUtils

/**
 * description:跟买主页Adapter
 */
class HomeFinancialInstitutionAdapter(var list: List<HomedataBean>, val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<HomeFinancialInstitutionAdapter
.ViewHolder>() {
    // Captured in onCreateViewHolder for the Glide call made during binding, and null before any
    // holder exists.
    private var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeFinancialInstitutionAdapter.ViewHolder {
        mcontext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_home_similar, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size

    }

    override fun onBindViewHolder(holder: HomeFinancialInstitutionAdapter.ViewHolder, position: Int) {
        (holder.itemView.findViewById(R.id.tv_risk) as TextView).visibility = View.GONE
        if(list[position].display != null){
            if(list[position].display!!.tag != null) {
                val drawable = GradientDrawable()
                (holder.itemView.findViewById(R.id.tv_risk) as TextView).text = list[position].display!!.tag!!.label
                drawable.setColor(Color.parseColor(list[position].display!!.tag!!.color))
                drawable.shape = GradientDrawable.RECTANGLE
            (holder.itemView.findViewById(R.id.tv_risk) as TextView).background = drawable
            (holder.itemView.findViewById(R.id.tv_risk) as TextView).visibility = View.VISIBLE
            }
        }
        // The URL joins the trimPathTail result for the base URL and picture with the picture path
        // itself.
        Glide.with(mcontext).load(StringUtils.trimPathTail(Constants.currentBaseUrl,list[position].picture) + list[position].picture).into(holder.itemView.findViewById(R.id.iv_pic) as ImageView)
        (holder.itemView.findViewById(R.id.tv_title) as TextView).text = list[position].title
        (holder.itemView.findViewById(R.id.tv_content) as TextView).text = list[position].display?.description
        holder.itemView.setOnClickListener {
            onItemClick(position)
        }

    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

}
