/*
 * Provides typed fields for the monitor-search screen: a search input row, a result list, search
 * history, a no-network panel and three tip panels with feedback text. The constructor fills a
 * sixteen-slot array with one mapBindings pass and casts each slot. The single tracked local field
 * is the search view model. Its change events with field id 0 set bit 0 of mDirtyFlags,
 * invalidateAll sets bit 1, and executeBindings reads and clears both under the instance lock.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.uilibrary.R;
import com.zaltario.viewmodel.MonitorSearchViewModel;
import com.zaltario.widget.recyclerview.LRecyclerView;

public class ActivityMonitorSearchBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView closeButton;
    @NonNull
    public final RecyclerView historySearchList;
    @NonNull
    public final LinearLayout inputLayout;
    @NonNull
    public final EditText searchInput;
    @NonNull
    public final RelativeLayout historyDeleteLayout;
    @NonNull
    public final TextView secondFeedbackText;
    @NonNull
    public final LinearLayout historySearchLayout;
    @NonNull
    public final TextView feedbackText;
    @Nullable
    private MonitorSearchViewModel viewModel;
    @NonNull
    public final LinearLayout noNetworkLayout;
    @NonNull
    public final RelativeLayout resultListLayout;
    @NonNull
    public final LinearLayout firstTipsLayout;
    @NonNull
    public final LinearLayout secondTipsLayout;
    @NonNull
    public final LinearLayout thirdTipsLayout;
    @NonNull
    public final LRecyclerView searchResultList;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final ImageView searchCancelIcon;
    private long mDirtyFlags;

    public ActivityMonitorSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One local field slot is reserved, handled by onFieldChange as id 0.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // The root is at slot 0 and the mapped views are at 1 to 15. Raise 16 if a new slot is
        // added past 15.
        Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.closeButton = (TextView)bindings[4];
        this.historySearchList = (RecyclerView)bindings[9];
        this.inputLayout = (LinearLayout)bindings[1];
        this.searchInput = (EditText)bindings[2];
        this.historyDeleteLayout = (RelativeLayout)bindings[8];
        this.secondFeedbackText = (TextView)bindings[14];
        this.historySearchLayout = (LinearLayout)bindings[7];
        this.feedbackText = (TextView)bindings[12];
        this.noNetworkLayout = (LinearLayout)bindings[10];
        this.resultListLayout = (RelativeLayout)bindings[5];
        this.firstTipsLayout = (LinearLayout)bindings[11];
        this.secondTipsLayout = (LinearLayout)bindings[13];
        this.thirdTipsLayout = (LinearLayout)bindings[15];
        this.rootLayout = (RelativeLayout)bindings[0];
        // Clears the root's plain tag ahead of setRootTag, which links root back to this binding.
        this.rootLayout.setTag(null);
        this.searchResultList = (LRecyclerView)bindings[6];
        this.searchCancelIcon = (ImageView)bindings[3];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this){
            // Sets the mask to exactly 2, dropping any pending bit 0, and then requests a rebind
            // outside the lock.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this){
            // The read is locked because Java does not guarantee that reads and writes of a
            // non-volatile long are atomic, so an unsynchronized read could see half of an update.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 5 maps to the view model. A non-null object of the wrong type for that id throws
        // at the cast, and other ids return false.
        if (5 == variableId) {
            this.setViewModel((MonitorSearchViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable MonitorSearchViewModel viewModel) {
        // Stores the reference only, without setting a dirty bit or requesting a rebind.
        this.viewModel = viewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                // Events for slots other than 0 return false, so the base class does not rebind
                // for them.
                return this.onViewModelChange((MonitorSearchViewModel)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onViewModelChange(MonitorSearchViewModel ViewModel, int fieldId) {
        switch(fieldId) {
            case 0:
                synchronized(this){
                    // Sets bit 0 without clearing bit 1, so a pending 2 becomes 3 and 0 becomes 1.
                    this.mDirtyFlags |= 1L;
                }

                return true;
            default:
                return false;
        }
    }

    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = this.mDirtyFlags;
            // Taking and clearing the mask together means any bit set after this point survives
            // for the next executeBindings.
            this.mDirtyFlags = 0L;
        }
    }

    static {
        // Maps each view id to an array slot. Ids from both imported R classes appear, and each
        // must match the inflated view's id or that slot stays null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.inputEt_layout, 1);
        sViewsWithIds.put(com.lornevan.edr.R.id.inputEtView, 2);
        sViewsWithIds.put(com.lornevan.edr.R.id.searchstock_cancel, 3);
        sViewsWithIds.put(com.lornevan.edr.R.id.btn_close, 4);
        sViewsWithIds.put(R.id.layout_recyclerview, 5);
        sViewsWithIds.put(R.id.monitor_search_recyclerView, 6);
        sViewsWithIds.put(com.lornevan.edr.R.id.layout_history_search, 7);
        sViewsWithIds.put(com.lornevan.edr.R.id.layout_history_delete, 8);
        sViewsWithIds.put(R.id.history_search_recyclerView, 9);
        sViewsWithIds.put(com.lornevan.edr.R.id.layout_nonet, 10);
        sViewsWithIds.put(com.lornevan.edr.R.id.layout_tips0, 11);
        sViewsWithIds.put(com.lornevan.edr.R.id.tv_feedback, 12);
        sViewsWithIds.put(R.id.layout_tips1, 13);
        sViewsWithIds.put(com.lornevan.edr.R.id.tv_feedback0, 14);
        sViewsWithIds.put(R.id.layout_tips2, 15);
    }
}
