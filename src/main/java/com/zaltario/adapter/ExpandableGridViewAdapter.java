/*
 * Shows a list of filter settings in which each row has a title, an all-select checkbox and a grid
 * of that setting's items, and sends each selection change to the server. For each row, getView
 * builds a GridViewItemAdpater over the same item objects. Tapping a cell or the checkbox calls
 * updateMonitorSetting, which turns the response into Message codes for the caller's mhandler and,
 * for single cells, for the grid's own handler. That handler then repaints the cell and re-syncs
 * the checkbox. The checkbox and the cells change only when the server answers returncode "0", not
 * on the tap itself. resetMonitorSetting and downLoadMonitorSettingDatas report only through
 * mhandler, using the same code mapping.
 */
package com.zaltario.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import application.EDRApplication;

import com.common.utils.NetworkUtils;
import com.elmeto.model.FilterItemEntity;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.FilterSettingEntity;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.view.Dialog.LoadingDialog;
import com.zaltario.view.activity.AttentionSingleTypeCheckingActivity;
import com.zaltario.view.activity.GroupDetailActivity;
import com.zaltario.widget.ImageTextButton;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class ExpandableGridViewAdapter extends BaseAdapter {

    private static final String TAG = "MyAdapter";

    private LayoutInflater inflater;

    /**
     * Kept as an Activity because the more button calls startActivityForResult on it and the
     * LoadingDialog is built from it.
     */
    private Activity mContext;

    private ArrayList<FilterSettingEntity> mDataList = null;
    /**
     * Sent with each update and put into the more-button intent; when it contains "monitor@", a
     * successful update sets GroupDetailActivity.isFilter.
     */
    private String fromPager = null;
    private String root_type = null;
    /**
     * Put into the more-button intent as the "subid" extra.
     */
    private String subid = "";
    /**
     * Receives the status codes 0 (no network), -1, -2, -4, -5, -6 and -8; it is null-checked only
     * before the no-network message.
     */
    private Handler mhandler = null;
    /**
     * One dialog shared by every request of this adapter: shown before each call and dismissed
     * from the observer callbacks.
     */
    private LoadingDialog loading = null;
    /**
     * Passed to startActivityForResult when the more button opens the full item list, so the
     * hosting Activity receives the result under code 0.
     */
    private final int requestCode = 0;

    public ExpandableGridViewAdapter(Activity mContext, LayoutInflater inflater, String fromPager,
                                     String subid, String root_type, Handler mhandler) {
        this.mContext = mContext;
        this.inflater = inflater;
        this.fromPager = fromPager;
        this.subid = subid;
        this.root_type = root_type;
        this.mhandler = mhandler;
        loading = new LoadingDialog(mContext);
    }

    /**
     * Stores the caller's list reference, so later changes to those entities show up on the next
     * redraw.
     */
    public void setDataList(ArrayList<FilterSettingEntity> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyViewHolder finalViewHolder;
        // Every call inflates a new row and ignores convertView, so each row gets its own new
        // GridViewItemAdpater and handler.
        convertView = inflater.inflate(R.layout.adapter_listview, null);
        finalViewHolder = new MyViewHolder();
        finalViewHolder.titleTextView = (TextView) convertView.findViewById(R.id.list_txt_title);
        finalViewHolder.contentGridView = (GridView) convertView.findViewById(R.id.list_grid);
        finalViewHolder.cb_all_select = (CheckBox) convertView.findViewById(R.id.cb_all_select);

        finalViewHolder.titleTextView.setVisibility(View.VISIBLE);
        finalViewHolder.cb_all_select.setVisibility(View.VISIBLE);

        convertView.setTag(finalViewHolder);

        // A new list holding the same FilterItemEntity objects, so setSelected calls made by the
        // grid adapter change the entities inside mDataList.
        ArrayList<FilterItemEntity> list = new ArrayList<FilterItemEntity>();

        if (mDataList != null && mDataList.size() > 0) {
            FilterSettingEntity bean = mDataList.get(position);
            if (bean != null) {
                finalViewHolder.titleTextView.setText(bean.getSet_name());
            }
            final ArrayList<FilterItemEntity> temp = mDataList.get(position).getSet_item();

            // A row whose set_item is null or empty shows only its title and checkbox, with no
            // grid adapter and no checkbox listener.
            if (temp != null && temp.size() > 0) {
                for (int i = 0; i < temp.size(); i++) {
                    FilterItemEntity mbean = temp.get(i);
                    list.add(mbean);
                }
                final GridViewItemAdpater gridViewItemAdpater = new GridViewItemAdpater(mDataList.get(position), list, mContext, finalViewHolder.contentGridView, finalViewHolder);
                finalViewHolder.contentGridView.setAdapter(gridViewItemAdpater);


                if (list != null) {
                    // The box's initial state is derived from the items rather than stored, so it
                    // is correct again after every rebuild of the row.
                    boolean allSel = isAllSecleted(list);
                    finalViewHolder.cb_all_select.setChecked(allSel);
                }

                finalViewHolder.cb_all_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        // The CheckBox has already toggled itself when onClick runs, so isAllSel
                        // is the state the user asked for; the next line puts the box back so it
                        // flips only on server success. Example: the box is unchecked and the user
                        // taps it, so isChecked is true; the box is set back to false and state
                        // "1" is sent; on returncode "0", onNext flips it to true and calls
                        // setAllSelect.
                        boolean isAllSel = finalViewHolder.cb_all_select.isChecked();
                        finalViewHolder.cb_all_select.setChecked(!isAllSel);

                        if (isAllSel) { //全选
                            // A null item sends no item code and a null handler skips the per-cell
                            // message, so only the row holder and grid adapter passed here are
                            // updated.
                            updateMonitorSetting(mDataList.get(position), null, position, fromPager, "1", null, subid, null, finalViewHolder, gridViewItemAdpater);
                        } else {
                            updateMonitorSetting(mDataList.get(position), null, position, fromPager, "0", null, subid, null, finalViewHolder, gridViewItemAdpater);
                        }

                    }
                });

            }
        }

        return convertView;
    }

    /**
     * Returns true when no entry's selected value is "0", so an empty list counts as all selected
     * and any value other than "0" counts as selected.
     */
    private boolean isAllSecleted(ArrayList<FilterItemEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected().equals("0")) {
                return false;
            }
        }
        return true;

    }

    /**
     * Shows one setting's items in its row's GridView, capped at numGridShowLimit cells plus a
     * more button, and sends each cell tap to updateMonitorSetting.
     */
    public class GridViewItemAdpater extends BaseAdapter {

        @Override
        public long getItemId(int i) {
            return i;
        }

        private ArrayList<FilterItemEntity> mList;
        private Activity mContext;
        private GridView contentGridView;
        private MyViewHolder finalViewHolder;

        public static final int ITEM_TYPE_CONTENT = 0;
        public static final int ITEM_TYPE_MORE_BUTTON = 1;
        private FilterSettingEntity parentbean = null;
        /**
         * Number of extra cells used for the more button when the list exceeds the limit.
         */
        private int mMoreBtnCount = 1;

        private int numGridShowLimit = 8;

        public GridViewItemAdpater(FilterSettingEntity parentbean, ArrayList<FilterItemEntity> alertFilterItem, Activity mContext, GridView contentGridView, MyViewHolder finalViewHolder) {
            mList = alertFilterItem;
            this.mContext = mContext;
            this.parentbean = parentbean;
            this.contentGridView = contentGridView;
            this.finalViewHolder = finalViewHolder;
            notifyDataSetChanged();


        }

        /**
         * Changes the shared entities, so the outer list sees the new state too; then redraws the
         * grid.
         */
        public void setAllSelect() {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected("1");
            }
            notifyDataSetChanged();
        }

        public void setAllUnSelect() {
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setSelected("0");
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Example: 12 items give 8 + 1 = 9 cells, with index 8 as the more button; exactly 8
            // items give 8 cells and no button.
            if (mList == null) {
                return 0;
            } else if (mList.size() > numGridShowLimit) {
                return numGridShowLimit + mMoreBtnCount;
            }
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Within getCount's range, the only position at or past the limit is the single
            // more-button index.
            if (mList.size() > numGridShowLimit && position >= numGridShowLimit) {
                return ITEM_TYPE_MORE_BUTTON;
            }
            return ITEM_TYPE_CONTENT;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the GridView keep recycled content cells and more-button views in
            // separate pools.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * Called by myhandler after the server accepts a single-cell change; it repaints only that
         * cell rather than notifying the whole grid.
         */
        private void updateOne(int position) {
            int visiblePosition = contentGridView.getFirstVisiblePosition();
            int lastVisiblePosition = contentGridView.getLastVisiblePosition();
            // only items currently shown by the GridView are refreshed
            if (position >= visiblePosition && position <= lastVisiblePosition) {
                // 拿到第position个item的View
                View view = contentGridView.getChildAt(position - visiblePosition);

                ImageTextButton holder = (ImageTextButton) view.findViewById(R.id.itemview);
                // 因为只是更新背景色，所以text就直接设置了。
                holder.setText(mList.get(position).getName());

                // The selected flag is flipped here, inside the visibility check, then the cell is
                // restyled to match the new value.
                mList.get(position).setSelected(mList.get(position).getSelected().equals("1") ? "0" : "1");

                if (mList.get(position).getSelected().equals("1")) {
                    holder.setClickStatus(true);
                    holder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_blue_stroke));
                } else {
                    holder.setClickStatus(false);
                    holder.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray_stroke));
                }
                holder.setTextColor(mContext.getResources().getColor(R.color.color_text_drag_tip));

            }
            // Runs whether or not the cell was visible, so the row's all-select box follows the
            // current flags.
            boolean allSel = ExpandableGridViewAdapter.this.isAllSecleted(mList);
            finalViewHolder.cb_all_select.setChecked(allSel);

        }


        class ContentHolder {
            private ImageTextButton itemview;
        }

        class MoreViewHolder {
            private TextView btn_more;
        }

        /**
         * A no-argument Handler binds to the looper of the thread that creates the adapter (the UI
         * thread inside getView), so handleMessage may touch views.
         */
        final Handler myhandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // obj is null for messages sent with sendEmptyMessage, hence the null checks
                // below.
                Result info = (Result) msg.obj;
                switch (msg.what) {
                    // Also reached when the returncode is outside the mapped set, because
                    // updateMonitorSetting then leaves what at its default 0.
                    case 0:
                        EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                        break;
                    case -5:
                        if (info != null)
                            EDRApplication.getInstance().toastUtils.showToast(info.getInfo());
                        break;
                    case -4:
                        if (info != null)
                            EDRApplication.getInstance().toastUtils.showToast(info.getInfo());
                        break;
                    // Logs out through EdrDataManger, passing the server's message.
                    case -6:        //需要重新登录
                        if (info != null)
                            EdrDataManger.getInstance().forceLogout(mContext, info.getInfo());
                        break;
                    case -2: {
                        // arg1 is the cell position that updateMonitorSetting copied from the
                        // tapped cell.
                        int position = msg.arg1;
                        updateOne(position);
                        break;
                    }
                }

            }

        };

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ContentHolder contentHolder;
            if (mList.size() > numGridShowLimit && position == numGridShowLimit) {
                MoreViewHolder moreViewHolder = new MoreViewHolder();
                // The more view gets no tag, so the instanceof test below never reuses it as a
                // content cell.
                convertView = inflater.inflate(R.layout.layout_gridview_item_more, null);
                moreViewHolder.btn_more = (TextView) convertView.findViewById(R.id.btn_more);
                moreViewHolder.btn_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent mintent = new Intent();
                        // putExtra with an object needs FilterSettingEntity to be Serializable or
                        // Parcelable; the started screen gets the whole setting, fromPager and
                        // subid.
                        mintent.putExtra("bean", parentbean);
                        mintent.putExtra("fromPager", fromPager);
                        mintent.putExtra("subid", subid);
                        mintent.setClass(mContext, AttentionSingleTypeCheckingActivity.class);
                        mContext.startActivityForResult(mintent, requestCode);
                    }
                });

                return convertView;
            } else {
                // A recycled view is reused only if it carries a ContentHolder, that is, if it was
                // built as a content cell.
                if (convertView == null || !(convertView.getTag() instanceof ContentHolder)) {
                    contentHolder = new ContentHolder();

                    convertView = inflater.inflate(R.layout.gridview_item_layout, null);

                    contentHolder.itemview = (ImageTextButton) convertView.findViewById(R.id.itemview);
                    convertView.setTag(contentHolder);
                } else {
                    contentHolder = (ContentHolder) convertView.getTag();
                }

            }

            // 因为只是更新背景色，所以text就直接设置了。
            contentHolder.itemview.setText(mList.get(position).getName());
            // Only "1" counts as selected for drawing, and setClickStatus stores the same state
            // for the click listener to read.
            if (mList.get(position).getSelected().equals("1")) {
                contentHolder.itemview.setClickStatus(true);
                contentHolder.itemview.setBackground(mContext.getResources().getDrawable(R.drawable.shape_blue_stroke));
            } else {
                contentHolder.itemview.setClickStatus(false);
                contentHolder.itemview.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray_stroke));
            }
            contentHolder.itemview.setTextColor(mContext.getResources().getColor(R.color.color_text_drag_tip));

            // Final copy for the listener; getClickStatus is read at click time, so it reflects
            // the cell's last repaint rather than its state at bind time.
            final ContentHolder tempholder = contentHolder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tempholder.itemview.getClickStatus()) //false代表未选中 需要添加
                    {
                        // Empty defineid, and null holder and adapter: the result comes back only
                        // through myhandler, which updates this single cell.
                        updateMonitorSetting(parentbean, mList.get(position), position, fromPager, "1", "", subid, myhandler, null, null);
                    } else {
                        updateMonitorSetting(parentbean, mList.get(position), position, fromPager, "0", "", subid, myhandler, null, null);
                    }
                }
            });
            return convertView;


        }
    }


    /**
     * Row views passed down to the grid adapter and to updateMonitorSetting, so cell and
     * all-select results can reach the row's checkbox.
     */
    private static class MyViewHolder {
        private TextView titleTextView;
        private GridView contentGridView;

        private CheckBox cb_all_select;
    }

    @Override
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDataList != null && mDataList.size() > 0) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id of 0.
        return 0;
    }

    /******************reset attention rx********************/
    public void resetMonitorSetting(final String code, final String fromPager) {
        // Without a network, only code 0 goes to mhandler and no dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (mhandler != null)
                mhandler.sendEmptyMessage(0);
            return;
        }
        loading.show();
        // Arguments after the observer: user id, token, code, fromPager and a null last argument.
        RetrofitServiceImpl.getInstance(mContext).reSetFilterSetting(new Observer<Result<ArrayList<FilterRootEntity>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<FilterRootEntity>> baseBean) {
                loading.dismiss();
                if (baseBean != null) {
                    Message msg = new Message();
                    if (baseBean.returncode.equals("0")) {
                        msg.what = -1;
                        // fromPager here is this method's parameter, which hides the field of the
                        // same name.
                        if (fromPager.contains("monitor@")) {
                            //需要更新监控页的状态
                            GroupDetailActivity.isFilter = true;
                        }
                    } else if (baseBean.returncode.equals("100")) {
                        // Codes map as 100 to -4, 200 to -5 and 400 to -6; any other returncode
                        // leaves what at 0.
                        msg.what = -4;
                    } else if (baseBean.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (baseBean.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    msg.obj = baseBean;
                    mhandler.sendMessage(msg);
                    loading.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                loading.dismiss();
                // Any request failure reaches the caller as code -8 with no Result attached.
                mhandler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken, code, fromPager, null);
    }

    /**
     * Uses the same returncode mapping as resetMonitorSetting. On error it dismisses the dialog
     * and sends -8 to mhandler.
     */
    public void downLoadMonitorSettingDatas(String type, String userDefine) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (mhandler != null)
                mhandler.sendEmptyMessage(0);
            return;
        }
        loading.show();
        // The service takes userDefine before type, the reverse of this method's parameter order.
        RetrofitServiceImpl.getInstance(mContext).fetchFilterRoots(new Observer<Result<ArrayList<FilterRootEntity>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Result<ArrayList<FilterRootEntity>> baseBean) {
                loading.dismiss();
                if (baseBean != null) {
                    Message msg = new Message();
                    if (baseBean.returncode.equals("0")) {
                        msg.what = -1;
                    } else if (baseBean.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (baseBean.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (baseBean.returncode.equals("400")) {
                        msg.what = -6;
                    }
                    msg.obj = baseBean;
                    mhandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable e) {
                loading.dismiss();
                mhandler.sendEmptyMessage(-8);
            }

            @Override
            public void onComplete() {
                loading.dismiss();
            }
        }, Constants.userId, Constants.userToken, userDefine, type);
    }

    /**
     * The root_type and subid parameters hide the fields of the same names. A cell tap passes an
     * item and a handler, while the all-select box passes a null item plus the row holder and grid
     * adapter.
     */
    public void updateMonitorSetting(FilterSettingEntity root_type, FilterItemEntity item, final int position,
                                     String from, String state, String defineid, String subid, final Handler handler,
                                     final MyViewHolder finalViewHolder, final GridViewItemAdpater gridViewItemAdpater) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            if (mhandler != null)
                mhandler.sendEmptyMessage(0);
            return;
        }
        loading.show();

        // A null item leaves setItem null, which is what the all-select path sends.
        String setItem = null;
        String setType = null;
        if (item != null) setItem = item.getCode();
        if (root_type != null) setType = root_type.getSet_type();
        // Arguments after the observer: user id, token, setting type, item code, from, defineid
        // and state.
        RetrofitServiceImpl.getInstance(mContext).updateFilterSetting(new Observer<Result>() {

            @Override
            public void onError(Throwable e) {
                loading.dismiss();
                mhandler.sendEmptyMessage(-8);

            }

            @Override
            public void onNext(Result result) {
                if (result != null) {
                    Message msg = new Message();
                    // Two separate Messages are needed because one Message instance cannot be
                    // queued twice, and childmsg also carries the cell position.
                    Message childmsg = new Message();
                    if (result.returncode.equals("0")) {          //请求成功
                        msg.what = -2;
                        childmsg.what = -2;

                        //更新自定义关注项数据
                        if (finalViewHolder != null && gridViewItemAdpater != null) {
                            // Flips the box once the server confirms, undoing the revert done in
                            // the click listener, and then sets every item to match the box.
                            finalViewHolder.cb_all_select.setChecked(!finalViewHolder.cb_all_select.isChecked());
                            if (finalViewHolder.cb_all_select.isChecked()) {
                                gridViewItemAdpater.setAllSelect();
                            } else {
                                gridViewItemAdpater.setAllUnSelect();
                            }
                        }

                        // Uses the adapter's fromPager field, not the from parameter.
                        if (fromPager.contains("monitor@")) {
                            //需要更新监控页的状态
                            GroupDetailActivity.isFilter = true;
                        }

                    } else if (result.returncode.equals("100")) {
                        msg.what = -4;
                    } else if (result.returncode.equals("200")) {
                        msg.what = -5;
                    } else if (result.returncode.equals("400")) {
                        msg.what = -6;
                    }

                    // childmsg.what carries the same what as msg.
                    childmsg.what = msg.what;
                    // The position lets myhandler find the cell to repaint in updateOne.
                    childmsg.arg1 = position;

                    childmsg.obj = result;
                    msg.obj = result;
                    // The per-cell handler gets its copy before mhandler is told.
                    if (handler != null)
                        handler.sendMessage(childmsg);
                    mhandler.sendMessage(msg);

                }
                // Dismissed even when result is null; onComplete dismisses again.
                loading.dismiss();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                loading.dismiss();
            }
        }, Constants.userId, Constants.userToken, setType, setItem, from, defineid, state);

    }
}
