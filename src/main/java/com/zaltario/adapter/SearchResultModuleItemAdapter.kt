/*
 * Shows a tappable grid of search-result labels with an expandable tail. setList fills list_show
 * from list at construction and on collapse, and the click handler either toggles one entity's
 * states flag or swaps list_show between the short and full forms. STATES_OPEN records which form
 * is shown, and onBindViewHolder reads it to decide how the last row is labelled. Each change is
 * reported through OnItemClick and followed by notifyDataSetChanged.
 */
package com.zaltario.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmeto.model.LabelItemEntity
import com.example.uilibrary.R

/**
 * 搜索结果模块
 */
class SearchResultModuleItemAdapter(var num_position: Int,var list: ArrayList<LabelItemEntity>, val OnItemClick: (Int) -> Unit) : RecyclerView.Adapter<SearchResultModuleItemAdapter.ViewHolder>() {
    private val list_not_open: ArrayList<LabelItemEntity> = ArrayList()

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * Display mode of the trailing row. "1" means the whole list is shown with no extra row. "2"
     * means a shortened list plus an expand row. "3" means the full list plus a collapse row.
     */
    private var STATES_OPEN = "1"
    private val list_open: ArrayList<LabelItemEntity> = ArrayList()
    private var mcontext: Context? = null
    /**
     * The rows actually bound. It holds the same entity objects as list, so toggling states here
     * also changes the caller's entities, and selections survive expanding and collapsing.
     */
    private val list_show: ArrayList<LabelItemEntity> = ArrayList()

    /**
     * Runs setList so list_show and STATES_OPEN are ready before the first getItemCount call.
     */
    init {
        setList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Bind reads mcontext for colours, which relies on RecyclerView creating a holder before
        // binding it.
        mcontext = parent!!.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_result_module_item, parent, false))
    }

    override fun getItemCount(): Int {
        return list_show.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // An entity whose states is "2" gets the blue stroke and blue text. Anything else,
        // including null or empty, clears the background and uses the normal text colour.
        if (!TextUtils.isEmpty(list_show.get(position).states) && list_show.get(position).states == "2") {
            holder.itemView.findViewById<TextView>(R.id.tv_name)!!.setBackgroundResource(R.drawable.shape_blue_circlecorner_stroke)
            holder.itemView.findViewById<TextView>(R.id.tv_name)!!.setTextColor(ContextCompat.getColor(mcontext!!, R.color.color_blue_btn_bg))
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name)!!.setBackgroundResource(0)
            holder.itemView.findViewById<TextView>(R.id.tv_name)!!.setTextColor(ContextCompat.getColor(mcontext!!, R.color.color_text_ins))
        }
        // Only in mode "1" is the last row a real entity, so it alone shows the "(value)" suffix.
        // In modes "2" and "3" it is the synthetic expand or collapse row, so only its label is
        // shown.
        if (position == list_show.size - 1) {
            when (STATES_OPEN) {
                "1" -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text = list_show.get(position).label + "(" + list_show.get(position).value + ")"
                }
                "2" -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text = list_show.get(position).label
                }
                "3" -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text = list_show.get(position).label
                }
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_name)!!.text = list_show.get(position).label + "(" + list_show.get(position).value + ")"
        }
        holder.itemView.findViewById<TextView>(R.id.tv_name)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // In modes "2" and "3" a tap on the last row only changes the list. It does not
                // toggle any selection or call OnItemClick.
                if (position == list_show.size - 1) {
                    when (STATES_OPEN) {
                        "1" -> {
                            // Toggles the selection: "2" becomes "1", and anything else, including
                            // an empty value, becomes "2".
                            if (!TextUtils.isEmpty(list_show.get(position).states)) {
                                if (list_show.get(position).states == "2") {
                                    list_show.get(position).states = "1"
                                } else {
                                    list_show.get(position).states = "2"
                                }
                            } else {
                                list_show.get(position).states = "2"
                            }
                            // position indexes list_show. For real rows this equals the index in
                            // list, because list_show always starts with a prefix of list.
                            OnItemClick.invoke(position)
                        }
                        "2" -> {
                            // Expands: all entries from list followed by a collapse row, then mode
                            // "3".
                            var entity = LabelItemEntity("", "收起", "more")
                            list_show.clear()
                            list_show.addAll(list)
                            list_show.add(entity)
                            STATES_OPEN = "3"
                        }
                        "3" -> {
                            // Collapses by rebuilding the shortened view, which resets the mode to
                            // "1" or "2".
                            setList()
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(list_show.get(position).states)) {
                        if (list_show.get(position).states == "2") {
                            list_show.get(position).states = "1"
                        } else {
                            list_show.get(position).states = "2"
                        }
                    } else {
                        list_show.get(position).states = "2"
                    }
                    OnItemClick.invoke(position)
                }
                // The row count can change here, so every row is rebound rather than only the
                // tapped one.
                notifyDataSetChanged()
            }
        })
    }

    /**
     * The limit depends on num_position: 6 for 0, 2 for 1, and 3 otherwise. If list exceeds the
     * limit, the first limit entries plus an expand row are shown in mode "2". For example, with
     * num_position 1 and five entries, three rows are shown. Otherwise all entries are shown in
     * mode "1".
     */
    private fun setList() {
        list_show.clear()
        if (num_position == 0) {
            if (list.size > 6) {
                var entity = LabelItemEntity("", "更多", "more")
                list_show.addAll(list.subList(0, 6))
                list_show.add(entity)
                STATES_OPEN = "2"
            } else {
                list_show.addAll(list)
                STATES_OPEN = "1"
            }
        }else if (num_position==1){
            if (list.size > 2) {
                var entity = LabelItemEntity("", "更多", "more")
                list_show.addAll(list.subList(0, 2))
                list_show.add(entity)
                STATES_OPEN = "2"
            } else {
                list_show.addAll(list)
                STATES_OPEN = "1"
            }
        }else {
            if (list.size > 3) {
                var entity = LabelItemEntity("", "更多", "more")
                list_show.addAll(list.subList(0, 3))
                list_show.add(entity)
                STATES_OPEN = "2"
            } else {
                list_show.addAll(list)
                STATES_OPEN = "1"
            }
        }
    }
}
