/*
 * Runs when the user confirms the type popup for one title condition. It joins the selected types
 * into one filter value, stores it for that condition, rebuilds the combined filter string and
 * fetches the first page of the list again. All of its state lives on the activity reached through
 * ReputationConditionClick, including the condition lists, the filter map and the paging fields.
 */
package com.zaltario.view.activity.home

import android.util.Log
import android.view.View
import com.example.uilibrary.R
import com.zaltario.utils.Constants

// Applies the types selected in the type popup as the condition's filter and reloads the first page.
class ReputTypeSelectAction(
    private val outer: ReputationConditionClick,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        val activity = outer.activity
        val condition = activity.list_condition[position]
        // "3" marks the title as partly selected when at least one type has states "2".
        var choose_merge = ""
        for (j in 0 until condition.list.size) {
            if (condition.list[j].states == "2") {
                // Values are joined with a trailing semicolon: types a and c selected give "a;c;".
                // With none selected the value is empty, and the empty value is stored for that
                // key.
                choose_merge += condition.list[j].`val` + ";"
            }
        }
        condition.states = if (choose_merge.isNotEmpty()) "3" else "1"
        activity.reputHomeTitleAdaptert.notifyDataSetChanged()
        activity.dialog?.show()
        activity.findViewById<View>(R.id.view_layout).visibility = View.GONE
        activity.map_condition[condition.english] = choose_merge
        Log.i("TEST", "map_condition-=-=-=>" + activity.map_condition.toString())
        for ((key, value) in activity.map_condition) {
            if (key == "illegaSubject") activity.illegaSubject = value
            if (key == "punishType") activity.punishType = value
            if (key == "institution") activity.institution = value
            if (key == "industry") activity.industry = value
            if (key == "area") activity.area = value
        }
        // All five keys are always sent, using the activity's current values for conditions not
        // touched here. The search filters follow after a comma.
        val filters =
            "illegaSubject=${activity.illegaSubject},punishType=${activity.punishType},institution=${activity.institution},industry=${activity.industry},area=${activity.area}"
        activity.gloable_filters = "${filters},${activity.serach_filters}"
        activity.gloable_selTopRecommended = ""
        // skip goes back to 1, so the request below asks for the first page of 10.
        activity.skip = 1
        activity.isFresh = true
        activity.mPresent.fetchReputList(
            Constants.userId, Constants.userToken, "10", activity.skip.toString() + "", "", activity.gloable_filters
        )
        // Every top recommendation item is reset to "1" and gloable_selTopRecommended was cleared
        // above, so this filter replaces any top selection.
        for (j in activity.list_condition_top.indices) {
            activity.list_condition_top[j].states = "1"
        }
        activity.reputHomeConditionTopAdaptert?.notifyDataSetChanged()
    }
}
