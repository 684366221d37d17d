/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text. Releasing a touch over that icon empties the field. The view listens to its own
 * focus and text changes, and both route to setClearIconVisible. It also offers a horizontal shake
 * animation.
 */
package com.zaltario.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.example.uilibrary.R;

/**
 * ClearEditText
 * <p/>
 * 带删除按钮的EditText
 */
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    private Context      mContext    = null;
    private Drawable     mClearDrawable; // 删除按钮的引用

    /**
     * The other two constructors chain into this one, so init runs once per instance.
     */
    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public ClearEditText(Context context) {
        this(context, null);
        mContext = context;
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        mContext = context;
    }

    private void init() {
        // 用户显示默认的图片
        mClearDrawable = this.getCompoundDrawables()[2];

        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.edittext_del_icon);
        }

        // setCompoundDrawables uses the drawable's own bounds, so they must be set; without them
        // the icon would not show at a usable size.
        mClearDrawable.setBounds(0, 0, 60, 60);
        // 失焦
        setClearIconVisible(false);
        // The view is its own focus listener. Replacing this listener elsewhere would stop the
        // icon from hiding on blur.
        setOnFocusChangeListener(this);
        // 监听文字变化
        this.addTextChangedListener(this);
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    //点击清除按钮
    @Override public boolean onTouchEvent(MotionEvent event) {
        // Clearing only happens while the icon is shown, since hiding it empties the right slot.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The hit region is horizontal only: x must lie strictly between the icon's left
                // edge (width minus right padding minus intrinsic width) and the right padding
                // edge. The y position is not checked.
                boolean touchable =
                    event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()) && (event.getX()
                        < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        // The event still goes to EditText, so normal cursor and focus handling continue after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // The left, top and bottom drawables are kept. Only the right slot is toggled.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs whether or not the field has focus, so text set while unfocused also shows the
        // icon.
        setClearIconVisible(s.length() > 0);
    }

    @Override public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     */
    public void setShakeAnimation() {
        this.startAnimation(shakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // CycleInterpolator makes the 0 to 10px move swing back and forth. For example, counts 5
        // gives five left-right cycles within the 1000ms duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
