/*
 * Binds the news flash list layout. The constructor takes the refresh layout, the pinned-header
 * list and the loading layout from the inflated tree by slot number and keeps them as public
 * fields. A dirty-flag word records whether a rebind is pending; invalidateAll, onFieldChange and
 * executeBindings all read or write it under the object's lock. requestRebind schedules
 * executeBindings, which clears the word, and setVariable stores the view model in a field.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import com.example.uilibrary.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zaltario.view.fragment.NewsFlashViews.PinnedHeaderExpandableListView;
import com.zaltario.viewmodel.NewsItemViewModel;
import com.zaltario.widget.refreshlayout.EmptyLayout;

/**
 * Holds the news flash list page: the refresh layout around the pinned-header list, and the loading/empty layout.
 */
public class FragmentNewflashListviewBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Keys are view ids and values are slots in the array that mapBindings returns; the casts
        // in the constructor depend on these slot numbers matching.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refreshLayout, 1);
        sViewsWithIds.put(R.id.newflash_listview, 2);
        sViewsWithIds.put(R.id.loading_layout, 3);
    }

    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final PinnedHeaderExpandableListView newflashListView;
    @NonNull
    public final EmptyLayout loadingLayout;
    @NonNull
    private final FrameLayout rootLayout;
    @Nullable
    private NewsItemViewModel viewModel;
    /** Bit 0: view model changed; bit 1: full rebind. */
    private long dirtyFlags = -1L;

    public FragmentNewflashListviewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument is the number of observable local fields, one, which is why
        // onFieldChange only checks localFieldId 0.
        super(bindingComponent, root, 1);
        // The root takes slot 0 and the identified views slots 1 to 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.refreshLayout = (SmartRefreshLayout) bindings[1];
        this.newflashListView = (PinnedHeaderExpandableListView) bindings[2];
        this.loadingLayout = (EmptyLayout) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the tag that data binding put on the root at inflation, once the views have been
        // mapped.
        this.rootLayout.setTag(null);
        // Stores this binding as the root's tag, so the binding can later be found from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags instead of ORing them, because bit 1 alone stands for a full
            // rebind and so covers any earlier bit 0.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True even before the constructor's invalidateAll runs, since dirtyFlags starts as
            // -1L, with all 64 bits set.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 5 is the binding variable id of the view model.
        if (5 == variableId) {
            // For id 5, a value that is not a NewsItemViewModel throws ClassCastException, while
            // null is accepted.
            setViewModel((NewsItemViewModel) variable);
            return true;
        }
        // False tells the caller that this layout has no variable with that id.
        return false;
    }

    public void setViewModel(@Nullable NewsItemViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only the one observed field (local id 0) with property id 0, the data binding id for a
        // change of all properties, sets bit 0. Returning true makes the base class request a
        // rebind.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing every bit makes hasPendingBindings return false until the next
            // invalidateAll or field change.
            dirtyFlags = 0L;
        }
    }
}
