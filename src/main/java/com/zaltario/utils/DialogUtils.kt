/*
 * Builds two AlertDialogs. The loading dialog is created, sized and handed back unshown, so the
 * caller decides when to show and dismiss it. The help dialog is shown at once: it fills an
 * inflated layout with the given title, message and two button labels, then sizes its window to
 * 275dp wide. Each button opens its link through UriUtils.handleUrl if the link is not empty, then
 * dismisses the dialog.
 */
package com.zaltario.utils

import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.uilibrary.R

object  DialogUtils {

     fun createLoadingDialog(context: Context): AlertDialog {
        val builder = AlertDialog.Builder(context, R.style.Dialog_Loading)
        builder.setView(R.layout.view_loading)
                .setCancelable(true)
        val dialog = builder.create()
        val window = dialog.window
        // Width is a raw 100 pixels, not dp, and the height wraps the loading layout.
        window.setLayout(100, ViewGroup.LayoutParams.WRAP_CONTENT)


        return dialog
    }

    fun showHelpDialog(context: Context, title: String, message: String, okname: String, cancelname: String, oklink: String, cancellink: String) {


        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.view_dialog_help, null)

        view.findViewById<TextView>(R.id.tv_title_dialog).setText(title)

        view.findViewById<TextView>(R.id.tv_text).setText(message)

        view.findViewById<TextView>(R.id.tv_sure).setText(okname)

        view.findViewById<TextView>(R.id.tv_cancel).setText(cancelname)

        builder
                .setView(view)
                .setCancelable(true)

        val dialog = builder.create()
        dialog.show()
        val window = dialog.window
        // Sized after show(), so the width uses the dialog's window as already set up; dpToPx
        // turns 275dp into pixels for the device density.
        window.setLayout(ComplexUtils.dpToPx(context, 275f), ViewGroup.LayoutParams.WRAP_CONTENT)

        // The listener captures the dialog created above, which is why it is attached after
        // create(); an empty oklink skips link handling but still dismisses.
        view.findViewById<TextView>(R.id.tv_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(oklink)) {
                    UriUtils.handleUrl(context, oklink)
                }


                dialog.dismiss()

            }
        })

        // Same flow as the confirm button, using cancellink.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                if (!TextUtils.isEmpty(cancellink)) {
                    UriUtils.handleUrl(context, cancellink)
                }


                dialog.dismiss()


            }
        })


    }


}
