/*
 * Binds the views of a detail fragment, rooted in a FrameLayout, to fields and tracks dirty state
 * for a CommenSubDetailViewModel. The views include a WebView, a ProgressBar, two list views and
 * text views. The static table maps eight ids to slots 1 to 8, and the constructor casts the nine
 * mapped slots and then calls invalidateAll. From then on, mDirtyFlags is set by invalidateAll and
 * onChangeViewModel, read by hasPendingBindings and cleared by executeBindings, always under this
 * object's lock.
 */
package com.example.uilibrary.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornevan.edr.R;
import com.zaltario.viewmodel.CommenSubDetailViewModel;
import com.zaltario.widget.MonitorListView;
import com.zaltario.widget.recyclerview.LRecyclerView;

public class FragmentCommenSubDetailBinding extends android.databinding.ViewDataBinding {

    /**
     * Null because the layout has no included layouts.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The keys come from two R classes; only the value, 1 to 8, decides which slot of the
        // mapped array a view lands in.
        sViewsWithIds.put(R.id.layout_blank, 1);
        sViewsWithIds.put(R.id.blanktip_recyclerView, 2);
        sViewsWithIds.put(com.example.uilibrary.R.id.detail_recyclerView, 3);
        sViewsWithIds.put(R.id.download_progress, 4);
        sViewsWithIds.put(com.example.uilibrary.R.id.new_webView, 5);
        sViewsWithIds.put(com.example.uilibrary.R.id.layout_noattention_blanktip, 6);
        sViewsWithIds.put(com.example.uilibrary.R.id.tv_tip, 7);
        sViewsWithIds.put(com.example.uilibrary.R.id.btn_shaixuan, 8);
    }
    // views
    @NonNull
    public final MonitorListView blanktipRecyclerView;
    @NonNull
    public final TextView btnShaixuan;
    @NonNull
    public final LRecyclerView detailRecyclerView;
    @NonNull
    public final ProgressBar downloadProgress;
    /**
     * Declared nullable and typed as a plain View, so code using it must allow for null.
     */
    @Nullable
    public final View layoutBlank;
    @NonNull
    public final LinearLayout layoutNoattentionBlanktip;
    /**
     * Private; outside code reaches the root through getRoot on the base class.
     */
    @NonNull
    private final FrameLayout rootLayout;
    @NonNull
    public final WebView newWebView;
    @NonNull
    public final TextView tvTip;
    // variables
    @Nullable
    private CommenSubDetailViewModel mViewModel;

    public FragmentCommenSubDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field, matching the single case in onFieldChange.
        super(bindingComponent, root, 1);
        // Nine slots, made up of the root at slot 0 plus the eight ids in the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.blanktipRecyclerView = (MonitorListView) bindings[2];
        this.btnShaixuan = (TextView) bindings[8];
        this.detailRecyclerView = (LRecyclerView) bindings[3];
        this.downloadProgress = (ProgressBar) bindings[4];
        this.layoutBlank = (View) bindings[1];
        this.layoutNoattentionBlanktip = (LinearLayout) bindings[6];
        this.rootLayout = (FrameLayout) bindings[0];
        // This clears the tag on the root view after its slot has been read.
        this.rootLayout.setTag(null);
        this.newWebView = (WebView) bindings[5];
        this.tvTip = (TextView) bindings[7];
        setRootTag(root);
        // This overwrites the all-ones field initializer value with 0x2 and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The lock is shared with every writer of mDirtyFlags, so this read sees their
            // updates.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 5 is the binding variable id of the view model
        if (5 == variableId) {
            setViewModel((CommenSubDetailViewModel) variable);
        } else {
            // An id other than the view model's leaves state unchanged and returns false.
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable CommenSubDetailViewModel viewModel) {
        // This only stores the reference; no dirty bit is set here.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((CommenSubDetailViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(CommenSubDetailViewModel ViewModel, int fieldId) {
        // field id 0 stands for all properties
        if (fieldId == 0) {
            synchronized (this) {
                // This adds bit 0x1 to whatever is set, e.g. 0x2 becomes 0x3; a fieldId other than
                // 0 falls through and returns false, leaving the flags as they were.
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags in one locked block means that hasPendingBindings then
            // reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
