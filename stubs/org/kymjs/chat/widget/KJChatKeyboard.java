// Stand-in for org.kymjs.chat.widget.KJChatKeyboard (KJChat), which is not served: the chat input
// bar: an emoji button, the text box, a send button and a "+" button; below it, either the emoji
// panel (the DisplayRules emoji, a delete key, then the face pictures given) or the function panel
// (picture, camera). Everything is reported to the OnOperationListener.
package org.kymjs.chat.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;
import org.kymjs.chat.emoji.DisplayRules;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the chat input bar in code: a face button, a text box of at most four lines, a send
 * button and a "+" button, above a face panel and a function panel that both start hidden. The
 * face and "+" buttons call togglePanel, which closes both panels and, if the tapped one was
 * closed, hides the soft keyboard and opens it, so at most one panel shows at a time. Send reports
 * the text only when a listener is set and the trimmed text is not empty, then clears the box.
 * fillFaces rebuilds the seven-column grid: each DisplayRules emoji, a delete key, then each
 * setFaceData path decoded as a picture.
 */
public class KJChatKeyboard extends LinearLayout {
    private static final String[] FUNCTIONS = {"图片", "拍照"};

    private final EditText mEditText;
    private final ScrollView mFacePanel;
    private final GridLayout mFaceGrid;
    private final LinearLayout mFunctionPanel;
    private final List<String> mFaceData = new ArrayList<>();
    private OnOperationListener mListener;

    public KJChatKeyboard(Context context) {
        this(context, null);
    }

    public KJChatKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KJChatKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button face = new Button(context);
        face.setText("\u263A");
        mEditText = new EditText(context);
        mEditText.setMaxLines(4);
        Button send = new Button(context);
        send.setText("发送");
        Button more = new Button(context);
        more.setText("+");
        bar.addView(face, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mFacePanel = new ScrollView(context);
        mFaceGrid = new GridLayout(context);
        mFaceGrid.setColumnCount(7);
        mFacePanel.addView(mFaceGrid);
        mFacePanel.setVisibility(GONE);
        addView(mFacePanel, new LayoutParams(LayoutParams.MATCH_PARENT, dp(200)));

        mFunctionPanel = new LinearLayout(context);
        mFunctionPanel.setOrientation(HORIZONTAL);
        for (int i = 0; i < FUNCTIONS.length; i++) {
            final int index = i;
            Button function = new Button(context);
            function.setText(FUNCTIONS[i]);
            function.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.selectedFunction(index);
                    }
                }
            });
            mFunctionPanel.addView(function, new LayoutParams(0, dp(80), 1f));
        }
        mFunctionPanel.setVisibility(GONE);
        addView(mFunctionPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEditText.getText().toString();
                if (mListener != null && content.trim().length() > 0) {
                    mListener.send(content);
                    mEditText.setText(null);
                }
            }
        });
        face.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(mFacePanel);
            }
        });
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(mFunctionPanel);
            }
        });
        fillFaces();
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    private void togglePanel(View panel) {
        boolean show = panel.getVisibility() != VISIBLE;
        hideLayout();
        if (show) {
            hideKeyboard(getContext());
            panel.setVisibility(VISIBLE);
        }
    }

    private void fillFaces() {
        mFaceGrid.removeAllViews();
        for (final Emojicon emoji : DisplayRules.getAllByType()) {
            TextView cell = new TextView(getContext());
            cell.setText(emoji.getValue());
            cell.setTextSize(24);
            cell.setGravity(Gravity.CENTER);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.selectedEmoji(emoji);
                    }
                }
            });
            mFaceGrid.addView(cell, new GridLayout.LayoutParams());
        }
        TextView delete = new TextView(getContext());
        delete.setText("\u232B");
        delete.setTextSize(24);
        delete.setGravity(Gravity.CENTER);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.selectedBackSpace(new Emojicon(null));
                }
            }
        });
        mFaceGrid.addView(delete, new GridLayout.LayoutParams());
        for (final String path : mFaceData) {
            ImageView cell = new ImageView(getContext());
            cell.setImageBitmap(BitmapFactory.decodeFile(path));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.selectedFace(new Faceicon(path));
                    }
                }
            });
            mFaceGrid.addView(cell, new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED)));
        }
    }

    public void setOnOperationListener(OnOperationListener listener) {
        mListener = listener;
    }

    /** The face pictures (file paths) the emoji panel offers after the emoji. */
    public void setFaceData(List<String> faceData) {
        mFaceData.clear();
        if (faceData != null) {
            mFaceData.addAll(faceData);
        }
        fillFaces();
    }

    public EditText getEditTextBox() {
        return mEditText;
    }

    /** Whether the emoji or the function panel is open. */
    public boolean isShow() {
        return mFacePanel.getVisibility() == VISIBLE || mFunctionPanel.getVisibility() == VISIBLE;
    }

    /** Closes the emoji and function panels. */
    public void hideLayout() {
        mFacePanel.setVisibility(GONE);
        mFunctionPanel.setVisibility(GONE);
    }

    public void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
    }
}
