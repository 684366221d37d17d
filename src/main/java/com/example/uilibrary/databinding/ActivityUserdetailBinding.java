/*
 * Holds typed references to the views of the user detail screen and tracks whether a rebind is
 * due. The views are found once by id when the binding is built. The static viewIdMap gives each
 * view id a slot number. The constructor asks mapBindings to fill a 48-slot array from the root
 * view and casts each slot into a public field. A dirtyFlags bit mask, guarded by synchronizing on
 * the binding, is set by invalidateAll and by view model change callbacks, read by
 * hasPendingBindings and cleared by executeBindings.
 */
package com.example.uilibrary.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.uilibrary.R;

public class ActivityUserdetailBinding extends ViewDataBinding {

    /**
     * No layouts are included in this screen, so mapBindings gets null here and resolves only the
     * root and the ids in viewIdMap.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;

    /**
     * Maps a view id to its slot in the array the constructor reads. Slot 0 is kept for the root,
     * so slots run from 1 to 47 and must stay below the 48 passed to mapBindings.
     * SparseIntArray.put replaces an existing key, so putting the same id twice keeps only the
     * last slot.
     */
    @Nullable
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    static {
        // Ids come from two R classes, this module's imported R and one named in full, and each
        // key must be the id the layout really carries. A view whose id is not found leaves its
        // slot null. For example, nav_title_bar goes to slot 1, which the constructor casts to
        // titleBar.
        viewIdMap.put(com.lornevan.edr.R.id.nav_title_bar, 1);
        viewIdMap.put(R.id.userdetail_scrollview, 2);
        viewIdMap.put(com.lornevan.edr.R.id.layout_headphoto, 3);
        viewIdMap.put(com.lornevan.edr.R.id.iv_headphoto, 4);
        // Slot 5 becomes headPhotoArrow. After the head photo, each row takes consecutive slots in
        // the order row layout, value, label, arrow: layout_nickname 6, user_nickname 7 into
        // nicknameValue, tv_nickname 8 into nicknameText, iv_go1 9 into nicknameArrow.
        viewIdMap.put(R.id.iv_go0, 5);
        viewIdMap.put(com.lornevan.edr.R.id.layout_nickname, 6);
        viewIdMap.put(R.id.user_nickname, 7);
        viewIdMap.put(R.id.tv_nickname, 8);
        viewIdMap.put(R.id.iv_go1, 9);
        // The password row has only its layout in the map, so it has no label, value or arrow
        // field.
        viewIdMap.put(com.lornevan.edr.R.id.layout_password, 10);
        viewIdMap.put(com.lornevan.edr.R.id.layout_phone, 11);
        viewIdMap.put(R.id.user_phone, 12);
        viewIdMap.put(R.id.tv_phone, 13);
        viewIdMap.put(R.id.iv_go3, 14);
        viewIdMap.put(com.lornevan.edr.R.id.layout_invitation_code, 15);
        viewIdMap.put(R.id.user_invitationCode, 16);
        viewIdMap.put(R.id.tv_invitationCode, 17);
        viewIdMap.put(com.lornevan.edr.R.id.iv_go, 18);
        viewIdMap.put(R.id.layout_usertype, 19);
        viewIdMap.put(R.id.user_level, 20);
        viewIdMap.put(R.id.tv_usertype, 21);
        viewIdMap.put(R.id.iv_go5, 22);
        viewIdMap.put(com.lornevan.edr.R.id.layout_username, 23);
        viewIdMap.put(R.id.user_fullname, 24);
        viewIdMap.put(com.lornevan.edr.R.id.tv_username, 25);
        viewIdMap.put(R.id.iv_go6, 26);
        viewIdMap.put(com.lornevan.edr.R.id.layout_company, 27);
        viewIdMap.put(R.id.user_company, 28);
        viewIdMap.put(R.id.tv_company, 29);
        viewIdMap.put(R.id.iv_go7, 30);
        viewIdMap.put(com.lornevan.edr.R.id.layout_job, 31);
        viewIdMap.put(R.id.user_post, 32);
        viewIdMap.put(R.id.tv_job, 33);
        viewIdMap.put(R.id.iv_go8, 34);
        viewIdMap.put(com.lornevan.edr.R.id.layout_industry, 35);
        viewIdMap.put(R.id.user_industry, 36);
        viewIdMap.put(R.id.tv_industry, 37);
        viewIdMap.put(R.id.iv_go9, 38);
        viewIdMap.put(com.lornevan.edr.R.id.layout_address, 39);
        viewIdMap.put(R.id.user_address, 40);
        viewIdMap.put(R.id.tv_address, 41);
        viewIdMap.put(R.id.iv_go11, 42);
        // The card row uses five slots: layout 43, value 44, label 45, the cardIcon image at 46
        // and the arrow at 47, which is the highest slot in use.
        viewIdMap.put(com.lornevan.edr.R.id.layout_card, 43);
        viewIdMap.put(R.id.user_business_card, 44);
        viewIdMap.put(R.id.tv_card, 45);
        viewIdMap.put(com.lornevan.edr.R.id.iv_card, 46);
        viewIdMap.put(R.id.iv_go10, 47);
    }
    // views
    @NonNull
    public final com.zaltario.widget.zoom.MultiShapeView cardIcon;
    @NonNull
    public final android.widget.ImageView goIcon;
    @NonNull
    public final android.widget.ImageView headPhotoArrow;
    @NonNull
    public final android.widget.ImageView nicknameArrow;
    @NonNull
    public final android.widget.ImageView cardArrow;
    @NonNull
    public final android.widget.ImageView addressArrow;
    @NonNull
    public final android.widget.ImageView phoneArrow;
    @NonNull
    public final android.widget.ImageView userTypeArrow;
    @NonNull
    public final android.widget.ImageView usernameArrow;
    @NonNull
    public final android.widget.ImageView companyArrow;
    @NonNull
    public final android.widget.ImageView jobArrow;
    @NonNull
    public final android.widget.ImageView industryArrow;
    @NonNull
    public final com.zaltario.widget.zoom.MultiShapeView headPhotoView;
    @NonNull
    public final android.widget.LinearLayout addressLayout;
    @NonNull
    public final android.widget.LinearLayout cardLayout;
    @NonNull
    public final android.widget.LinearLayout companyLayout;
    @NonNull
    public final android.widget.RelativeLayout headPhotoLayout;
    @NonNull
    public final android.widget.LinearLayout industryLayout;
    @NonNull
    public final android.widget.LinearLayout invitationCodeLayout;
    @NonNull
    public final android.widget.LinearLayout jobLayout;
    @NonNull
    public final android.widget.LinearLayout nicknameLayout;
    @NonNull
    public final android.widget.RelativeLayout passwordLayout;
    @NonNull
    public final android.widget.LinearLayout phoneLayout;
    @NonNull
    public final android.widget.LinearLayout usernameLayout;
    @NonNull
    public final android.widget.LinearLayout userTypeLayout;
    /**
     * Set through setViewModel or setVariable and may be null. No view field is filled from it in
     * this class.
     */
    @Nullable
    private com.zaltario.viewmodel.UserDetailViewModel viewModel;
    /**
     * Comes from slot 0 of mapBindings and is private, unlike the other views. The constructor
     * clears its tag.
     */
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    public final com.zaltario.widget.TitleBar titleBar;
    @NonNull
    public final android.widget.TextView addressText;
    @NonNull
    public final android.widget.TextView cardText;
    @NonNull
    public final android.widget.TextView companyText;
    @NonNull
    public final android.widget.TextView industryText;
    @NonNull
    public final android.widget.TextView invitationCodeText;
    @NonNull
    public final android.widget.TextView jobText;
    @NonNull
    public final android.widget.TextView nicknameText;
    @NonNull
    public final android.widget.TextView phoneText;
    @NonNull
    public final android.widget.TextView usernameText;
    @NonNull
    public final android.widget.TextView userTypeText;
    @NonNull
    public final android.widget.TextView addressValue;
    @NonNull
    public final android.widget.TextView cardValue;
    @NonNull
    public final android.widget.TextView companyValue;
    @NonNull
    public final android.widget.TextView fullNameValue;
    @NonNull
    public final android.widget.TextView industryValue;
    @NonNull
    public final android.widget.TextView invitationCodeValue;
    @NonNull
    public final android.widget.TextView levelValue;
    @NonNull
    public final android.widget.TextView nicknameValue;
    @NonNull
    public final android.widget.TextView phoneValue;
    @NonNull
    public final android.widget.TextView postValue;
    @NonNull
    public final android.widget.ScrollView scrollView;
    /**
     * Returns true while any dirty bit is set. That holds right after construction (0x2 from
     * invalidateAll) or after a view model change sets 0x1, until executeBindings clears the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }
    /**
     * Replaces the whole mask with 0x2 instead of OR-ing into it, so a pending 0x1 bit is dropped.
     * requestRebind runs after the lock is released.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }
    public ActivityUserdetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 tells the base class this binding tracks one observed local field, which is local
        // field id 0, handled in onFieldChange.
        super(bindingComponent, root, 1);
        // Walks the view tree under root and returns 48 entries. Index 0 is the root, and each
        // other index holds the view whose id viewIdMap maps there.
        final Object[] bindings = mapBindings(bindingComponent, root, 48, includedLayouts, viewIdMap);
        // Each cast must match the real view class at that slot in the layout, otherwise a
        // ClassCastException is thrown here during construction.
        this.cardIcon = (com.zaltario.widget.zoom.MultiShapeView) bindings[46];
        this.goIcon = (android.widget.ImageView) bindings[18];
        this.headPhotoArrow = (android.widget.ImageView) bindings[5];
        this.nicknameArrow = (android.widget.ImageView) bindings[9];
        this.cardArrow = (android.widget.ImageView) bindings[47];
        this.addressArrow = (android.widget.ImageView) bindings[42];
        this.phoneArrow = (android.widget.ImageView) bindings[14];
        this.userTypeArrow = (android.widget.ImageView) bindings[22];
        this.usernameArrow = (android.widget.ImageView) bindings[26];
        this.companyArrow = (android.widget.ImageView) bindings[30];
        this.jobArrow = (android.widget.ImageView) bindings[34];
        this.industryArrow = (android.widget.ImageView) bindings[38];
        this.headPhotoView = (com.zaltario.widget.zoom.MultiShapeView) bindings[4];
        this.addressLayout = (android.widget.LinearLayout) bindings[39];
        this.cardLayout = (android.widget.LinearLayout) bindings[43];
        this.companyLayout = (android.widget.LinearLayout) bindings[27];
        this.headPhotoLayout = (android.widget.RelativeLayout) bindings[3];
        this.industryLayout = (android.widget.LinearLayout) bindings[35];
        this.invitationCodeLayout = (android.widget.LinearLayout) bindings[15];
        this.jobLayout = (android.widget.LinearLayout) bindings[31];
        this.nicknameLayout = (android.widget.LinearLayout) bindings[6];
        this.passwordLayout = (android.widget.RelativeLayout) bindings[10];
        this.phoneLayout = (android.widget.LinearLayout) bindings[11];
        this.usernameLayout = (android.widget.LinearLayout) bindings[23];
        this.userTypeLayout = (android.widget.LinearLayout) bindings[19];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag so that setRootTag below can place this binding as the root's tag.
        this.rootLayout.setTag(null);
        this.titleBar = (com.zaltario.widget.TitleBar) bindings[1];
        this.addressText = (android.widget.TextView) bindings[41];
        this.cardText = (android.widget.TextView) bindings[45];
        this.companyText = (android.widget.TextView) bindings[29];
        this.industryText = (android.widget.TextView) bindings[37];
        this.invitationCodeText = (android.widget.TextView) bindings[17];
        this.jobText = (android.widget.TextView) bindings[33];
        this.nicknameText = (android.widget.TextView) bindings[8];
        this.phoneText = (android.widget.TextView) bindings[13];
        this.usernameText = (android.widget.TextView) bindings[25];
        this.userTypeText = (android.widget.TextView) bindings[21];
        this.addressValue = (android.widget.TextView) bindings[40];
        this.cardValue = (android.widget.TextView) bindings[44];
        this.companyValue = (android.widget.TextView) bindings[28];
        this.fullNameValue = (android.widget.TextView) bindings[24];
        this.industryValue = (android.widget.TextView) bindings[36];
        this.invitationCodeValue = (android.widget.TextView) bindings[16];
        this.levelValue = (android.widget.TextView) bindings[20];
        this.nicknameValue = (android.widget.TextView) bindings[7];
        this.phoneValue = (android.widget.TextView) bindings[12];
        this.postValue = (android.widget.TextView) bindings[32];
        this.scrollView = (android.widget.ScrollView) bindings[2];
        // Stores this binding as the tag of root so the data binding library can later find it
        // from the view.
        setRootTag(root);
        // Runs last, once every field is set. The dirtyFlags field starts with all 64 bits set,
        // because its initializer runs once super returns, and this call narrows it to 0x2.
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts true and is reset for unknown ids, so the caller learns whether this binding took
        // the variable. For example, id 5 with a UserDetailViewModel stores it and returns true,
        // while any other id returns false and changes nothing. A value of the wrong type for id 5
        // throws ClassCastException.
        boolean variableSet = true;
        // binding variable id of the view model
        if (5 == variableId) {
            setViewModel((com.zaltario.viewmodel.UserDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only assigns the field. It sets no dirty bit and requests no rebind.
     */
    public void setViewModel(@Nullable com.zaltario.viewmodel.UserDetailViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is dispatched. Any other id falls through to false, meaning no rebind
        // is needed.
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((com.zaltario.viewmodel.UserDetailViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(com.zaltario.viewmodel.UserDetailViewModel ViewModel, int fieldId) {
        // fieldId 0 sets bit 0x1 under the lock and returns true; other field ids return false and
        // leave the mask alone. For example, a mask of 0x2 becomes 0x3.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the mask in one locked step, so a change flagged during this call sets
        // a fresh bit rather than being lost. The copied value is not read afterwards, so no view
        // is updated here.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
