/*
 * Shows a single drag-sortable grid of channels for reordering, with a close area and a complete
 * button, inflated from its own layout. setAddData loads the channels into the adapter and keeps a
 * copy in lists. After a drag, the adapter calls onDataSetChangedForResult, which replaces lists
 * and posts a GroupsChangedEvent on the default EventBus. The complete button, the close area and
 * the back key all hand lists to the OnCompleteCallback, so the caller gets the latest reported
 * order.
 */
package com.zaltario.widget.easytagdragview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeto.model.ChannelBean;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.GroupsChangedEvent;
import com.zaltario.widget.easytagdragview.adapter.AbsItemAdapter;
import com.zaltario.widget.easytagdragview.adapter.DragItemAdapter;
import com.zaltario.widget.easytagdragview.widget.DragDropGirdView;
import com.zaltario.widget.easytagdragview.widget.DragItemView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DragGridView extends RelativeLayout implements View.OnClickListener, AbsItemAdapter.DragDropListener {

    private DragItemAdapter selectedAdapter;
    private DragDropGirdView girdView;
    private ImageView btnClose;
    private TextView completeTv;
    /**
     * Order reported to the completion callback. It stays null until setAddData gets a non-empty
     * list or the adapter reports a change, and a callback before then receives null.
     */
    private ArrayList<ChannelBean> lists;

    public DragGridView(Context context) {
        super(context);
        initView();
        mContext = context;
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        mContext = context;
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        mContext = context;
    }

    @TargetApi(21)
    public DragGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    private void initView() {
        // In the layout editor nothing is inflated and the adapter stays null.
        if (isInEditMode()) {
            return;
        }
        selectedAdapter = new DragItemAdapter(getContext(), this);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.sort_gridview, this);
        completeTv = (TextView) rootView.findViewById(R.id.sort_complete);
        btnClose = (ImageView) rootView.findViewById(R.id.btn_close);
        TextView tvTips = (TextView) rootView.findViewById(R.id.tv_my_groups_tips);
        tvTips.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        girdView = (DragDropGirdView) rootView.findViewById(R.id.sort_drag_gridview);
        // Registering the adapter with the drag controller lets it receive drag events on the
        // grid.
        girdView.getDragDropController().addOnDragDropListener(selectedAdapter);
        girdView.setDragShadowOverlay((ImageView) rootView.findViewById(R.id.tile_drag_shadow_overlay));
        girdView.setAdapter(selectedAdapter);
        completeTv.setOnClickListener(this);
        rootView.findViewById(R.id.close_layout).setOnClickListener(this);
    }

    /**
     * 重写方法,返回DragDropGirdView
     *
     * @return
     */
    @Override
    public DragDropGirdView getDragDropGirdView() {
        return girdView;
    }

    /**
     * 重写接口回调,更新 lists 并发送 GroupsChangedEvent
     *
     * @param newAttentedList
     */
    @Override
    public void onDataSetChangedForResult(ArrayList<ChannelBean> newAttentedList) {
        // lists now refers to the adapter's list, so later completions report this order.
        lists = newAttentedList;

        EventBus.getDefault().post(new GroupsChangedEvent(-1,lists));
    }

    /**
     * Only toggles visibility; no open flag is kept in this view.
     */
    public void close() {
        setVisibility(GONE);
    }

    public void open() {
        setVisibility(VISIBLE);
    }

    public DragItemAdapter getDragItemAdapter() {
        return selectedAdapter;
    }

    public void setAddData(List<ChannelBean> list) {
        // A null or empty list is ignored, leaving earlier data in place.
        if (list == null || list.size() == 0) {
            return;
        }
        // lists gets its own copy while the adapter is given the caller's list object. For
        // example, if the caller later appends to its list, lists keeps the old size.
        lists = new ArrayList<>(list);
        selectedAdapter.setData(list);
    }

    private String currentGroupId = null;

    /**
     * The id is stored and passed on to the adapter.
     */
    public void setCurrentGroupId(String currentId) {
        this.currentGroupId = currentId;
        selectedAdapter.setCurrentGroupId(currentId);
    }

    private OnCompleteCallback completeCallback;

    public void setOnCompleteCallback(OnCompleteCallback callback) {
        this.completeCallback = callback;
    }

    public void setSelectedListener(DragItemView.OnSelectedListener listener) {
        selectedAdapter.setItemSelectedListener(listener);
    }

    @Override
    public void onClick(View v) {
        // The two clickable areas behave the same: each passes lists to the callback, and neither
        // hides this view.
        int id = v.getId();
        if (id == R.id.sort_complete) {
            if (completeCallback != null) {
                completeCallback.onComplete(lists);
            }
        } else if (id == R.id.close_layout) {
            if (completeCallback != null) {
                completeCallback.onComplete(lists);
            }
        }
    }

    /**
     * A back press also reports lists rather than null, and the method always returns false.
     */
    public boolean onKeyBackDown(){
        if (completeCallback != null) {
            completeCallback.onComplete(lists);
        }
        return false;
    }

    private Context mContext;

    public interface OnCompleteCallback {
        void onComplete(ArrayList<ChannelBean> list);
    }

}
