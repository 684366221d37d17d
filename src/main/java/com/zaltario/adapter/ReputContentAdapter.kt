/*
 * Binds ReputListBean entries into adapter_reput_content rows, each with a dotted date, an
 * optional colored risk badge, the first related name, the title, the source and a star icon for
 * the collection state. Taps go through the single onItemClick callback as a row position plus a
 * TYPE code. The caller must update list and notify the adapter before the star icon changes. A
 * long press copies text to the clipboard instead of calling the callback.
 */
package com.zaltario.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elmeto.model.ReputListBean
import com.example.uilibrary.R
import com.zaltario.utils.ClipboardUtil
import kotlinx.android.synthetic.main.adapter_reput_content.view.*

import java.util.ArrayList

class ReputContentAdapter(var list: ArrayList<ReputListBean>, val onItemClick: (Int, Int) -> Unit) : RecyclerView.Adapter<ReputContentAdapter.ViewHolder>() {

    /**
     * Action codes sent as the second onItemClick argument: 1 for a tap on the row, 2 for the
     * share area, 3 for the star when the item is not collected, and 4 for the star when it is.
     */
    var TYPE_ONE = 1;
    var TYPE_TWO = 2;
    var TYPE_THREE = 3;
    var TYPE_FOUR = 4;

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_content, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemBean = list.get(position)
        var date = itemBean.date
        // The date string is cut into fixed slices 0-4, 4-6 and 6-8, so it must hold at least
        // eight characters; for example 20190305 is shown as 2019.03.05.
        var year = date.subSequence(0, 4).toString()
        var month = date.subSequence(4, 6).toString()
        var day = date.subSequence(6, 8).toString()
        holder!!.itemView.tv_date.setText("$year.$month.$day")
        var drawableRisk = GradientDrawable()
        // Only the first risk entry is shown, and its color string goes through Color.parseColor,
        // which throws on text it cannot parse.
        if (list[position].risk.size > 0) {
            holder!!.itemView.tv_risk.setText(list[position].risk.get(0).name)
            drawableRisk.setColor(Color.parseColor(list[position].risk.get(0).color))
            drawableRisk.shape = GradientDrawable.RECTANGLE
            holder!!.itemView.tv_risk.background = drawableRisk
        } else {
            holder!!.itemView.tv_risk.setText("")
            holder!!.itemView.tv_risk.background = null
        }
        // Only the first related entry is displayed, so related must not be empty for any bound
        // item.
        holder!!.itemView.tv_company_name.setText(list[position].related[0].name)
        holder!!.itemView.tv_content.setText(list[position].title)
        holder!!.itemView.tv_source.setText(list[position].source)
        // Only the exact string "0" shows the plain star; any other value shows the owned star.
        if (list[position].collection == "0") {
            holder!!.itemView.iv_collect.setImageResource(R.drawable.icon_star);
        } else {
            holder!!.itemView.iv_collect.setImageResource(R.drawable.icon_star_own);
        }

        holder!!.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClick.invoke(position, TYPE_ONE)
            }
        })
        // Long press copies the company name and content to the clipboard
        holder!!.itemView.setOnLongClickListener(object : View.OnLongClickListener {
            // Reads the text back from the bound views rather than from list, and copies name and
            // content joined by a newline only when both are non-empty; returning false leaves the
            // long press unconsumed.
            override fun onLongClick(v: View?): Boolean {

                val textView1 = holder!!.itemView.findViewById<TextView>(R.id.tv_company_name)
                val textView2 = holder!!.itemView.findViewById<TextView>(R.id.tv_content)
                if (textView1 != null && textView2 != null && textView1 is TextView && textView2 is TextView) {
                    val copiedText1 = textView1.text.toString()
                    val copiedText2 = textView2.text.toString()
                    if(!TextUtils.isEmpty(copiedText1) && !TextUtils.isEmpty(copiedText2)){
                        return ClipboardUtil.copyToClipboard("$copiedText1\n$copiedText2")
                    }
                    return false
                }
                return false
            }

        })
        holder!!.itemView.ll_reput_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onItemClick.invoke(position, TYPE_TWO)
            }

        })
        // The star area reports 3 or 4 from the collection value at click time, which matches the
        // icon chosen during binding.
        holder!!.itemView.ll_reput_star.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (list.get(position).collection == "0") {
                    onItemClick.invoke(position, TYPE_THREE)
                } else {
                    onItemClick.invoke(position, TYPE_FOUR)
                }
            }

        })
    }


}
