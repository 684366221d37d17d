/*
 * A FrameLayout that inflates a fixed title-bar layout and configures its left, title, "more" and
 * right areas from one style bitmask. initTitle lets a TitleCreator fill a reusable TitleObject.
 * It then decodes each 4-bit group of mStyle to show, hide and fill the child views, installs the
 * object's listener, and finally hands the finished bar back to the creator. The left area, title
 * area, right area and search icon all send clicks to onClick, which forwards the view to
 * childClickedListener. Each of these views carries an Integer tag from 0 to 3, so one listener
 * can tell them apart.
 */
package com.zaltario.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.uilibrary.R;

public class TitleBar extends FrameLayout implements View.OnClickListener {
    /**
     * Tag values that init puts on the four clickable views; a listener can compare view.getTag()
     * against them.
     */
    public static final int title_left_layout_id = 0;
    public static final int title_layout_id = 1;
    public static final int title_right_layout_id = 2;
    public static final int title_search_layout_id = 3;

    /**
     * Style flags are grouped by nibble: left in bits 0–3, title in 4–7, more in 8–11, right in
     * 12–15. Combine one flag per group with |, e.g. LEFT_IMAGE | TITLE_TEXT | MORE_NONE |
     * RIGHT_TEXT = 0x4114.
     */
    public static final int LEFT_NONE = 0x0001;
    public static final int LEFT_TEXT = 0x0002;
    public static final int LEFT_IMAGE = 0x0004;

    public static final int TITLE_TEXT = 0x0010;
    public static final int TITLE_IMAGE = 0x0020;
    public static final int TITLE_TEXT_IMAGE = 0x0040;
    public static final int TITLE_TEXT_RIGHT_IMAGE = 0x0080;

    public static final int MORE_NONE = 0x0100;
    public static final int MORE_IMAGE = 0x0200;
    public static final int MORE_TEXT = 0x0400;

    public static final int RIGHT_NONE = 0x1000;
    public static final int RIGHT_IMGAE = 0x2000;
    public static final int RIGHT_TEXT = 0x4000;

    public FrameLayout left_bar_layout;
    public RelativeLayout title_layout;
    public FrameLayout right_bar_layout;

    private TextView tv_icon_left;
    public ImageView iv_icon_left;

    public TextView tv_title;
    public ImageView tv_more;
    public ImageView title_right_image;

    /**
     * 右侧
     */
    public TextView tv_icon_right;
    public ImageView iv_icon_right;

    private ImageView iv_icon_search;
    /**
     * Decoded group values from the last initTitle call, each already masked to its own nibble.
     */
    int mLeftStyle;
    int mTitleStyle;
    int mMoreStyle;
    int mRightStyle;

    /**
     * Created lazily on the first initTitle call and then reused, so fields a creator does not
     * overwrite keep their earlier values.
     */
    private TitleObject obj = null;

    public OnChildClickedListener childClickedListener;

    public TitleBar(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, 0);
    }

    /**
     * The findViewById lookups below require lay_title_bar to contain every one of these ids.
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout.
     */
    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        LayoutInflater.from(getContext())
                .inflate(R.layout.lay_title_bar, this, true);

        tv_title = findViewById(R.id.tv_title);
        tv_more = findViewById(R.id.tv_more);
        title_right_image = findViewById(R.id.title_right_image);

        title_layout = findViewById(R.id.title_layout);

        tv_icon_left = findViewById(R.id.tv_icon_left);
        iv_icon_left = findViewById(R.id.iv_icon_left);
        left_bar_layout = findViewById(R.id.left_bar_layout);

        tv_icon_right = findViewById(R.id.tv_icon_right);
        iv_icon_right = findViewById(R.id.iv_icon_right);
        right_bar_layout = findViewById(R.id.right_bar_layout);

        iv_icon_search = findViewById(R.id.iv_search);
        iv_icon_search.setOnClickListener(this);

        title_layout.setOnClickListener(this);
        left_bar_layout.setOnClickListener(this);
        right_bar_layout.setOnClickListener(this);

        // The int constants are autoboxed to Integer tags.
        title_layout.setTag(title_layout_id);
        left_bar_layout.setTag(title_left_layout_id);
        right_bar_layout.setTag(title_right_layout_id);
        iv_icon_search.setTag(title_search_layout_id);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set, and the boolean returned by OnChildClick is
        // ignored.
        if (childClickedListener != null)
            childClickedListener.OnChildClick(v);

    }

    /**
     * 设置左,中,右的点击事件\设置左,中,右按钮样式
     *
     * @param context
     * @param creator
     */
    public void initTitle(Context context, TitleCreator creator) {
        if (obj == null) obj = new TitleObject();
        creator.createTitleObj(context, obj);

        // Each group is masked before the switch. If a group is 0 or holds a value without a case,
        // no branch runs and those views keep their current visibility and content.
        int left = obj.mStyle & 0x000F;
        mLeftStyle = left;

        switch (left) {
            case LEFT_NONE:
                tv_icon_left.setVisibility(View.GONE);
                iv_icon_left.setVisibility(View.GONE);
                break;
            case LEFT_TEXT:
                tv_icon_left.setVisibility(View.VISIBLE);
                iv_icon_left.setVisibility(View.GONE);
                tv_icon_left.setText(obj.mLeft_text);
                break;
            case LEFT_IMAGE:
                tv_icon_left.setVisibility(View.GONE);
                iv_icon_left.setVisibility(View.VISIBLE);
                iv_icon_left.setBackgroundDrawable(obj.mLeftDrawable);

                break;
        }

        // TITLE_IMAGE puts the title drawable into tv_more rather than tv_title. TITLE_TEXT
        // changes only tv_title, so tv_more and title_right_image keep whatever state the layout
        // or a previous call left them in.
        int title = obj.mStyle & 0x00F0;
        mTitleStyle = title;

        switch (title) {
            case TITLE_IMAGE:
                tv_title.setVisibility(View.GONE);
                tv_more.setImageDrawable(obj.mTitleDrawable);
                tv_more.setVisibility(View.VISIBLE);
                title_right_image.setVisibility(View.GONE);
                break;
            case TITLE_TEXT:
                tv_title.setVisibility(VISIBLE);
                tv_title.setText(obj.mTitle_text);
                break;
            case TITLE_TEXT_IMAGE:
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(obj.mTitle_text);
                tv_more.setVisibility(View.VISIBLE);
                title_right_image.setVisibility(View.GONE);
                break;
            case TITLE_TEXT_RIGHT_IMAGE:
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(obj.mTitle_text);
                tv_more.setVisibility(View.GONE);
                title_right_image.setVisibility(View.VISIBLE);
                break;
        }

        // Only MORE_IMAGE and MORE_NONE have cases; MORE_TEXT falls through and leaves the search
        // icon unchanged.
        int more = obj.mStyle & 0x0F00;
        mMoreStyle = more;

        switch (more) {
            case MORE_IMAGE:
                iv_icon_search.setVisibility(View.VISIBLE);
                iv_icon_search.setBackgroundDrawable(obj.mNRightDrawable);
                break;
            case MORE_NONE:
                iv_icon_search.setVisibility(View.GONE);
                break;
        }

        // A RIGHT_IMGAE value shows the image view with mRightDrawable as its background and hides
        // the text view.
        int right = obj.mStyle & 0xF000;
        mRightStyle = right;

        switch (right) {
            case RIGHT_NONE:
                tv_icon_right.setVisibility(View.GONE);
                iv_icon_right.setVisibility(View.GONE);
                break;
            case RIGHT_TEXT:
                tv_icon_right.setVisibility(View.VISIBLE);
                iv_icon_right.setVisibility(View.GONE);
                tv_icon_right.setText(obj.mRight_text);
                break;
            case RIGHT_IMGAE:
                tv_icon_right.setVisibility(View.GONE);
                iv_icon_right.setVisibility(View.VISIBLE);
                iv_icon_right.setBackgroundDrawable(obj.mRightDrawable);
                break;
        }

        // The TitleObject's listener replaces any listener set earlier through
        // setOnChildClickedListener, even when it is null. getTitle runs last, so the creator sees
        // the fully configured bar.
        childClickedListener = obj.mListener;
        creator.getTitle(this);
    }

    /**
     * 设置左,中,右的点击事件
     *
     * @param OnScrollListener
     */
    public void setOnChildClickedListener(OnChildClickedListener OnScrollListener) {
        this.childClickedListener = OnScrollListener;
    }

    /**
     * Receives the clicked child; its tag identifies which area was pressed.
     */
    public interface OnChildClickedListener {
        boolean OnChildClick(View view);
    }

    /**
     * A non-static inner class, so an instance needs an enclosing TitleBar; initTitle creates it
     * and passes it to the creator to fill.
     */
    public class TitleObject {
        public String mLeft_text = null;
        public String mTitle_text = null;
        public String mRight_text = null;
        public Drawable mTitleDrawable = null;
        public Drawable mLeftDrawable = null;
        public Drawable mRightDrawable = null;
        public Drawable mNRightDrawable = null;
        public int mStyle; // 标题风格
        public OnChildClickedListener mListener = null;
    }

    /**
     * initTitle calls createTitleObj before decoding the style and getTitle after all views are
     * set.
     */
    public interface TitleCreator {
        /**
         * 初始化标题及点击事件
         *
         * @param context
         * @param data
         */
        void createTitleObj(Context context, TitleObject data);

        /**
         * 设置左,中,右的点击事件
         *
         * @param titleBar
         */
        void getTitle(TitleBar titleBar);
    }
}
