/*
 * Binds the navigation layout: the constructor maps the root and the five identified views into an
 * array by slot, and keeps each one as a typed final field. The layout has no variables, so
 * setVariable always returns false and onFieldChange never asks for a rebind. dirtyFlags is the
 * only state. invalidateAll sets it and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports it, each under the instance lock.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import com.example.uilibrary.R;
import com.zaltario.widget.NavigationButton;

/**
 * Holds the five bottom tab buttons of the main screen. It has no variables and observes nothing.
 */
public class FragmentNavBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Each view id maps to the slot where mapBindings stores that view, and these must match
        // the indexes the constructor reads; changing one means changing the other.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_item_home, 1);
        sViewsWithIds.put(R.id.nav_item_newsflash, 2);
        sViewsWithIds.put(R.id.nav_item_monitor, 3);
        sViewsWithIds.put(R.id.nav_item_market, 4);
        sViewsWithIds.put(R.id.nav_item_me, 5);
    }

    @NonNull
    public final NavigationButton homeButton;
    @NonNull
    public final NavigationButton newsflashButton;
    @NonNull
    public final NavigationButton monitorButton;
    @NonNull
    public final NavigationButton marketButton;
    @NonNull
    public final NavigationButton meButton;
    @NonNull
    private final LinearLayout rootLayout;
    /** Bit 0: full rebind. */
    private long dirtyFlags = -1L;

    public FragmentNavBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The root takes slot 0 and the identified views slots 1 to 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.homeButton = (NavigationButton) bindings[1];
        this.newsflashButton = (NavigationButton) bindings[2];
        this.monitorButton = (NavigationButton) bindings[3];
        this.marketButton = (NavigationButton) bindings[4];
        this.meButton = (NavigationButton) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag puts the binding's own tag on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first pass runs executeBindings, which has nothing to
        // set and only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only resets the flags; with no variables, there is nothing to write to the buttons.
            dirtyFlags = 0L;
        }
    }
}
