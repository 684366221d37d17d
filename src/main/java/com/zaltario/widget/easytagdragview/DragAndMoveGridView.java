/*
 * Shows a two-part channel editor: a drag-sortable grid of followed channels above a list of
 * unfollowed channels, both inflated from one layout. setData clones the incoming channels and
 * splits them by their followed flag between the two adapters. This view is the delete listener
 * for both adapters, so a delete tap in the grid moves an item back to the list, and a tap in the
 * list moves it into the grid. When the grid adapter reports changed data, an event carrying that
 * data is posted on the default EventBus. The complete button, the close area and the back key all
 * report through the single OnCompleteCallback.
 */
package com.zaltario.widget.easytagdragview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeto.model.ChannelBean;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.MarketTabsChangedEvent;
import com.zaltario.widget.ListViewForScrollView;
import com.zaltario.widget.easytagdragview.adapter.AbsItemAdapter;
import com.zaltario.widget.easytagdragview.adapter.AddItemAdapter;
import com.zaltario.widget.easytagdragview.adapter.DragAndMoveAdapter;
import com.zaltario.widget.easytagdragview.widget.DragAndMoveItemView;
import com.zaltario.widget.easytagdragview.widget.DragDropGirdView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DragAndMoveGridView extends RelativeLayout implements View.OnClickListener, AbsItemAdapter.DragDropListener, AddItemAdapter.OnDeleteClickListener, DragAndMoveItemView.OnDeleteClickListener {

    private DragAndMoveAdapter selectedAdapter;
    private DragDropGirdView selectedGirdView;
    /**
     * Followed channels from setData; replaced by the list the adapter passes back in
     * onDataSetChangedForResult.
     */
    private ArrayList<ChannelBean> attentedList = new ArrayList<>();
    /**
     * Unfollowed channels from the last setData; this class adds or removes no entries afterwards,
     * and getUnAttentedList returns it as is.
     */
    private ArrayList<ChannelBean> unAttentedList = new ArrayList<>();
    private AddItemAdapter unSelectAdapter;
    private ListViewForScrollView unSelectGridView;
    private ImageView btnClose;
    private TextView completeTv;
    /**
     * Set only by open and close, so a visibility change made any other way is not reflected here.
     */
    private boolean isOpen = false;

    public DragAndMoveGridView(Context context) {
        super(context);
        initView();
        mContext = context;
    }

    public DragAndMoveGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        mContext = context;
    }

    public DragAndMoveGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        mContext = context;
    }

    @TargetApi(21)
    public DragAndMoveGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView();
    }

    /**
     * Each channel is cloned before it is placed, so flag changes such as setAttented act on
     * copies; a channel whose clone fails is logged and left out of both lists.
     */
    private void initDatas(ArrayList<ChannelBean> dataLists) {
        ArrayList<ChannelBean> attentedLis = new ArrayList<>();
        ArrayList<ChannelBean> unAttentedLis = new ArrayList<>();

        for (int i = 0; i < dataLists.size(); i++) {
            if (dataLists.get(i).isAttented()) {
                try {
                    attentedLis.add((ChannelBean) dataLists.get(i).clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    unAttentedLis.add((ChannelBean) dataLists.get(i).clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        // For example, three channels flagged true, false, true give two grid items and one list
        // item, each keeping its original relative order.
        this.attentedList = new ArrayList<>(attentedLis);
        this.unAttentedList = new ArrayList<>(unAttentedLis);
        selectedAdapter.setData(this.attentedList);
        unSelectAdapter.setDataList(this.unAttentedList);
    }

    private void initView() {
        // In the layout editor nothing is inflated and both adapters stay null.
        if (isInEditMode()) {
            return;
        }
        // The view starts hidden until open is called; close also clears isOpen.
        close();
        // The grid adapter gets this view twice, as its drag-drop listener and as its delete
        // listener.
        selectedAdapter = new DragAndMoveAdapter(getContext(), this, this);
        unSelectAdapter = new AddItemAdapter(getContext(), this);

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_easytagdrag, this);
        btnClose = (ImageView) rootView.findViewById(R.id.btn_close);
        completeTv = (TextView) rootView.findViewById(R.id.drag_complete);
        TextView tvTips = (TextView) rootView.findViewById(R.id.tv_my_groups_tips);
        tvTips.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextView tvUnselected = (TextView) rootView.findViewById(R.id.tv_noselectgroups_tips);
        tvUnselected.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        selectedGirdView = (DragDropGirdView) rootView.findViewById(R.id.sort_drag_gridview);
        // The adapter is registered with the grid's drag controller so it receives drag events and
        // can reorder its data.
        selectedGirdView.getDragDropController().addOnDragDropListener(selectedAdapter);
        selectedGirdView.setDragShadowOverlay((ImageView) rootView.findViewById(R.id.tile_drag_shadow_overlay));
        selectedGirdView.setAdapter(selectedAdapter);
        unSelectGridView = (ListViewForScrollView) rootView.findViewById(R.id.listview_grid);
        unSelectGridView.setAdapter(unSelectAdapter);
        // The close area and the complete text share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.close_layout).setOnClickListener(this);
        completeTv.setOnClickListener(this);

    }

    private String currentChannelId = null;

    public void setCurrentChannelId(String currentId) {
        this.currentChannelId = currentId;
        selectedAdapter.setCurrentChannelId(currentId);
    }

    /**
     * 重写方法,返回DragDropGirdView
     *
     * @return
     */
    @Override
    public DragDropGirdView getDragDropGirdView() {
        return selectedGirdView;
    }

    /**
     * 重写接口回调,更新 selectedlist 并发送 MarketTabsChangedEvent
     *
     * @param newAttentedList
     */
    @Override
    public void onDataSetChangedForResult(ArrayList<ChannelBean> newAttentedList) {
        // The adapter's list becomes the current followed list; the event then carries the
        // adapter's getData rather than this parameter.
        attentedList = newAttentedList;
        selectedAdapter.notifyDataSetChanged();

        EventBus.getDefault().post(new MarketTabsChangedEvent("1002", selectedAdapter.getData()));
    }

    /**
     * 重写接口回调, 改变 itemView的选择状态,更新 unSelect列表中对应元素的可见视图
     *
     * @param item
     * @param position
     * @param sw
     */

    @Override
    public synchronized void onDeleteClick(ChannelBean item, int position, View sw) {
        // Ignores null items and positions outside the adapter's selection-flag list.
        if (item == null || position < 0 || position >= selectedAdapter.getmTextSelected().size()) {
            return;
        }

        if (position <= selectedAdapter.getmTextSelected().size() - 1)
            selectedAdapter.getmTextSelected().remove(position);
        if (selectedAdapter.getItem(position) == null) {
            return;
        }

        // The item is shown again in the unselected list before it is removed from the grid.
        unSelectAdapter.setEntityStatus(item, true);
        selectedAdapter.remove(item);
    }

    @Override
    public synchronized void onivDeleteClick(ChannelBean item, View imageView) {
        if (item == null)
            return;

        // Reverse of onDeleteClick: the item is hidden in the unselected list, a false selection
        // flag is appended for it, and it is marked followed and appended to the grid.
        unSelectAdapter.setEntityStatus(item, false);
        selectedAdapter.getmTextSelected().add(false);
        item.setAttented(true);
        selectedAdapter.addItem(item);
    }

    /**
     * Reads the live adapter data, which reflects drags and moves.
     */
    public ArrayList<ChannelBean> getSelectedAdapterDatas() {
        return getDragItemAdapter().getData();
    }

    public ArrayList<ChannelBean> getUnAttentedList() {
        return unAttentedList;
    }

    public DragAndMoveAdapter getDragItemAdapter() {
        return selectedAdapter;
    }

    public void setData(ArrayList<ChannelBean> dataLists) {
        initDatas(dataLists);
    }

    private OnCompleteCallback completeCallback;

    public void setOnCompleteCallback(OnCompleteCallback callback) {
        this.completeCallback = callback;
    }

    public void setSelectedListener(DragAndMoveItemView.OnSelectedListener listener) {
        selectedAdapter.setItemSelectedListener(listener);
    }

    public void close() {
        setVisibility(GONE);
        isOpen = false;
    }

    public void open() {
        setVisibility(VISIBLE);
        isOpen = true;
    }

    @Override
    public void onClick(View v) {
        // Both clickable areas report the grid's current data; neither hides this view, so hiding
        // is left to the callback's owner.
        int id = v.getId();
        if (id == R.id.drag_complete) {
            if (completeCallback != null) {
                completeCallback.onComplete(selectedAdapter.getData());
            }
        } else if (id == R.id.close_layout) {
            if (completeCallback != null) {
                completeCallback.onComplete(selectedAdapter.getData());
            }
        }

    }

    /**
     * The callback receives null here, while clicks pass the grid data; the method always returns
     * false.
     */
    public boolean onKeyBackDown() {
        if (completeCallback != null) {
            completeCallback.onComplete(null);
        }
        return false;
    }

    public boolean isOpen() {
        return isOpen;
    }

    //将View的绘图缓存复制为Bitmap并放到ImageView中
    private ImageView getView(View view) {
        // Clearing the old cache first makes the capture show the view's current drawing.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = view.getDrawingCache();
        // The bitmap is taken from the cache before caching is switched off below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.setDrawingCacheEnabled(false);

        // Uses mContext, which the constructors assign after initView.
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(bitmap);
        return iv;
    }

    private Context mContext;

    public void setDataResultCallback(OnDataChangeResultCallback dataResultCallback) {
    }

    public interface OnCompleteCallback {
        void onComplete(ArrayList<ChannelBean> list);
    }

    public interface OnDataChangeResultCallback {
        void onDataChangeResult(ArrayList<ChannelBean> list);
    }
}
