/*
 * Data-binding class for a search-history layout: a LinearLayout root holding a row used to delete
 * history and a RecyclerView. The constructor finds both views through mapBindings, stores them
 * with the root and schedules a first rebind. The layout has no variables and no observed fields.
 * After construction the dirty flag holds just the bit set by invalidateAll, and executeBindings
 * clears it.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lornevan.edr.R;

public class LayoutHistorySearchBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    public final RecyclerView historyRecyclerView;
    @NonNull
    public final RelativeLayout layoutHistoryDelete;
    @NonNull
    public final LinearLayout rootLayout;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_history_delete, 1);
        // The two ids come from different R classes: the delete row from the app's and the
        // RecyclerView from this library's.
        sViewsWithIds.put(com.example.uilibrary.R.id.history_recyclerView, 2);
    }

    public LayoutHistorySearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 3 slots: the root, then slots 1 and 2 from the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.historyRecyclerView = (RecyclerView) bindings[2];
        this.layoutHistoryDelete = (RelativeLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this class ever sets.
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
        // Returns true for every id while storing nothing, so the caller is told the value was
        // taken.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flag under the lock that invalidateAll and hasPendingBindings
            // also use; nothing is written to a view.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // No field is observed, so every change report returns false.
            default:
                return false;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
