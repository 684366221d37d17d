/*
 * Search input screen opened for a result: the caller's placeholder becomes the hint, releasing
 * Enter returns the trimmed text and closes, and the cancel view closes with no result set, which
 * the caller receives as RESULT_CANCELED.
 */
package com.zaltario.view.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.uilibrary.R
import com.zaltario.view.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_web_search.*

/** The media pages' search: the page's placeholder as hint; Enter gives the typed text back as "search". */
@Route(path = "/yjt/websearch")
class WebSearchActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutView(): Int {
        return R.layout.activity_web_search
    }

    override fun onCreateBinding() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutView())
        tv_cancel.setOnClickListener(this)
        edit_search.hint = intent.getStringExtra("placeholder")
        edit_search.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                setResult(RESULT_OK, Intent().putExtra("search", edit_search.text.toString().trim()))
                finish()
            }
            // Returns false even after Enter, so the field still gets the key; matching ACTION_UP
            // answers once per press rather than on both down and up.
            false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> finish()
        }
    }
}
