/*
 * Registers global default header and footer factories for SmartRefreshLayout. Every refresh
 * layout built afterwards gets a classic header showing the last-update time and a footer with
 * 20-unit icons. Call intiSmartview once, before any such layout is created.
 */
package application

import android.content.Context
import com.example.uilibrary.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import java.text.SimpleDateFormat
import java.util.Locale

fun intiSmartview() {
    // One formatter instance is shared by every header this creator builds.
    val dateFormat = SimpleDateFormat("上次更新 y-M-d HH:mm", Locale.CHINA)
    SmartRefreshLayout.setDefaultRefreshHeaderCreator(object : DefaultRefreshHeaderCreator {
        override fun createRefreshHeader(context: Context, layout: RefreshLayout) : RefreshHeader{
            // Applies the theme colours to the layout that asks for a header, each time a header
            // is created.
            layout.setPrimaryColorsId(R.color.white, android.R.color.darker_gray)//全局设置主题颜色
            return ClassicsHeader(context).setTimeFormat(dateFormat)
        }
    })
    SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
        ClassicsFooter(context).setDrawableSize(20f)
    }//全局设置默认Footer
}
