/*
 * Rewraps a TextView's text by hand so that it fits the width inside the padding. It inserts line
 * breaks, adds a hyphen when a break falls between letters, and keeps any spans on the characters
 * they covered. When the view already has a size and auto split is on, onMeasure builds the
 * wrapped text with autoSplitText and sets it before measuring normally. mapOffsets moves span
 * offsets from the old text to the new one.
 */
package com.zaltario.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class BreakTextView extends TextView {
    public BreakTextView(Context context) {
        super(context);
    }

    public BreakTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * When false, set through setAutoSplit, onMeasure leaves the text as it is.
     */
    private boolean mEnabled = true;

    public void setAutoSplit(boolean enabled) {
        mEnabled = enabled;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is known only after a first layout, so until then the text is measured
        // unwrapped.
        if (getWidth() > 0 && getHeight() > 0) {
            if (mEnabled) {
                CharSequence splitText = autoSplitText(this);
                if (!TextUtils.isEmpty(splitText)) {
                    setText(splitText);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 根据TextView大小处理文字内容
    private CharSequence autoSplitText(final TextView tv) {
        final CharSequence rawText = tv.getText();
        final String rawTextString = rawText.toString();
        final Paint tvPaint = tv.getPaint();
        // The available width leaves out the padding, because that is where the text can be drawn.
        final float tvWidth = tv.getWidth() - tv.getPaddingLeft() - tv.getPaddingRight();

        // 将原始文本按行拆分
        String[] rawTextLines = rawTextString.replaceAll("\r", "").split("\n");
        StringBuilder sbNewText = new StringBuilder();
        for (final String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else {
                // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                int lineStart = 0;
                // lineWidth adds up the widths of the characters since lineStart. A break is made
                // only when the current character would overflow the line.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        // If the line has at least two characters and both characters before ch
                        // fall in 'A'..'z', the last appended one is removed. cnt steps back two,
                        // so after ++cnt that character is read again at the start of the next
                        // line. For example, "hello" overflowing at 'o' (cnt 4) gives "hel-" and
                        // then "lo".
                        if (cnt - 2 >= lineStart) {
                            if ((((rawTextLine.charAt(cnt - 1) >= 'A') && (rawTextLine.charAt(cnt - 1) <= 'z')) && ((rawTextLine
                                .charAt(cnt - 2) >= 'A')) && ((rawTextLine.charAt(cnt - 2) <= 'z')))) {
                                sbNewText.deleteCharAt(sbNewText.length() - 1);
                                cnt -= 2;
                                sbNewText.append("-\n");
                            } else {
                                // ch is read again as the first character of the next line.
                                --cnt;
                                sbNewText.append("\n");
                            }
                        } else if (cnt > lineStart) {
                            --cnt;
                            sbNewText.append("\n");
                        } else {
                            // A character wider than the line stays on its own line.
                            sbNewText.append(ch);
                            continue;
                        }
                        // lineStart is the index of the first character on the new line. The
                        // loop's ++cnt reaches it next.
                        lineStart = cnt + 1;
                        lineWidth = 0;
                    }
                }
            }
            // 换行
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawTextString.endsWith("\n")) {
            // Every source line got a trailing newline. The last one is dropped unless the raw
            // text itself ended with a newline.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        SpannableString spannableStr = new SpannableString(sbNewText.toString());
        // Spans are moved to the offsets their characters have in the rewrapped string.
        if (rawText instanceof Spanned) {
            Spanned sp = (Spanned) rawText;
            // map has one entry per raw offset plus one for the end, so it serves for both span
            // starts and span ends.
            int[] map = mapOffsets(rawTextString, spannableStr.toString());
            for (Object span : sp.getSpans(0, sp.length(), Object.class)) {
                spannableStr.setSpan(span, map[sp.getSpanStart(span)], map[sp.getSpanEnd(span)],
                    sp.getSpanFlags(span));
            }
        }
        return spannableStr;
    }

    // Maps each offset of the raw text to the offset of the same character in the rewrapped text.
    private static int[] mapOffsets(String raw, String text) {
        // Walks both strings together. Each raw character is matched to its next occurrence in the
        // wrapped text, which skips over the inserted '\n' and '-' characters. A '\r' takes the
        // position of the character after it.
        int[] map = new int[raw.length() + 1];
        int j = 0;
        for (int i = 0; i < raw.length(); ++i) {
            map[i] = j;
            char c = raw.charAt(i);
            if (c == '\r') {
                continue;
            }
            // For example, raw "ab" rewrapped to "a\nb" maps 0→0, 1→2 and the end to 3.
            while (j < text.length() && text.charAt(j) != c) {
                ++j;
            }
            map[i] = j;
            if (j < text.length()) {
                ++j;
            }
        }
        // The end offset points just past the last matched character, so spans that ran to the end
        // still do.
        map[raw.length()] = j;
        return map;
    }
}
