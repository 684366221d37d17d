/*
 * Shows one image for each filter-list entry in a RecyclerView and reports a tap by its position
 * to OnItemClick. The context saved in onCreateViewHolder is the one Glide uses later when
 * binding.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.elmeto.model.LawHomeFilterBean
import com.example.uilibrary.R
import com.zaltario.utils.Constants
import com.zaltario.utils.StringUtils

import java.util.ArrayList

/**
 * 法规政策
 * @param list 展示数据
 * @param OnItemClick 监听事件
 */
class LawsHomeTopAdapter(var list: ArrayList<LawHomeFilterBean.ListBean>, val OnItemClick: (Int) -> Unit)
    : RecyclerView.Adapter<LawsHomeTopAdapter.ViewHolder>() {
    private var mcontext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_laws_top_title, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * The URL is the result of StringUtils.trimPathTail on Constants.currentBaseUrl and the
         * picture path, with the picture path appended after it. Glide loads the image into iv_pic
         * using the mcontext stored when the holder was created.
         */
        Glide.with(mcontext).load(StringUtils.trimPathTail(Constants.currentBaseUrl, list[position].picture) + list[position].picture).into(holder.itemView.findViewById<ImageView>(R.id.iv_pic))
        holder.itemView.setOnClickListener { OnItemClick.invoke(position) }

    }

}
