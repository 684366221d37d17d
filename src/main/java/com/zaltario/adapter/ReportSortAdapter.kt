/*
 * Lists ReportSortModel entries with a letter header shown only on the first item of each letter,
 * and marks an entry as chosen when its states is "2". For each row, onBindViewHolder gets the
 * character code of the row's letter and the first index with that code from
 * getPositionForSection. When the two match, the header is shown; otherwise it is hidden. A tap
 * passes the position to OnitemClick.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmeto.model.ReportSortModel
import com.example.uilibrary.R

class ReportSortAdapter(var list: List<ReportSortModel>, val OnitemClick: (Int) -> Unit) : RecyclerView.Adapter<ReportSortAdapter.ViewHolder>() {
    private var mcontext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_report_sort, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * The section is the code of the first character, for example "B" gives 66, and the header
         * shows only when this row is the first one the scan finds for that code.
         */
        val section = getSectionForPosition(position)

        //如果当前位置等于该分类首字母的Position,则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.itemView.findViewById<TextView>(R.id.tv_tag).visibility =View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_tag).text = list[position].letter
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_tag).visibility =View.GONE

        }
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = list[position].value
        /**
         * Any value other than "2", null included, gets black text and the unselected icon.
         */
        if (list[position].states!=null&&list[position].states=="2") {
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(mcontext!!.resources.getColor(R.color.title_bar_bg_color))
            holder.itemView.findViewById<ImageView>(R.id.iv_choose).setBackgroundResource(R.drawable.ico_choose_on)
        }else{
            holder.itemView.findViewById<TextView>(R.id.tv_name).setTextColor(mcontext!!.resources.getColor(R.color.black))
            holder.itemView.findViewById<ImageView>(R.id.iv_choose).setBackgroundResource(R.drawable.ico_choose_down)

        }

        holder.itemView.setOnClickListener { OnitemClick.invoke(position) }
    }

    fun getSectionForPosition(i: Int): Int {
        // The letter is read as it is, with no case change, and an empty letter string throws.
        return list[i].letter[0].toInt()
    }

    /**
     * 获取该字母拼音首字母的Position
     *
     * @param section 字母拼音首字母
     */
    fun getPositionForSection(section: Int): Int {
        val itemCount = itemCount
        for (i in 0 until itemCount) {
            // The scan runs linearly from index 0 and returns the first index whose upper-cased
            // first character has the given code, or -1 if no entry matches.
            val firstMailchar = list[i].letter.toUpperCase()
            if (firstMailchar[0].toInt() == section) {
                return i
            }
        }
        return -1
    }
}
