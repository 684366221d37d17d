/*
 * Drives an advanced announcement search form with title and keyword rows that expand and
 * collapse, start and end time pickers, a bottom dialog for a combination type, and a company
 * field with live suggestions. Each edit to the company field cancels and restarts one shared 500
 * ms countdown, so only the text present once typing pauses is sent through RxClient, and the
 * results refill list_base_search and redraw baseSearchAdapter. Focusing the company field scrolls
 * the form and shows the suggestion list. Any scroll of scroll_view clears that focus, which hides
 * the list and scrolls back to the top.
 */
package com.zaltario.view.activity.announcement

import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout

import com.common.utils.ScreenUtils
import com.elmeto.model.SearchEntity
import com.example.uilibrary.R
import com.zaltario.adapter.BaseSearchAdapter
import com.zaltario.adapter.CombinationListAdapter
import com.zaltario.net.http.RxClient
import com.zaltario.utils.ComplexUtils
import com.zaltario.utils.Constants
import com.zaltario.utils.LogUtils
import com.zaltario.utils.TimePickUtils
import com.zaltario.view.activity.BaseActivity
import com.zaltario.widget.SeniorScrollView
import com.zaltario.widget.StatusBarCompat
import kotlinx.android.synthetic.main.activity_nnnounce_senior_search.*

import java.util.ArrayList
import java.util.HashMap
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * 公告列表高级搜索页面
 */
@Route(path = "/yjt/announce_senior_search")
class AnnounceSeniorSearchActivity : BaseActivity(), View.OnClickListener {

    /**
     * Nullable because it is built only in onCreate; the timer callbacks reach it through safe
     * calls.
     */
    private var baseSearchAdapter: BaseSearchAdapter? = null
    /**
     * The adapter holds this same list instance, so the code only mutates it in place and then
     * calls notifyDataSetChanged.
     */
    private var list_base_search: ArrayList<SearchEntity> = ArrayList()

    override fun onCreateBinding() {

    }

    override fun getLayoutView(): Int {
        return R.layout.activity_nnnounce_senior_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        setStatusBar(false)
        super.onCreate(savedInstanceState)
        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.white))
        setContentView(layoutView)

        // This activity is the one click listener for all of these views, and onClick dispatches
        // on the view id.
        tv_come_back.setOnClickListener(this)
        ll_all.setOnClickListener(this)
        rl_title_more.setOnClickListener(this)
        rl_key_more.setOnClickListener(this)

        rl_time_start.setOnClickListener(this)
        rl_time_end.setOnClickListener(this)

        tv_conmany_combination.setOnClickListener(this)
        tv_company_close.setOnClickListener(this)

        // On focus the form scrolls by the summed heights of the title and keyword blocks plus 32
        // dp. For example, 300 px + 400 px + 96 px (32 dp at density 3) gives 796 px. Losing focus
        // returns it to 0 and hides the list.
        edit_company.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    var dp_32 = ComplexUtils.dpToPx(this@AnnounceSeniorSearchActivity, 32f)
                    var height_1 = ll_title_key.height
                    var height_2 = ll_content_key.height
                    LogUtils.logTest("-=-=-=->height1" + height_1)
                    LogUtils.logTest("-=-=-=->height2" + height_2)
                    ll_all.scrollTo(0, height_1 + height_2 + dp_32)
                    ll_company_list.visibility = View.VISIBLE

                } else {
                    ll_all.scrollTo(0, 0)
                    ll_company_list.visibility = View.GONE
                }
            }

        })

        // Any scroll drops the company field's focus, and through the focus listener that hides
        // the suggestions and resets the form's scroll.
        scroll_view.setOnScrollListener(object : SeniorScrollView.OnScrollListener {
            override fun onScroll(scrollY: Int) {
                edit_company.clearFocus()
            }
        })

        edit_company.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?,p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // This runs for every edit, including setText from a picked suggestion. A search
            // therefore fires only after 500 ms without further edits.
            override fun afterTextChanged(p0: Editable?) {
                oncancel()
                restart()
            }

        })

        // The callback receives the adapter position. For entries of type "co" only the text
        // before the first "(" is kept, so "Acme (Beijing)" becomes "Acme ". A name without "(" is
        // kept whole. The cursor is then moved to the end.
        baseSearchAdapter = BaseSearchAdapter(list_base_search, {
            var respone = if (list_base_search[it].type.equals("co")) list_base_search[it].name.substringBefore("(") else list_base_search[it].name
            edit_company.setText(respone)
            edit_company.setSelection(respone.length)
        })

        recycle_company.layoutManager = LinearLayoutManager(recycle_company.context)
        recycle_company.setAdapter(baseSearchAdapter)
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
        //返回按钮：清空标题
            R.id.tv_come_back -> {
                edit_title_1.setText("")
            }

        //隐藏气泡
            R.id.ll_all -> {
                edit_company.clearFocus()
            }

        //标题更多
            R.id.rl_title_more -> {
                // Each click flips States_Title between 1 (rows two and three shown, up icon) and
                // 0 (rows hidden, down icon).
                if (States_Title == 1) {
                    States_Title = 0
                    edit_title_2.visibility = View.GONE
                    edit_title_3.visibility = View.GONE
                    iv_title_more.setBackgroundResource(R.drawable.ico_senior_down)
                } else {
                    States_Title = 1
                    edit_title_2.visibility = View.VISIBLE
                    edit_title_3.visibility = View.VISIBLE
                    iv_title_more.setBackgroundResource(R.drawable.ico_senior_up)
                }
            }

        //关键字更多
            R.id.rl_key_more -> {
                // Same toggle as the title rows, applied to the keyword rows and tracked in
                // States_Key.
                if (States_Key == 1) {
                    States_Key = 0
                    edit_key_2.visibility = View.GONE
                    edit_key_3.visibility = View.GONE
                    iv_key_more.setBackgroundResource(R.drawable.ico_senior_down)
                } else {
                    States_Key = 1
                    edit_key_2.visibility = View.VISIBLE
                    edit_key_3.visibility = View.VISIBLE
                    iv_key_more.setBackgroundResource(R.drawable.ico_senior_up)
                }
            }

        //发布时间开始点击事件
            R.id.rl_time_start -> {
                // The picker is given the TextView that should display the chosen time.
                TimePickUtils.showTimePick(this, tv_time_start)
            }

        //发布时间结束的点击事件
            R.id.rl_time_end -> {
                TimePickUtils.showTimePick(this, tv_time_end)
            }

        //组合类型
            R.id.tv_conmany_combination -> {

                var view = LayoutInflater.from(this)
                        .inflate(R.layout.dialog_announce_senior_search, null)

                // The window is configured after show(), because an AlertDialog installs its own
                // layout when first shown and would replace a content view set earlier.
                var dialog = android.support.v7.app.AlertDialog.Builder(this).create()
                dialog.show()

                // 获取屏幕尺寸
                val wm = windowManager
                val metrics = DisplayMetrics()
                wm.getDefaultDisplay().getMetrics(metrics)
                val width = metrics.widthPixels
                val height = metrics.heightPixels
                val window = dialog.getWindow()
                window.setBackgroundDrawable(ColorDrawable())
                // With this flag cleared, text fields inside the dialog can bring up the soft
                // keyboard.
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)  //去掉flags
                window.setGravity(Gravity.BOTTOM)
                val params = window.attributes
                //设置dialog的尺寸
                params.height = ScreenUtils.dp2px(this, 400f)
                // Together with the bottom gravity, this makes a full-width sheet 400 dp tall
                // pinned to the screen's bottom edge.
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes = params
                window.setContentView(view)

                //关闭
                view.findViewById<RelativeLayout>(R.id.rl_dialog_close).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        dialog.dismiss()
                    }

                })

                //选择事件
                val combinationListAdapter = CombinationListAdapter({ })
                // The list is looked up in the inflated dialog view, not in the activity layout.
                var recycle_combination: RecyclerView = view.findViewById(R.id.recycle_combination)
                recycle_combination.layoutManager = LinearLayoutManager(recycle_combination.context)
                recycle_combination.addItemDecoration(DividerItemDecoration(recycle_combination.context, DividerItemDecoration.VERTICAL))
                recycle_combination.adapter = combinationListAdapter

            }

        //关闭气泡
            R.id.tv_company_close -> {
                // This hides the list but leaves the field focused, so the list reappears only
                // after the field loses focus and gains it again.
                ll_company_list.visibility = View.GONE
            }
        }
    }


    /**
     * The interval equals the total duration, so onTick does nothing and onFinish runs once, 500
     * ms after the latest start(). A blank or whitespace-only keyword sends no request and leaves
     * the previous suggestions on screen.
     */
    val timer = object : CountDownTimer(500, 500) {
        override fun onFinish() {
            var etComName = findViewById<EditText>(R.id.edit_company)
            val keyword = etComName.text.toString().trim()
            if (TextUtils.isEmpty(keyword)) return
            var map: HashMap<String, String> = HashMap()
            map["user"] = Constants.userId
            map["token"] = Constants.userToken
            map["text"] = keyword
            map["pagesize"] = "15"
            // Each response replaces the whole list with at most 15 entries. On an error the list
            // is emptied, so no results for an earlier keyword stay on screen.
            RxClient.instance.fetchSearchEntities(map).subscribe({
                list_base_search.clear()
                list_base_search.addAll(it)
                baseSearchAdapter?.notifyDataSetChanged()
            }, {
                LogUtils.logTest("-=-=-=->search error " + it.message)
                list_base_search.clear()
                baseSearchAdapter?.notifyDataSetChanged()
            })
        }

        override fun onTick(p0: Long) {}
    }

    /**
     * Both flags start at 1, so the first click on either "more" row takes the collapse branch.
     */
    private var States_Title: Int = 1
    private var States_Key: Int = 1

    /**
     * The text watcher and onDestroy reach the timer only through these two methods, and start()
     * after cancel() begins a full new 500 ms wait.
     */
    fun oncancel() {
        timer.cancel()
    }

    fun restart() {
        timer.start()
    }

    /**
     * Cancelling here stops a pending countdown from firing a search after the activity is
     * destroyed.
     */
    override fun onDestroy() {
        oncancel()
        super.onDestroy()
    }
}
