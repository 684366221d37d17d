package com.zaltario.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text block that is cut to a number of lines (collapsed, ending in "...") and can be stretched
 * to its full length. setContent always starts collapsed; setStatus(false), called from the
 * owner's click listener, flips between collapsed and stretched.
 */
public class StretchyTextView extends LinearLayout {

    /**
     * All lines shown.
     */
    public static final int STATUS_EXPAND = 1;
    /**
     * Cut to the maximum line count ("收起").
     */
    public static final int STATUS_SHRINK = 2;

    private static final int DEFAULT_MAX_LINE_COUNT = 3;

    private TextView contentText;
    private int maxLineCount = DEFAULT_MAX_LINE_COUNT;
    private int status = STATUS_SHRINK;

    public StretchyTextView(Context context) {
        this(context, null);
    }

    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        contentText.setLineSpacing(0, 1.2f);
        addView(contentText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyStatus();
    }

    /**
     * Lines shown while collapsed.
     */
    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        applyStatus();
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }

    /**
     * @param size text size in sp
     */
    public void setContentTextSize(float size) {
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setContent(CharSequence content) {
        contentText.setText(content == null ? "" : content);
        status = STATUS_SHRINK;
        applyStatus();
    }

    /**
     * Shows the title in bold before the content.
     */
    public void setContent(String title, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (title != null) {
            builder.append(title);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content != null) {
            builder.append(content);
        }
        setContent(builder);
    }

    /**
     * @return STATUS_SHRINK or STATUS_EXPAND
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param collapse true collapses, false flips between collapsed and stretched
     */
    public void setStatus(boolean collapse) {
        if (collapse || status == STATUS_EXPAND) {
            status = STATUS_SHRINK;
        } else {
            status = STATUS_EXPAND;
        }
        applyStatus();
    }

    /**
     * The whole text shown, title included, without styling.
     */
    public String getText() {
        return contentText.getText().toString();
    }

    private void applyStatus() {
        contentText.setMaxLines(status == STATUS_SHRINK ? maxLineCount : Integer.MAX_VALUE);
    }
}
