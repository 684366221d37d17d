/*
 * Binds HomedataBean entries into adapter_home_sincerity rows that show a center-cropped Glide
 * picture and a title from the entry's display object. The context stored when a holder is created
 * is reused by later binds for image loading, and a tap on a row passes its bound position to the
 * callback.
 */
package com.zaltario.adapter

import android.content.Context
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

class HomeSincerityAdapter(var list: List<HomedataBean>, val OnItemClick: (position: Int) -> Unit) :
    RecyclerView.Adapter<HomeSincerityAdapter.ViewHolder>() {
    /**
     * Set in onCreateViewHolder before any bind, because RecyclerView creates a holder before it
     * binds it.
     */
    var mcontext: Context? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_home_sincerity, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The image URL is the trimPathTail result for the current base URL and picture, followed
        // by the picture path.
        Glide.with(mcontext)
                .load(StringUtils.trimPathTail(Constants.currentBaseUrl, list[position].picture) + list[position].picture).asBitmap()
                .centerCrop().into(holder.itemView.findViewById<ImageView>(R.id.iv_home_pic))
        // The title is reset to empty when display is null so a recycled row does not show stale
        // text.
        if (list[position].display != null) {
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = list[position].display.name
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = ""
        }
        holder.itemView.setOnClickListener {
            OnItemClick.invoke(position)
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
