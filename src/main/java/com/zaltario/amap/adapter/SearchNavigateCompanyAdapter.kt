/*
 * Binds LocationEntity items into RecyclerView rows that show the company name, with its keys
 * tinted red, and the address below it. Each bind builds a fresh SpannableStringBuilder from the
 * name, so a recycled row never keeps spans from its earlier item. A tap on a row reports the
 * row's position through onItemClick.
 */
package com.zaltario.amap.adapter

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.example.uilibrary.R
import com.zaltario.amap.cluster.LocationEntity
import com.zaltario.view.activity.NewMainActivity

class SearchNavigateCompanyAdapter(private var locations: ArrayList<LocationEntity>,
                                val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<SearchNavigateCompanyAdapter.ViewHolder>() {

    var keyword: String = ""

    override fun getItemCount() = locations.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = locations[position]
        val keys = item.keys
        val spannableStr = SpannableStringBuilder(item.name)
        if (keys != null && keys.isNotEmpty()) {
            for (i in keys.indices) {
                // indexOf marks only the first match of each key; for example, the name "Alpha
                // Beta" with the key "Beta" gives start 6 and end 10.
                val start = spannableStr.toString().indexOf(keys[i])
                val end = start + keys[i].length
                // This skips keys that are not found (start is -1) and empty keys, where end
                // equals start.
                if (start >= 0 && end > start) {
                    val mColorStyle = ForegroundColorSpan(NewMainActivity.mContext.resources.getColor(R.color.color_red_search_key))
                    spannableStr.setSpan(mColorStyle, start, end,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            }
        }
        holder.itemView.findViewById<TextView>(R.id.navigate_companyname_search_tv).text = spannableStr
        holder.itemView.findViewById<TextView>(R.id.navigate_address_search_tv).text = item.addr
        // The listener is set again on every bind, replacing the one left from the row's previous
        // item.
        holder.itemView.setOnClickListener {
            onItemClick.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_navigate_company_list_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView)
}
