/*
 * Data-binding class for a news list item. The item has a title, a risk-type label, a content area
 * with text and a source-and-time line, and a contract row with an image. The constructor resolves
 * the seven views listed in sViewsWithIds through mapBindings, stores them and schedules a first
 * rebind with invalidateAll. setVariable accepts only variable id 2, a MonitorNewsEntity, which
 * setNewsEntity keeps without marking anything dirty. No field is observed, and executeBindings
 * clears the dirty bits without filling any view, so other code fills the views through the public
 * fields.
 */
package com.example.uilibrary.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeto.model.MonitorNewsEntity;
import com.lornevan.edr.R;
import com.zaltario.widget.ColorTextView;

public class LawsListviewItemBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @NonNull
    public final ImageView contractImage;
    @NonNull
    public final RelativeLayout layoutNewsContent;
    @NonNull
    public final LinearLayout llContractLayout;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView newsContent;
    @NonNull
    public final TextView newsResourceTime;
    @NonNull
    public final TextView newsTitle;
    @NonNull
    public final ColorTextView riskType;

    @Nullable
    private MonitorNewsEntity newsEntity;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Ids come from the app's R class; slots 1 to 7 follow the order of these lines, and slot
        // 0 is the root.
        sViewsWithIds.put(R.id.newstitle, 1);
        sViewsWithIds.put(R.id.risktype, 2);
        sViewsWithIds.put(R.id.layout_news_content, 3);
        sViewsWithIds.put(R.id.news_content, 4);
        sViewsWithIds.put(R.id.news_resource_time, 5);
        sViewsWithIds.put(R.id.ll_contract_layout, 6);
        sViewsWithIds.put(R.id.iv_contract, 7);
    }

    public LawsListviewItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable fields, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // 8 slots: the root plus seven ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // Slot 7 is the view with id iv_contract.
        this.contractImage = (ImageView) bindings[7];
        this.layoutNewsContent = (RelativeLayout) bindings[3];
        this.llContractLayout = (LinearLayout) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.newsContent = (TextView) bindings[4];
        this.newsResourceTime = (TextView) bindings[5];
        this.newsTitle = (TextView) bindings[1];
        this.riskType = (ColorTextView) bindings[2];
        setRootTag(root);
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // Any id other than 2 returns false, telling the caller this binding has no such
            // variable.
            if (2 == variableId) {
                setNewsEntity((MonitorNewsEntity) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    public void setNewsEntity(@Nullable MonitorNewsEntity NewsEntity) {
        this.newsEntity = NewsEntity;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags under the same lock that invalidateAll and
            // hasPendingBindings use.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // With no observed fields, every report returns false and triggers no rebind.
            default:
                return false;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
