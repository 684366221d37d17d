/*
 * Implements a search screen that waits for typing to pause, asks a presenter for matches, lists
 * them and keeps a stored keyword history. Each text edit cancels and restarts one 500 ms
 * CountDownTimer. When it finishes, non-empty text is sent through mPresent.loadBaseSearch, and
 * empty text brings the history panel back. Presenter callbacks refill list_base_search in place.
 * Tapping a match, or pressing Enter, routes to "/yjt/home/reput" and finishes the screen. A
 * tapped match also saves the typed keyword through SearchHistoryManager under
 * Constants.searchHistoryKey.
 */
package com.zaltario.view.activity.home

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.alibaba.android.arouter.launcher.ARouter
import com.elmeto.datamanager.SearchHistoryManager
import com.elmeto.model.RelationHistoryEntity
import com.elmeto.model.ReputSearchBean
import com.elmeto.model.SearchEntity
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.zaltario.adapter.BaseSearchAdapter
import com.zaltario.adapter.ReputSearchHistoryAdapter
import com.zaltario.adapter.ReputSearchResultAdapter
import com.zaltario.mvp.Present.ReputSearchPresent
import com.zaltario.mvp.contract.ReputSearchContract
import com.zaltario.utils.Constants
import com.zaltario.view.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_reput_search.*

import java.util.HashMap
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/yjt/home/reput_search")
class ReputSearchActivity : BaseActivity(), View.OnClickListener, ReputSearchContract.mView {
    /**
     * Assigned only in set. The timer reads it when the text is not empty, so it must be set
     * before the first debounce finishes, or the lateinit read throws.
     */
    private lateinit var mPresent: ReputSearchContract.Presenter
    /**
     * Filled by getReputSearchSuccess and emptied by the iv_close click.
     */
    private var list_search = ArrayList<ReputSearchBean>()
    /**
     * The adapter holds this same list object, so it is only ever changed with clear and addAll
     * followed by a notify. Assigning a new list would leave the adapter on the old one.
     */
    private var list_base_search = ArrayList<SearchEntity>()
    private var baseSearchAdapter: BaseSearchAdapter? = null

    /**
     * Mirrors the stored history. Each change to the store is applied here too and followed by
     * notifyDataSetChanged.
     */
    private var list_his = ArrayList<RelationHistoryEntity>()
    private var search_title = ""
    /**
     * 历史记录
     */
    private val reputSearchHistoryAdapter: ReputSearchHistoryAdapter by lazy {
        // pos indexes list_his. Type 1 puts the entry into the search field, type 2 deletes it,
        // and other types do nothing.
        ReputSearchHistoryAdapter(list_his) { pos, type ->
            if (type == 1) {
                // setText fires afterTextChanged, so about 500 ms later a search runs for this
                // history entry with no further input.
                edit_search.setText(list_his[pos].name)
                // Puts the cursor after the last character of the inserted name.
                edit_search.setSelection(list_his[pos].name.length)
                val imm = getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                imm.showSoftInputFromInputMethod(currentFocus!!.windowToken, 0)
                // toggleSoftInput flips the keyboard's current shown or hidden state rather than
                // forcing one state.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            } else if (type == 2) {
                //移除
                handleRemove(pos)
            }
        }
    }


    /**
     * 搜索结果
     */
    private val reputSearchResultAdapter: ReputSearchResultAdapter by lazy {
        // Routes with the clicked row's code, type and name, then stores the typed keyword as
        // history and closes the screen.
        ReputSearchResultAdapter(list_search) { pos ->
            ARouter.getInstance().build("/yjt/home/reput").withString("code", list_search[pos].code).withString("type", list_search[pos].type)
                .withString("ITName", list_search[pos].name).navigation()
            val relationHistoryEntity = RelationHistoryEntity()
            val keyword = edit_search.getText().toString()
            // The stored history entry is the trimmed text from the field, not the name of the row
            // that was clicked.
            relationHistoryEntity.name = keyword.trim()
            SearchHistoryManager.getInstance().addHistory(this, relationHistoryEntity, Constants.searchHistoryKey, RelationHistoryEntity::class.java)
            finish()
        }
    }

    override fun getLayoutView(): Int {
        return R.layout.activity_reput_search
    }

    override fun onCreateBinding() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutView())
        val listener = this
        tv_reput_cancel.setOnClickListener(listener)
        iv_close.setOnClickListener(listener)
        tv_search_deleted.setOnClickListener(listener)
        iv_delete_all.setOnClickListener(listener)
        recycle_history.layoutManager = LinearLayoutManager(recycle_history.context)
        recycle_history.addItemDecoration(DividerItemDecoration(recycle_history.context, DividerItemDecoration.VERTICAL))
        recycle_history.setAdapter(reputSearchHistoryAdapter)

        // Same click flow as the result adapter, but it reads from list_base_search. This is the
        // adapter actually attached to recycle_result.
        baseSearchAdapter = BaseSearchAdapter(list_base_search) {
            ARouter.getInstance().build("/yjt/home/reput").withString("code", list_base_search[it].code).withString("type", list_base_search[it].type)
                    .withString("ITName", list_base_search[it].name).navigation()
            val relationHistoryEntity = RelationHistoryEntity()
            val keyword = edit_search.getText().toString()
            relationHistoryEntity.name = keyword.trim()
            SearchHistoryManager.getInstance().addHistory(this, relationHistoryEntity, Constants.searchHistoryKey, RelationHistoryEntity::class.java)
            finish()
        }
        recycle_result.layoutManager = LinearLayoutManager(recycle_result.context)
        recycle_result.addItemDecoration(DividerItemDecoration(recycle_result.context, DividerItemDecoration.VERTICAL))
        recycle_result.setAdapter(baseSearchAdapter)

        // Pull-to-refresh and load-more are both disabled. The listeners below only close their
        // indicator at once, so all paging comes from the single request of 15 items.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false)//刷新
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(layout: RefreshLayout) {
                refreshLayout.finishRefresh()
            }
        })
        //加载
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {

            override fun onLoadMore(layout: RefreshLayout) {
                refreshLayout.finishLoadMore()
            }
        })


        // Cancelling before starting means only the last edit in a burst triggers a search. For
        // example, typing "a" at 0 ms and "b" at 200 ms cancels the first countdown, and one
        // search for "ab" runs at about 700 ms.
        edit_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                oncancel();
                restart();

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })


        edit_search.setOnKeyListener(object : View.OnKeyListener {

            override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
                // Enter acts only on ACTION_UP, so one key press navigates once. Returning false
                // leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_UP) {

                        val imm = getSystemService(
                                Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                                currentFocus!!.windowToken,
                                InputMethodManager.HIDE_NOT_ALWAYS
                        )
                        Log.i("TEST", "搜索--=--==-》")
                        var uploadPath: String = edit_search.getText().toString().trim()
                        // A typed search carries only the trimmed text as ITName, with empty type
                        // and code.
                        ARouter.getInstance().build("/yjt/home/reput").withString("ITName", uploadPath).withString("type", "").withString("code", "")
                                .navigation()
                        finish()
                    }

                }

                return false
            }

        });
        // Restores the saved history at startup. The log prints list_his.size before the list is
        // filled, so it shows the old size.
        val isExist = SearchHistoryManager.getInstance().getHistory(this, Constants.searchHistoryKey, RelationHistoryEntity::class.java)
        if (isExist != null && SearchHistoryManager.getInstance().getHistory(this, Constants.searchHistoryKey, RelationHistoryEntity::class.java).size > 0) {
            val list = SearchHistoryManager.getInstance().getHistory(this, Constants.searchHistoryKey, RelationHistoryEntity::class.java) as List<RelationHistoryEntity>
            Log.i("TEST", " list_his.size-=-=--=>" + list_his.size)
            list_his.clear()
            list_his.addAll(list)
            reputSearchHistoryAdapter.notifyDataSetChanged()


        }

        // Builds the presenter with this activity as its view.
        ReputSearchPresent(this)
    }


    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.tv_reput_cancel -> {
                finish()

            }
            R.id.iv_close -> {
                // Clearing the text restarts the timer through the watcher. When it finishes with
                // empty text, the history panel is shown again.
                edit_search.setText("")
                list_search.clear()
                reputSearchResultAdapter.notifyDataSetChanged()
            }
            // This button and iv_delete_all do the same thing: they wipe the stored history and
            // the shown list.
            R.id.tv_search_deleted -> {
                SearchHistoryManager.getInstance().clearHistory(this, Constants.searchHistoryKey)
                list_his.clear()
                reputSearchHistoryAdapter.notifyDataSetChanged()
            }
            R.id.iv_delete_all -> {
                SearchHistoryManager.getInstance().clearHistory(this, Constants.searchHistoryKey)
                list_his.clear()
                reputSearchHistoryAdapter.notifyDataSetChanged()

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the pending countdown, so onFinish does not touch views or the presenter after
        // the activity is destroyed.
        oncancel()
    }

    fun getReputSearchSuccess(list: List<ReputSearchBean>) {
        Log.i("TEST", "list-=-=>" + list.size)

        list_search.clear()
        list_search.addAll(list)
        reputSearchResultAdapter.notifyDataSetChanged()
    }

    override fun ggetReputSearchFailed(code: String) {
        Log.i("TEST", "code-=-=>" + code)
        // A failure empties list_base_search, the list shown in recycle_result, not list_search.
        list_base_search.clear()
        baseSearchAdapter?.notifyDataSetChanged()
    }

    /**
     * Replaces the contents of the shared list rather than the list itself, so baseSearchAdapter
     * sees the new rows.
     */
    override fun getBaseSearchSuccess(list: ArrayList<SearchEntity>) {
        list_base_search.clear()
        list_base_search.addAll(list)
        baseSearchAdapter?.notifyDataSetChanged()
    }

    fun getBaseSearchFailed(code: String) {

    }


    override fun set(presenter: ReputSearchContract.Presenter) {
        mPresent = presenter
    }

    /**
     * With a total time equal to the interval, the timer acts as a single 500 ms delay. onTick
     * does nothing, and all the work happens in onFinish.
     */
    val timer: CountDownTimer = object : CountDownTimer(500, 500) {
        override fun onTick(l: Long) {}
        override fun onFinish() {
            val keyword = edit_search.getText().toString()
            val value = keyword.trim()
            // Only whitespace counts as empty after trim, so "  " shows history instead of
            // searching.
            if (!TextUtils.isEmpty(value)) {
                ll_history.visibility = View.GONE
                refreshLayout.visibility = View.VISIBLE
                //获取搜索数据
                val hashMap = HashMap<String, String>()
                hashMap.put("user", Constants.userId)
                hashMap.put("token", Constants.userToken)
                hashMap.put("text", value)
                // The query sends the user id, the token, the trimmed text and a fixed page size
                // of "15".
                hashMap.put("pagesize", "15")
                mPresent.loadBaseSearch(hashMap)
            } else {
                ll_history.visibility = View.VISIBLE
                refreshLayout.visibility = View.GONE
                list_base_search.clear()
                baseSearchAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun oncancel() {
        timer.cancel()
    }

    /**
     * Always called right after oncancel in the watcher, so at most one countdown is ever pending.
     */
    fun restart() {

        timer.start()
    }

    /**
     * 移除点击事件
     */
    private fun handleRemove(pos: Int) {
        // Deletes the entry from storage before removing it from list_his, so list_his[pos] still
        // refers to the same entry during the store call.
        SearchHistoryManager.getInstance().removeHistory(this, list_his[pos], Constants.searchHistoryKey, RelationHistoryEntity::class.java)
        list_his.removeAt(pos)
        reputSearchHistoryAdapter.notifyDataSetChanged()
    }
}
