/*
 * A FrameLayout that holds one content view plus loading, empty and error layouts, which are
 * inflated only when first shown. The styled attributes read in the constructor supply the texts,
 * images, colours, sizes and layout resources. layout() inflates a state on demand, fills its
 * image and text views, fires the inflate listener and caches the view in mLayouts. show() then
 * hides every cached view and makes the requested one visible. Text and image setters store the
 * value for later inflations and also patch a view that is already cached. The static wrap methods
 * put an EmptyLayout into a view's old slot in its parent and move that view inside it.
 */
package com.zaltario.widget.refreshlayout;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.uilibrary.R;

import java.util.HashMap;
import java.util.Map;

public class EmptyLayout extends FrameLayout {

    private Context mContext;
    LayoutInflater mInflater;

    /**
     * 空布局图片
     */
    int mEmptyImage;
    /**
     * 空布局文本内容
     */
    CharSequence mEmptyText;
    /**
     * 错误布局图片
     */
    int mErrorImage;
    CharSequence mErrorText;
    /**
     * 重试按钮文本内容
     */
    CharSequence mRetryText;

    /**
     * 统一字体颜色大小
     */
    int mTextColor;
    int mTextSize;
    /**
     * 统一按钮字体颜色大小背景
     */
    int mButtonTextColor;
    int mButtonTextSize;
    Drawable mButtonBackground;

    View.OnClickListener mRetryListener;
    /**
     * Installed on every inflated retry button. It reads mRetryListener at click time, so
     * setRetryListener still works after the error layout has been inflated, and a null listener
     * makes clicks do nothing.
     */
    View.OnClickListener mRetryButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mRetryListener != null) {
                mRetryListener.onClick(v);
            }
        }
    };

    // Layout
    int mEmptyResId = -1;
    int mLoadingResId = -1;
    int mErrorResId = -1;
    /**
     * Stays -1 until setContentView runs. A content view with no id also yields -1, so
     * isShowContent then returns false.
     */
    int mContentId = -1;

    /**
     * Caches every child this layout manages. Inflated states are keyed by their layout resource
     * id, while the content view and custom views are keyed by their view id. show() and
     * hideContent() walk its values.
     */
    Map<Integer, View> mLayouts = new HashMap<>();

    OnInflateListener mOnEmptyInflateListener;
    OnInflateListener mOnErrorInflateListener;

    public interface OnInflateListener {
        void onInflate(View view);
    }

    /**
     * Takes the first child of the activity's content frame, so the activity must have set its
     * content view before this call.
     */
    public static EmptyLayout wrap(Activity activity) {
        return wrap(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    public static EmptyLayout wrap(Fragment fragment) {
        return wrap(fragment.getView());
    }

    /**
     * Throws RuntimeException for a null view or one with no parent. Example: a view at index 2 of
     * a LinearLayout is replaced at index 2 by an EmptyLayout with the same LayoutParams, and the
     * view becomes its only child. No show method is called here, so the content keeps its current
     * visibility.
     */
    public static EmptyLayout wrap(View view) {
        if (view == null) {
            throw new RuntimeException("content view can not be null");
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            throw new RuntimeException("parent view can not be null");
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int index = parent.indexOfChild(view);
        // The view must leave its old parent before addView at the end, because a view can have
        // only one parent.
        parent.removeView(view);

        EmptyLayout multiStateView = new EmptyLayout(view.getContext());
        parent.addView(multiStateView, index, lp);
        multiStateView.addView(view);
        multiStateView.setContentView(view);
        return multiStateView;
    }

    /**
     * When an attribute is absent, the defaults are: images -1, text colours 0xff999999, text
     * sizes 16dp, and the library's built-in empty, loading and error layouts.
     */
    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout,
                defStyleAttr, R.style.EmptyLayout_Style);

        mEmptyImage = a.getResourceId(R.styleable.EmptyLayout_llEmptyImage, -1);
        mEmptyText = a.getString(R.styleable.EmptyLayout_llEmptyText);
        mErrorImage = a.getResourceId(R.styleable.EmptyLayout_llErrorImage, -1);
        mErrorText = a.getString(R.styleable.EmptyLayout_llErrorText);
        mRetryText = a.getString(R.styleable.EmptyLayout_llRetryText);

        mTextColor = a.getColor(R.styleable.EmptyLayout_llTextColor, 0xff999999);
        mTextSize = a.getDimensionPixelSize(R.styleable.EmptyLayout_llTextSize, dp2px(16));
        mButtonTextColor = a.getColor(R.styleable.EmptyLayout_llButtonTextColor, 0xff999999);
        mButtonTextSize = a.getDimensionPixelSize(R.styleable.EmptyLayout_llButtonTextSize, dp2px(16));
        mButtonBackground = a.getDrawable(R.styleable.EmptyLayout_llButtonBackground);

        mEmptyResId = a.getResourceId(R.styleable.EmptyLayout_llEmptyResId, R.layout._loading_layout_empty);
        mLoadingResId = a.getResourceId(R.styleable.EmptyLayout_llLoadingResId, R.layout._loading_layout_loading);
        mErrorResId = a.getResourceId(R.styleable.EmptyLayout_llErrorResId, R.layout._loading_layout_error);

        a.recycle();
    }

    public EmptyLayout(Context context) {
        this(context, null, R.attr.styleEmptyLayout);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.styleEmptyLayout);
    }

    /**
     * The result is truncated toward zero. For example, 16dp at density 2.0 gives 32 px, and at
     * density 1.5 gives 24 px.
     */
    int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * When declared in XML, only the first child is kept as content and any further children are
     * removed. The layout then starts in the loading state. With no child, nothing is set and
     * mContentId stays -1.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() == 0) return;
        if (getChildCount() > 1) {
            removeViews(1, getChildCount() - 1);
        }
        setContentView(getChildAt(0));
        hideContent();
        showLoading();
    }

    private void setContentView(View view) {
        mContentId = view.getId();
        mLayouts.put(mContentId, view);
    }

    /**
     * Setting a different resource drops the cached view of the old one, so the next showLoading
     * inflates the new layout. Passing the same id keeps the cached view.
     */
    public EmptyLayout setLoading(@LayoutRes int resId) {
        if (mLoadingResId != resId) {
            remove(mLoadingResId);
            mLoadingResId = resId;
        }
        return this;
    }

    public EmptyLayout setEmpty(@LayoutRes int resId) {
        if (mEmptyResId != resId) {
            remove(mEmptyResId);
            mEmptyResId = resId;
        }
        return this;
    }

    /**
     * If the empty layout is already cached, the listener runs on it at once. Otherwise layout()
     * calls it when the layout is inflated.
     */
    public EmptyLayout setOnEmptyInflateListener(OnInflateListener listener) {
        mOnEmptyInflateListener = listener;
        if (mOnEmptyInflateListener != null && mLayouts.containsKey(mEmptyResId)) {
            mOnEmptyInflateListener.onInflate(mLayouts.get(mEmptyResId));
        }
        return this;
    }

    public EmptyLayout setOnErrorInflateListener(OnInflateListener listener) {
        mOnErrorInflateListener = listener;
        if (mOnErrorInflateListener != null && mLayouts.containsKey(mErrorResId)) {
            mOnErrorInflateListener.onInflate(mLayouts.get(mErrorResId));
        }
        return this;
    }

    /**
     * Stores the image for future inflations and updates the empty layout's image view only if
     * that layout is already cached.
     */
    public EmptyLayout setEmptyImage(@DrawableRes int resId) {
        mEmptyImage = resId;
        image(mEmptyResId, R.id.empty_image, mEmptyImage);
        return this;
    }

    public EmptyLayout setEmptyText(String text) {
        mEmptyText = text;
        text(mEmptyResId, R.id.empty_text, mEmptyText);
        return this;
    }

    public EmptyLayout setErrorImage(@DrawableRes int resId) {
        mErrorImage = resId;
        image(mErrorResId, R.id.error_image, mErrorImage);
        return this;
    }

    public EmptyLayout setErrorText(String text) {
        mErrorText = text;
        text(mErrorResId, R.id.error_text, mErrorText);
        return this;
    }

    public EmptyLayout setRetryText(String text) {
        mRetryText = text;
        text(mErrorResId, R.id.retry_button, mRetryText);
        return this;
    }

    /**
     * Touches no view; mRetryButtonClickListener looks this field up at click time.
     */
    public EmptyLayout setRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
        return this;
    }

    public void showLoading() {
        show(mLoadingResId);
    }

    public void showEmpty() {
        show(mEmptyResId);
    }

    /**
     * Any layout resource works and is cached after its first use. It is filled in only if its id
     * equals the current empty or error resource.
     */
    public void showCustomEmpty(@LayoutRes int resId) {
        show(resId);
    }

    /**
     * Hides every cached view first. If a cached view already has the same id, that cached view is
     * shown and the given view is not added.
     */
    public void showCustomEmpty(View view) {
        for (View v : mLayouts.values()) {
            v.setVisibility(View.GONE);
        }
        if (mLayouts.containsKey(view.getId())) {
            mLayouts.get(view.getId()).setVisibility(View.VISIBLE);
        } else {
            addView(view);
            mLayouts.put(view.getId(), view);
        }
    }

    public void showError() {
        show(mErrorResId);
    }

    public void showContent() {
        show(mContentId);
    }

    /**
     * Hides every cached state as well as the content, so nothing is visible until the next show
     * call.
     */
    public void hideContent() {
        for (View v : mLayouts.values()) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * layout() may inflate here; a newly inflated view arrives GONE and is made visible by the
     * next line.
     */
    private void show(int resId) {
        for (View v : mLayouts.values()) {
            v.setVisibility(View.GONE);
        }
        layout(resId).setVisibility(View.VISIBLE);
    }

    /**
     * The -1 check keeps layout() from being asked to inflate resource -1 before any content is
     * set.
     */
    public boolean isShowContent() {
        return mContentId != -1 && layout(mContentId).getVisibility() == View.VISIBLE;
    }

    private void remove(int resId) {
        if (mLayouts.containsKey(resId)) {
            View v = mLayouts.remove(resId);
            removeView(v);
        }
    }

    /**
     * Uses this layout only for LayoutParams; the view is neither attached nor cached. The caller
     * then passes it to showCustomEmpty(View).
     */
    public View inflate(@LayoutRes int resId) {
        return mInflater.inflate(resId, this, false);
    }

    private View layout(int resId) {
        if (mLayouts.containsKey(resId)) {
            return mLayouts.get(resId);
        }
        // Inflated without attaching and added GONE, so it does not appear before show() makes it
        // visible.
        View v = mInflater.inflate(resId, this, false);
        v.setVisibility(View.GONE);
        addView(v);
        mLayouts.put(resId, v);

        // Filling depends on whether resId matches the current empty or error resource when it is
        // inflated. Later setters reach it only through text() and image().
        if (resId == mEmptyResId) {
            ImageView emptyImage = (ImageView) v.findViewById(R.id.empty_image);
            if (emptyImage != null) {
                emptyImage.setImageResource(mEmptyImage);
            }
            TextView emptyText = (TextView) v.findViewById(R.id.empty_text);
            if (emptyText != null) {
                emptyText.setText(mEmptyText);
                emptyText.setTextColor(mTextColor);
                emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            if (mOnEmptyInflateListener != null) {
                mOnEmptyInflateListener.onInflate(v);
            }
        } else if (resId == mErrorResId) {
            ImageView errorImage = (ImageView) v.findViewById(R.id.error_image);
            if (errorImage != null) {
                errorImage.setImageResource(mErrorImage);
            }
            TextView errorText = (TextView) v.findViewById(R.id.error_text);
            if (errorText != null) {
                errorText.setText(mErrorText);
                errorText.setTextColor(mTextColor);
                errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            // The retry button is looked up as a TextView. It gets the button colour, size and
            // background, plus the forwarding click listener.
            TextView retryButton = (TextView) v.findViewById(R.id.retry_button);
            if (retryButton != null) {
                retryButton.setText(mRetryText);
                retryButton.setTextColor(mButtonTextColor);
                retryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, mButtonTextSize);
                retryButton.setBackground(mButtonBackground);
                retryButton.setOnClickListener(mRetryButtonClickListener);
            }
            if (mOnErrorInflateListener != null) {
                mOnErrorInflateListener.onInflate(v);
            }
        }
        return v;
    }

    /**
     * Does nothing when the layout is not cached yet; the stored field is applied when layout()
     * inflates it later.
     */
    private void text(int resId, int textResId, CharSequence text) {
        if (mLayouts.containsKey(resId)) {
            View v = mLayouts.get(resId);
            TextView textView = (TextView) v.findViewById(textResId);
            if (textView != null) {
                textView.setText(text);
            }
        }
    }

    private void image(int resId, int imageResId, int image) {
        if (mLayouts.containsKey(resId)) {
            View v = mLayouts.get(resId);
            ImageView imageView = (ImageView) v.findViewById(imageResId);
            if (imageView != null) {
                imageView.setImageResource(image);
            }
        }
    }

}
