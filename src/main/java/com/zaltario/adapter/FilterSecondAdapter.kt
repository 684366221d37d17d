/*
 * Binds second-level filter options. Each row shows the bean's value and a choose icon, and uses a
 * highlighted text colour and the "on" icon when states is "2". setShowSelectBox hides or shows
 * the icon for every row. The context captured in onCreateViewHolder is what onBindViewHolder uses
 * to resolve colours.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmeto.model.FilterMoudleSecondBean
import com.example.uilibrary.R

/**
 * 概念：自选股的过滤器弹出框 adapter
 */
class FilterSecondAdapter(var list: List<FilterMoudleSecondBean>, val OnItemClick: (position: Int) -> Unit) : RecyclerView.Adapter<FilterSecondAdapter.ViewHolder>()
{
    /**
     * Set when a view holder is created; binds always come after creation, so the non-null
     * assertions below rely on this.
     */
    private var mcontext: Context? = null
    //是否显示选择框
    private var isShowSelectBox = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        mcontext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_reput_second, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int
    {
        return list.size
    }

    /**
     * Does not notify the adapter itself; the change appears only on rows bound afterwards.
     */
    fun setShowSelectBox(isShowSelectBox:Boolean){
        this.isShowSelectBox = isShowSelectBox
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        with(holder.itemView) {
            findViewById<TextView>(R.id.tv_name).text = list[position].value

            //点击了
            setOnClickListener { OnItemClick(position) }

            //是否显示选择框
            if (isShowSelectBox){
                findViewById<ImageView>(R.id.iv_choose).visibility = View.VISIBLE
            }else{
                findViewById<ImageView>(R.id.iv_choose).visibility = View.GONE
            }

            //选中状态和正常状态下的字体颜色
            if (list[position].states != null && list[position].states == "2")
            {
                findViewById<TextView>(R.id.tv_name).setTextColor(mcontext!!.resources.getColor(R.color.title_bar_bg_color))
                findViewById<ImageView>(R.id.iv_choose).setBackgroundResource(R.drawable.ico_choose_on)
            }
            else
            {
                findViewById<TextView>(R.id.tv_name).setTextColor(mcontext!!.resources.getColor(R.color.black))
                findViewById<ImageView>(R.id.iv_choose).setBackgroundResource(R.drawable.ico_choose_down)
            }
        }
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
