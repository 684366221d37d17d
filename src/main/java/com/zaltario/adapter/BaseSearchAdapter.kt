/*
 * Shows search results in a RecyclerView and colours each search key red where it first appears in
 * the result name and in its matched-detail text. getItemViewType maps every entity to
 * ITEM_TYPE_CONTENT, so onCreateViewHolder inflates the first layout and binding takes the
 * ViewHolder branch. The ViewHolder2 and ViewHolder3 branches run only if that mapping returns 2
 * or 3. Taps report the bound position through the constructor callback. The highlight colour is
 * read through the static NewMainActivity.mContext, so that must be set before any row binds.
 */
package com.zaltario.adapter

import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.elmeto.model.SearchEntity
import com.example.uilibrary.R
import com.zaltario.view.activity.NewMainActivity

/**
 * list is read by position in every callback; after replacing or changing it, the usual notify
 * call is needed before rows update.
 */
class BaseSearchAdapter(var list: ArrayList<SearchEntity>, val OnIntemClick: (position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    companion object {
        val ITEM_TYPE_CONTENT = 1
        val ITEM_TYPE_CONTENT_2 = 2
        val ITEM_TYPE_CONTENT_NEWSKEY = 3
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any unrecognised view type falls back to the same layout and holder as
        // ITEM_TYPE_CONTENT.
        return if (viewType == ITEM_TYPE_CONTENT)
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_reput_quan, parent, false))
        else if (viewType == ITEM_TYPE_CONTENT_2)
            ViewHolder2(LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_reput_company, parent, false))
        else if (viewType == ITEM_TYPE_CONTENT_NEWSKEY)
            ViewHolder3(LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_reput_person, parent, false))
        else
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_reput_quan, parent, false))
    }

    override fun getItemViewType(position: Int): Int {
        val type = list[position].type
        // Every type string, whether listed here or not, ends up as ITEM_TYPE_CONTENT.
        when (type) {
            "company" -> return ITEM_TYPE_CONTENT
            "co" -> return ITEM_TYPE_CONTENT
        }
        return ITEM_TYPE_CONTENT
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            var entity = list[position]
            var keys = entity.keys
            val match = entity.match
            val status = entity.status.name
            val statusColor = entity.status.color
            var title = entity.name

            // A null or empty match hides the detail row; otherwise the match is highlighted and
            // shown.
            if (!TextUtils.isEmpty(match)) {
                val strDetail = SpannableStringBuilder(match)
                if (keys != null && keys.size > 0) {
                    var i = 0
                    val size = keys.size
                    while (i < size) {
                        // indexOf from 0 finds only the first occurrence, so later repeats stay
                        // plain; e.g. match "abcab" with key "ab" colours only indices 0 to 2. A
                        // missing key gives -1.
                        val startPos = strDetail.toString().indexOf(keys[i], 0)
                        val endPos = startPos + keys[i].length
                        // Skips missing keys (startPos -1) and empty keys, where endPos equals
                        // startPos.
                        if (startPos >= 0 && endPos > startPos)
                            // Spans from different keys may overlap; EXCLUSIVE_INCLUSIVE means
                            // text inserted at the span end would also be coloured.
                            strDetail.setSpan(ForegroundColorSpan(NewMainActivity.mContext.resources.getColor(R.color.color_red_search_key)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                        i++
                    }
                }
                holder.itemView.findViewById<TextView>(R.id.tv_detail).text = strDetail

                holder.itemView.findViewById<LinearLayout>(R.id.ll_detail).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.ll_detail).visibility = View.GONE
            }

            // The title gets the same first-occurrence highlighting as the detail text, with the
            // same keys.
            val strTitle = SpannableStringBuilder(title)

            if (keys != null && keys.size > 0) {
                var i = 0
                val size = keys.size
                while (i < size) {
                    val startPos = strTitle.toString().indexOf(keys[i], 0)
                    val endPos = startPos + keys[i].length
                    if (startPos >= 0 && endPos > startPos)
                        strTitle.setSpan(ForegroundColorSpan(NewMainActivity.mContext.resources.getColor(R.color.color_red_search_key)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    i++
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tv_title).text = strTitle

            // The lambda keeps the position passed to this bind, not a later adapter position.
            holder.itemView.setOnClickListener {
                OnIntemClick(position)
            }


        } else if (holder is ViewHolder2) {
            // This layout highlights only the title; the detail text is not used here.
            var entity = list[position]
            var keys = entity.keys
            var title = entity.name
            val status = entity.status.name
            val statusColor = entity.status.color
            val strTitle = SpannableStringBuilder(title)
            if (keys != null && keys.size > 0) {
                var i = 0
                val size = keys.size
                while (i < size) {
                    val startPos = strTitle.toString().indexOf(keys[i], 0)
                    val endPos = startPos + keys[i].length
                    if (startPos >= 0 && endPos > startPos)
                        strTitle.setSpan(ForegroundColorSpan(NewMainActivity.mContext.resources.getColor(R.color.color_red_search_key)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    i++
                }
            }
            holder.itemView.findViewById<TextView>(R.id.tv_title_company).text = strTitle


            holder.itemView.setOnClickListener {
                OnIntemClick(position)
            }
        } else if (holder is ViewHolder3) {


        }

    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    class ViewHolder2(val view: View) : RecyclerView.ViewHolder(view)
    class ViewHolder3(val view: View) : RecyclerView.ViewHolder(view)
    class ViewHolder4(val view: View) : RecyclerView.ViewHolder(view)


}
