/*
 * Holds one menu button's settings for SwipeMenuRecyclerView. At each bind it builds a centred
 * TextView from these values and adds it to the row, with width and height as its layout size. The
 * setters return the item itself, so calls can be chained.
 */
package com.zaltario.widget.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * One button of a row's swipe menu: its background, text, text colour and size in pixels
 * (ViewGroup.LayoutParams.MATCH_PARENT as height: as tall as the row).
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable background;
    private String title;
    /**
     * Left at 0 unless set, which as a colour value is fully transparent.
     */
    private int titleColor;
    private int titleSize = 16;
    /**
     * The default WRAP_CONTENT width makes the button as wide as its text, up to the row's width;
     * the MATCH_PARENT height makes it as tall as the row.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        // Wraps the colour in a ColorDrawable; without this call the background stays null and the
        // button keeps the TextView's default.
        this.background = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setText(String title) {
        this.title = title;
        return this;
    }

    public SwipeMenuItem setTextColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public String getText() {
        return title;
    }

    public int getTextColor() {
        return titleColor;
    }

    /**
     * Text size in sp.
     */
    public int getTextSize() {
        return titleSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
