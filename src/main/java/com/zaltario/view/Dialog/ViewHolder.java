/*
 * Caches child view lookups under one root view so repeated access by id skips findViewById. Each
 * setter goes through getView, which returns the cached view or searches convertView and stores
 * the result.
 */
package com.zaltario.view.Dialog;

import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class ViewHolder {

    private View convertView;
    /**
     * Keyed by view id, so each id is searched at most once while it resolves to a view.
     */
    private SparseArray<View> views;

    private ViewHolder(View convertView) {
        this.convertView = convertView;
        this.views = new SparseArray<>();
    }

    public static ViewHolder create(View convertView) {
        return new ViewHolder(convertView);
    }

    public <T extends View> T getView(@IdRes int viewId) {
        View cView = views.get(viewId);
        // A null result is also stored, but get returns null for it, so an id that is not found is
        // searched again on each call.
        if (cView == null) {
            cView = convertView.findViewById(viewId);
            views.put(viewId, cView);
        }
        // The cast is unchecked; a wrong type surfaces as ClassCastException where the caller
        // assigns the result.
        return (T) cView;
    }

    public void setText(int viewId, String label) {
        // Throws ClassCastException if the id belongs to a view that is not a TextView.
        TextView textView = (TextView) getView(viewId);
        textView.setText(label);
    }

    public void setTextColor(int viewId, int textColor) {
        TextView textView = (TextView) getView(viewId);
        textView.setTextColor(textColor);
    }

    public void setBackgroundResource(int viewId, int drawableId) {
        View view = getView(viewId);
        view.setBackgroundResource(drawableId);
    }


    public void setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
    }

    public void setOnClickListener(int viewId, View.OnClickListener l) {
        View view = getView(viewId);
        view.setOnClickListener(l);
    }

}
