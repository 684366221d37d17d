/*
 * Renders the top row of a filter screen in one of two layouts chosen by newstype: text chips or
 * picture tiles. getItemViewType returns the same type for every position, so onCreateViewHolder
 * inflates one layout for the whole list, and onBindViewHolder branches on the holder class. Chip
 * colours follow each item's states, pictures are loaded with Glide, and a tap on either kind
 * sends its position to OnItemClick. mcontext is saved when holders are created and is read with
 * !! or passed to Glide during binding.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.elmeto.model.FilterMoudleFirstBean
import com.example.uilibrary.R
import com.zaltario.utils.Constants
import com.zaltario.utils.StringUtils
import kotlinx.android.synthetic.main.adapter_laws_top_title.view.*
import kotlinx.android.synthetic.main.adapter_report_top_title.view.*

class FilterHomeTopAdapter(var newstype: String, var list: ArrayList<FilterMoudleFirstBean>, val OnItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mcontext = parent.context
        // Types 1 and 3 and any unknown value all inflate adapter_report_top_title into a
        // ViewHolder. Only type 2 gets the laws layout and a ViewHolder_law.
        return when (viewType) {
            ITEM_TYPE_1 -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.adapter_report_top_title, parent, false)
                ViewHolder(view)
            }
            ITEM_TYPE_2 -> {
                //法律法规  第一个布局
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.adapter_laws_top_title, parent, false)
                ViewHolder_law(view)
            }
            ITEM_TYPE_3 -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.adapter_report_top_title, parent, false)
                ViewHolder(view)
            }
            else -> {
                val view: View =
                    LayoutInflater.from(parent.context).inflate(R.layout.adapter_report_top_title, parent, false)
                ViewHolder(view)
            }
        }

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A ViewHolder gets a text chip. A ViewHolder_law gets an image whose URL is
        // trimPathTail(Constants.currentBaseUrl, picture) followed by the picture value itself.
        if (holder is ViewHolder) {

            // Only states "2" marks a chip as selected, with white text on the orange border
            // drawable. Null or any other value gets grey text on the f6 drawable.
            if (list[position].states != null && list[position].states.equals("2")) {
                holder.view.tv_filter_title.setTextColor(mcontext!!.resources.getColor(R.color.white))
                holder.view.tv_filter_title.setBackgroundResource(R.drawable.biankuang_orange_cicle)
            } else {
                holder.view.tv_filter_title.setTextColor(mcontext!!.resources.getColor(R.color.f8C8C8C))
                holder.view.tv_filter_title.setBackgroundResource(R.drawable.biankuang_f6_cicle)
            }
            holder.view.tv_filter_title.text = list[position].value
            holder.view.setOnClickListener { OnItemClick.invoke(position) }
        } else if (holder is ViewHolder_law) {
            //法律法规 顶部图片
            Glide.with(mcontext).load(
                StringUtils.trimPathTail(
                    Constants.currentBaseUrl,
                    list[position].picture
                ) + list[position].picture)
                .into(holder.view.iv_pic)
            holder.view.setOnClickListener { OnItemClick.invoke(position) }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The result depends only on newstype, e.g. "newstype_law" gives ITEM_TYPE_2 for every
        // row. Any unrecognised string falls back to ITEM_TYPE_1.
        return when (newstype) {
            "newstype_report" -> {
                ITEM_TYPE_1
            }
            "newstype_reput" -> {
                ITEM_TYPE_3
            }
            "newstype_law" -> {
                ITEM_TYPE_2
            }
            else -> {
                ITEM_TYPE_1
            }
        }
    }

    // These are the view type ids returned by getItemViewType and matched in onCreateViewHolder.
    companion object {
        val ITEM_TYPE_1 = 1
        val ITEM_TYPE_2 = 2
        val ITEM_TYPE_3 = 3
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    }

    class ViewHolder_law(val view: View) : RecyclerView.ViewHolder(view) {

    }

    class ViewHolder_reput(val view: View) : RecyclerView.ViewHolder(view) {

    }
}
