/*
 * Shows an input dialog with a title, an EditText whose text is capped at 16 weight units, and
 * cancel and confirm buttons, plus a second area for a message. The constructor only stores the
 * context. setContentViews must run before any setter or getter, because it inflates
 * group_poppanle_layout and initResourse binds every view field, which stays null until then.
 * Clicks reach onClick, which passes this dialog and the clicked view's id to the listener stored
 * by setPositiveButton or setNegativeButton.
 */
package com.zaltario.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.EDRApplication;

import com.example.uilibrary.R;

/**
 * 自定义Dialog
 */
public class MgBuildedDialog extends Dialog implements View.OnClickListener {

  /**
   * Read in initResourse to resolve the text and hint colours.
   */
  private Context mContext;
  private TextView title;
  private TextView cancle;
  private TextView confirm;
  private TextView toast;
  private EditText content;
  /**
   * setToastVisible hides layout_1 and shows layout_2; nothing else here changes their visibility.
   */
  private LinearLayout layout_1;
  private LinearLayout layout_2;

  private OnClickListener confirmListener;
  private OnClickListener cancleListener;

  public MgBuildedDialog(Context context, int themeResId) {
    super(context, themeResId);
    this.mContext = context;
  }

  public void setContentViews() {
    super.setContentView(R.layout.group_poppanle_layout);
    initResourse();
  }

  public void setTitle(String titleStr) {
    title.setText(titleStr);
  }

  public void initResourse() {
    content = (EditText) findViewById(R.id.content);
    content.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Rechecks the whole trimmed text on each change, not only the inserted part, so pasted text
      // is limited as well.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = content.getText();
        String str = editable.toString().trim();
        int len = str.length(), max = 16, current = 0;

        // 光标所在位置
        int selEndIndex = Selection.getSelectionEnd(editable);

        // Characters from 0x20 through 0x7a add 1 to current and all others add 2, so 16 units
        // allow 16 such characters or 8 wider ones.
        for (int i = 0; i < len; i++) {
          char c = str.charAt(i);
          if (c < 0x20 || c > 0x7a) {
            current = current + 2;
          } else {
            current = current + 1;
          }
          // Example: nine two-unit characters reach 16 after i = 7; at i = 8 current becomes 18,
          // so substring(0, 8) keeps the first eight.
          if (current > max) {

            String newStr = str.substring(0, i);
            // setText runs this watcher again, but the shortened text weighs at most 16, so that
            // pass finds no overflow and cuts nothing.
            content.setText(newStr);

            // 取新字符串
            editable = content.getText();

            // 新字符串长度
            int newLen = editable.length();
            // The cursor end was read before cutting and can lie past the new end; clamping keeps
            // setSelection within range.
            if (selEndIndex > newLen) {
              selEndIndex = editable.length();
            }
            Selection.setSelection(editable, selEndIndex);

            String tip = "超过8个汉字或者16个字符";
            EDRApplication.getInstance().toastUtils.showToast(tip);
            break;
          }
        }
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    title = (TextView) findViewById(R.id.title);
    cancle = (TextView) findViewById(R.id.cancle);
    confirm = (TextView) findViewById(R.id.confirm);
    toast = (TextView) findViewById(R.id.toast);
    layout_1 = (LinearLayout) findViewById(R.id.layout_1);
    layout_2 = (LinearLayout) findViewById(R.id.layout_2);
    cancle.setOnClickListener(this);
    confirm.setOnClickListener(this);
    content.setTextColor(mContext.getResources().getColor(R.color.search_textcolor));
    content.setHintTextColor(mContext.getResources().getColor(R.color.search_textcolortip));
  }

  /**
   * Returns the untrimmed text, so spaces the watcher ignored while counting are still included.
   */
  public String getContentValue() {
    return content.getText().toString();
  }

  public void setToastVisible() {
    layout_1.setVisibility(View.GONE);
    layout_2.setVisibility(View.VISIBLE);
  }

  public void setToastValue(String value) {
    toast.setText(value);
  }

  public View getContent() {
    return content;
  }

  @Override public void onClick(View v) {

    int id = v.getId();
    if (id == R.id.cancle) {
      if (null != cancleListener) cancleListener.onClick(this, R.id.cancle);
      // Cancel always dismisses after its listener runs, while confirm leaves the dialog open, so
      // the confirm listener must dismiss it.
      dismiss();
    } else if (id == R.id.confirm) {
      if (null != confirmListener) confirmListener.onClick(this, R.id.confirm);
    }
  }

  public void setPositiveButton(String content, OnClickListener listener) {
    confirm.setText(content);
    this.confirmListener = listener;
  }

  public void setNegativeButton(String content, OnClickListener cancleListener) {
    cancle.setText(content);
    this.cancleListener = cancleListener;
  }
}
