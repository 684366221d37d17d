/*
 * For one condition index it rebuilds the activity's filter state from that condition's option
 * states, requests page 1 again and resets the top conditions, reading and writing fields that the
 * other actions share.
 */
package com.zaltario.view.activity.home

import android.util.Log
import android.view.View
import com.example.uilibrary.R
import com.zaltario.utils.Constants

// Applies the selected options of a condition as filters and reloads the first page.
class ConditionConfirmAction(
    private val outer: ReputationDataNewActivity,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        var status = false
        for (j in 0 until outer.list_condition[position].list.size) {
            if (outer.list_condition[position].list[j].states != null && outer.list_condition[position].list[j].states == "2") {
                status = true
                break;
            }
        }
        // Any option with state "2" marks the whole condition "3"; otherwise the condition goes
        // back to "1".
        if (status == true) {
            outer.list_condition[position].states = "3"
        } else {
            outer.list_condition[position].states = "1"
        }

        outer.reputHomeTitleAdaptert.notifyDataSetChanged()
        // dialog is nullable, so nothing is shown when it is unset.
        outer.dialog?.show()
        outer.findViewById<View>(R.id.view_layout).visibility = View.GONE
        var choose_merge = ""
        for (j in 0 until outer.list_condition[position].list.size) {
            if (outer.list_condition[position].list[j].states != null && outer.list_condition[position].list[j].states == "2") {
                // For options with vals a and b where only a has state "2", choose_merge becomes
                // "a;"; with no match it stays empty.
                choose_merge += outer.list_condition[position].list[j].`val` + ";"
            }
        }
        // Keying by english replaces this condition's earlier entry, while entries from other
        // conditions remain.
        outer.map_condition[outer.list_condition[position].english] = choose_merge
        Log.i("TEST", "map_condition-=-=-=>" + outer.map_condition.toString())
        // Only these five keys reach the activity fields; any other key in the map is left out of
        // the filters.
        for ((key, value) in outer.map_condition) {
            if (key == "illegaSubject") {
                outer.illegaSubject = value
            }
            if (key == "punishType") {
                outer.punishType = value
            }
            if (key == "institution") {
                outer.institution = value
            }
            if (key == "industry") {
                outer.industry = value
            }
            if (key == "area") {
                outer.area = value
            }
        }
        outer.gloable_filters =
            "illegaSubject=${outer.illegaSubject},punishType=${outer.punishType},institution=${outer.institution},industry=${outer.industry},area=${outer.area}"
        // serach_filters is appended after a comma even when it is empty.
        outer.gloable_filters += "," + outer.serach_filters
        Log.i("TEST", "gloable_filters-=-=-=>" + outer.gloable_filters)
        outer.gloable_selTopRecommended = ""
        // skip returns to 1, so the request, with page size "10", starts from the first page.
        outer.skip = 1
        outer.isFresh = true
        outer.mPresent.fetchReputList(
            Constants.userId, Constants.userToken, "10", outer.skip.toString() + "", "", outer.gloable_filters
        )

        for (j in outer.list_condition_top.indices) {
            outer.list_condition_top[j].states = "1"
        }
        outer.reputHomeConditionTopAdaptert?.notifyDataSetChanged()

    }
}
