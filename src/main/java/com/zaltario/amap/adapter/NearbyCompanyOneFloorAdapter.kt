/*
 * Lists the options of one filter level as a grid of text cells, each showing its value. A states
 * value of exactly "2" marks a cell selected, with orange text and an orange outline; anything
 * else, null included, gets gray text and no background. Colors and drawables are read through
 * NewMainActivity.mContext, which must be set before binding, and a tap passes the cell's position
 * to OnitemClick.
 */
package com.zaltario.amap.adapter

import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elmeto.model.LawHomeFilterBean
import com.example.uilibrary.R
import com.zaltario.view.activity.NewMainActivity
import com.zaltario.widget.zoom.AutoFitTextView

class NearbyCompanyOneFloorAdapter(list: List<LawHomeFilterBean.ListBean>,val OnitemClick:(Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    private var items:List<LawHomeFilterBean.ListBean> = list

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {

        // The cast holds because createItemViewHolder always returns this adapter's ViewHolder.
        bindViewHolder(holder as ViewHolder,position)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

         return createItemViewHolder(parent,viewType)

    }

   fun createItemViewHolder(parent: ViewGroup, viewType: Int):ViewHolder
   {

       val v = LayoutInflater.from(parent.context).inflate(R.layout.gridview_newstype_item, parent, false)
       return ViewHolder(v)

   }

    override fun getItemCount(): Int {

        return items.size

    }

    fun bindViewHolder(holder: ViewHolder, position: Int)
    {

        holder.itemView.findViewById<AutoFitTextView>(R.id.name).text = items[position].value
        // Both branches set typeface, color and background, so a recycled cell never keeps the
        // look of its previous item.
        if (items[position].states != null && items[position].states == "2")
        {
            holder.itemView.findViewById<AutoFitTextView>(R.id.name).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            holder.itemView.findViewById<AutoFitTextView>(R.id.name).setTextColor(NewMainActivity.mContext.resources.getColor(R.color.color_orange_tv))
            holder.itemView.findViewById<AutoFitTextView>(R.id.name).setBackgroundDrawable(NewMainActivity.mContext.resources.getDrawable(R.drawable.shape_orange_stoke))
        }
        else
        {
            holder.itemView.findViewById<AutoFitTextView>(R.id.name).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            holder.itemView.findViewById<AutoFitTextView>(R.id.name).setTextColor(NewMainActivity.mContext.resources.getColor(R.color.color_gray_pop_text))
            // Clearing the background removes an outline the cell may still carry from a selected
            // item.
            holder.itemView.findViewById<AutoFitTextView>(R.id.name).setBackgroundDrawable(null)
        }
        holder.itemView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                // position is captured at bind time, so the index reported is the one from the
                // last bind.
                OnitemClick.invoke(position)

            }
        })

    }




    class ViewHolder(private val view:View):RecyclerView.ViewHolder(view)



}
