package com.zaltario.widget.zoom;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that keeps its text on one line: when the text is wider than the room it has, the
 * text size is lowered until it fits, but never below a minimum. The size set through setTextSize
 * (or the layout) is the largest size used.
 */
public class AutoFitTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	private Paint mTestPaint;
	/** Largest size in px, as set by the layout or setTextSize. */
	private float mMaxTextSize;
	private float mMinTextSize;
	private boolean mFitting = false;

	public AutoFitTextView(Context context) {
		this(context, null);
	}

	public AutoFitTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTestPaint = new Paint();
		mTestPaint.set(getPaint());
		mMaxTextSize = getTextSize();
		mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				getResources().getDisplayMetrics());
		setSingleLine(true);
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		if (!mFitting) {
			mMaxTextSize = getTextSize();
			refitText(getText().toString(), getWidth());
		}
	}

	private void refitText(String text, int textWidth) {
		if (textWidth <= 0 || mTestPaint == null) {
			return;
		}
		int available = textWidth - getPaddingLeft() - getPaddingRight();
		float size = mMaxTextSize;
		mTestPaint.set(getPaint());
		mTestPaint.setTextSize(size);
		while (size > mMinTextSize && mTestPaint.measureText(text) > available) {
			size -= 1;
			mTestPaint.setTextSize(size);
		}
		size = Math.max(size, mMinTextSize);
		if (size != getTextSize()) {
			mFitting = true;
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			mFitting = false;
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
