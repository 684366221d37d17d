/*
 * Shows the row of filter tabs as a flat list, one cell per filter bean with its name and an arrow
 * icon. The states string of each bean picks the look: "2" and "3" give orange text with the up or
 * down icon, and anything else gives black text with the default drop icon. The context needed for
 * colors is captured when a holder is created, so binding relies on creation having run first, as
 * RecyclerView does before a holder's first bind. Tapping a cell passes its position to
 * OnItemClick.
 */
package com.zaltario.amap.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.elmeto.model.LawHomeFilterBean
import com.example.uilibrary.R

class NearbyCompanyFiltersAdapter(list:ArrayList<LawHomeFilterBean>, val OnItemClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in createItemViewHolder and read with !! during binding; it stays null until the first
     * holder is created.
     */
    private var context:Context? = null
    private var list:ArrayList<LawHomeFilterBean> = list
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        bindViewHolder(holder as ViewHolder,position)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return createItemViewHolder(parent,viewType)

    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int):ViewHolder
    {

        context = parent.context
        val v = LayoutInflater.from(parent.context).inflate(R.layout.adapter_laws_home_title, parent, false)
        return ViewHolder(v)

    }

    override fun getItemCount(): Int {

        return list.size

    }

    fun bindViewHolder(holder: ViewHolder, position: Int)
    {

        // Every branch sets both text color and icon, so a recycled holder always reflects the
        // current states value; a null states falls into the else branch.
        when(list[position].states)
        {
            "2"-> {
                holder.itemView.findViewById<TextView>(R.id.tv_law_title).setTextColor(ContextCompat.getColor(context!!, R.color.color_text_orange))
                holder.itemView.findViewById<ImageView>(R.id.iv_law_title).setBackgroundResource(R.drawable.ico_common_up)

            }
            "3"-> {

                holder.itemView.findViewById<TextView>(R.id.tv_law_title).setTextColor(ContextCompat.getColor(context!!, R.color.color_text_orange))
                holder.itemView.findViewById<ImageView>(R.id.iv_law_title).setBackgroundResource(R.drawable.ico_common_down)

            }
            else-> {

                holder.itemView.findViewById<TextView>(R.id.tv_law_title).setTextColor(ContextCompat.getColor(context!!, R.color.black))
                holder.itemView.findViewById<ImageView>(R.id.iv_law_title).setBackgroundResource(R.drawable.xiala)

                
            }

        }

        holder.itemView.findViewById<TextView>(R.id.tv_law_title).text = list[position].name
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {

                // position is the one captured at bind time, so the index reported comes from the
                // last bind of this holder.
                OnItemClick.invoke(position)

            }
        })


    }


    class ViewHolder(private val view:View):RecyclerView.ViewHolder(view)

}
