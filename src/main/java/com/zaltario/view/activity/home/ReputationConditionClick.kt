/*
 * Handles a tap on the filter-condition title at position p by opening a popup under recycle_title
 * and making view_layout visible. A "punishType" condition gets the type popup with its own cancel
 * and select actions. Any other condition gets the general popup, whose selection callback (entry
 * index `it`) recomputes the title state and writes the chosen values into map_condition. It then
 * copies five known keys onto activity fields, rebuilds gloable_filters, restarts paging at skip
 * 1, calls fetchReputList and resets the top condition bar. All state lives on the activity and is
 * shared with the action objects, which receive this instance and p.
 */
package com.zaltario.view.activity.home

import android.util.Log
import android.view.View
import com.example.uilibrary.R
import com.zaltario.utils.Constants
import com.zaltario.view.popwindow.ReputPopupWindow

/**
 * Implements (Int) -> Unit, so the title adapter can call it with the tapped position.
 */
class ReputationConditionClick(val activity: ReputationDataNewActivity) : (Int) -> Unit {
    override fun invoke(p: Int) {
        // Only the "punishType" condition takes this branch; its selection is handled by
        // ReputTypeSelectAction, not by the callback below.
        if (activity.list_condition.get(p).getEnglish().equals("punishType")) {
            ReputPopupWindow.getReputType(
                activity,
                activity.findViewById(R.id.recycle_title),
                activity.list_condition.get(p).getList(),
                ReputTypeCancelAction(this, p),
                ReputTypeSelectAction(this, p)
            )
        } else {
            ReputPopupWindow.getPop(
                activity,
                activity.findViewById(R.id.recycle_title),
                activity.list_condition.get(p).getList(),
                PopDismissAction(this, p)
            ) {
                // The title is shown as "partly selected" when any child entry is selected
                var flag_top = false
                // The break leaves only the inner loop; the outer loop keeps going, but the flag
                // is already true and cannot be reset.
                for (index in 0 until activity.list_condition.get(p).getList().size) {
                    for (index_top in 0 until activity.list_condition.get(p).getList().get(index).getChild().size) {
                        if (activity.list_condition.get(p).getList().get(index).getChild().get(index_top).getStates() != null) {
                            if (activity.list_condition.get(p).getList().get(index).getChild().get(index_top).getStates().equals(
                                    "2"
                                )
                            ) {
                                flag_top = true
                                break
                            }
                        }
                    }
                }
                // For example, one child with state "2" under any entry gives the title "3"; no
                // selected child gives "1".
                if (flag_top) {
                    activity.list_condition.get(p).setStates("3")
                } else {
                    activity.list_condition.get(p).setStates("1")
                }

                activity.reputHomeTitleAdaptert.notifyDataSetChanged()
                // The dialog is shown before the fetch is issued and is skipped when it is null.
                if (activity.dialog != null) {
                    activity.dialog!!.show()
                }

                activity.findViewById<View>(R.id.view_layout).visibility =
                    View.GONE
                // If the tapped entry has children, the selected children are joined into one
                // string. Otherwise a single value is taken from the condition's own entries.
                if (activity.list_condition.get(p).getList().get(it).getChild().size > 0) {
                    // For "institution", each selected value gets the suffix "*子;" and the result
                    // is stored under the condition's key.
                    if (activity.list_condition.get(p).getEnglish() == "institution") {
                        var sel_value: String = ""
                        for (index_child in 0 until activity.list_condition.get(p).getList().get(
                                it
                            ).getChild().size
                        ) {
                            if (activity.list_condition.get(p).getList().get(it).getChild().get(
                                    index_child
                                ).getStates() == "2"
                            ) {
                                // For example, selected children with vals A and B give
                                // "A*子;B*子;"; none selected gives "".
                                sel_value = sel_value + "${activity.list_condition.get(
                                    p
                                ).getList().get(it).getChild().get(index_child).getVal()}*子;"
                            }
                        }

                        activity.map_condition[activity.list_condition.get(p).getEnglish()] =
                            sel_value
                    } else if (activity.list_condition.get(p).getEnglish() == "recommended") {
                        var sel_value: String = ""
                        for (index_child in 0 until activity.list_condition.get(p).getList().get(
                                it
                            ).getChild().size
                        ) {
                            if (activity.list_condition.get(p).getList().get(it).getChild().get(
                                    index_child
                                ).getStates() == "2"
                            ) {
                                sel_value = sel_value + "${activity.list_condition.get(
                                    p
                                ).getList().get(it).getChild().get(index_child).getVal()};"
                            }
                        }

                        // Such keys reach the filters only if they match one of the five names
                        // copied below.
                        activity.map_condition[activity.list_condition.get(p).getList().get(
                            it
                        ).getEnglish()] = sel_value
                    } else {
                        // Any other condition joins the selected vals as "A;B;" under the
                        // condition's key.
                        var sel_value: String = ""
                        for (index_child in 0 until activity.list_condition.get(p).getList().get(
                                it
                            ).getChild().size
                        ) {
                            if (activity.list_condition.get(p).getList().get(it).getChild().get(
                                    index_child
                                ).getStates() == "2"
                            ) {
                                sel_value = sel_value + "${activity.list_condition.get(
                                    p
                                ).getList().get(it).getChild().get(index_child).getVal()};"
                            }
                        }

                        activity.map_condition[activity.list_condition.get(p).getEnglish()] =
                            sel_value
                    }
                } else {
                    var sel_value = ""
                    // When several entries have state "2", the last one in the list wins; when
                    // none does, the key is set to "".
                    for (index in 0 until activity.list_condition.get(p).getList().size) {
                        if (activity.list_condition.get(p).getList().get(index).getStates() == "2") {
                            sel_value = activity.list_condition.get(p).getList().get(index).getVal()
                        }
                    }
                    activity.map_condition[activity.list_condition.get(p).getEnglish()] =
                        sel_value
                }

                Log.i("TEST", "map_condition-=-=-=>${activity.map_condition.toString()}")

                // Only these five keys are copied onto the activity; every other key stays in
                // map_condition alone.
                for ((k, v) in activity.map_condition) {
                    if (k == "illegaSubject") activity.illegaSubject = v
                    if (k == "punishType") activity.punishType = v
                    if (k == "institution") activity.institution = v
                    if (k == "industry") activity.industry = v
                    if (k == "area") activity.area = v
                }
                // For example, with only area "X" set, this gives
                // "illegaSubject=,punishType=,institution=,industry=,area=X", followed by a comma
                // and the search filters.
                val filters =
                    "illegaSubject=${activity.illegaSubject},punishType=${activity.punishType},institution=${activity.institution},industry=${activity.industry},area=${activity.area}"
                // skip goes back to 1 so the new filters are fetched from the first page.
                activity.skip = 1
                activity.isFresh = true
                activity.gloable_filters = "${filters},${activity.serach_filters}"
                Log.i("TEST", "gloable_filters-=-=-=>${activity.gloable_filters}")

                // The recommended selection is cleared whenever a condition filter is applied.
                activity.gloable_selTopRecommended = ""
                Log.i("TEST", "filters-=-=-=>${filters}")
                activity.mPresent.fetchReputList(
                    Constants.userId,
                    Constants.userToken,
                    "10",
                    activity.skip.toString() + "",
                    "",
                    activity.gloable_filters
                )

                // Reset the selection of the top condition bar
                for (index in 0 until activity.list_condition_top.size) {
                    // Every top-bar entry goes back to state "1". The adapter reference is
                    // nullable, so notify is skipped when it is absent.
                    activity.list_condition_top.get(index).setStates("1")
                }
                activity.reputHomeConditionTopAdaptert?.notifyDataSetChanged()
            }
        }
        // This runs right after the popup is requested, so view_layout is shown while the popup is
        // open; the general popup's selection callback hides it again.
        activity.findViewById<View>(R.id.view_layout).visibility =
            View.VISIBLE
    }
}
