/*
 * Binds the views of a title bar layout to public final fields, and has no binding variables and
 * no observed fields. The constructor maps the views through the static id table, then
 * invalidateAll sets a single dirty bit that executeBindings later clears. hasPendingBindings
 * reports whether that bit is still set.
 */
package com.example.uilibrary.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevan.edr.R;

/**
 *title bar
 */
public class EnterpriseMapTitleBarBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because no included layouts are mapped.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These ids fill slots 1 to 6 of the mapped array, with the root at slot 0, which is why
        // the constructor requests 7 slots.
        sViewsWithIds.put(R.id.title_bar_back, 1);
        sViewsWithIds.put(R.id.iv_back, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.tv_title_sub, 4);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_right, 5);
        sViewsWithIds.put(com.example.uilibrary.R.id.title_bar_right, 6);
    }
    // views
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final RelativeLayout layoutRight;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RelativeLayout titleBarBack;
    @NonNull
    public final ImageView titleBarRight;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTitleSub;

    public EnterpriseMapTitleBarBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed local fields, which matches onFieldChange returning false for every
        // change.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivBack = (ImageView) bindings[2];
        this.layoutRight = (RelativeLayout) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleBarBack = (RelativeLayout) bindings[1];
        this.titleBarRight = (ImageView) bindings[6];
        this.tvTitle = (TextView) bindings[3];
        this.tvTitleSub = (TextView) bindings[4];
        setRootTag(root);
        // This overwrites the all-ones value from the field initializer with the single bit 0x1
        // and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only one bit is used because there is no variable to track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This returns true for any id and keeps no value.
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Resetting under the lock makes hasPendingBindings return false until invalidateAll
            // runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
