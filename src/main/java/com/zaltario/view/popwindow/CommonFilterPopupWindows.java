/*
 * Shows a full-screen grid of filter options and reports the user's choice, tagged with a PopType,
 * to a static listener list that every instance shares. A grid tap reports the tapped item, or
 * null to clear the filter when the choice is optional and the item is already selected. A tap on
 * the empty area outside the cells, or any other dismissal, reports the item whose type equals
 * selectedType, so the filter stays as it was. The three callbacks share a one-element boolean
 * flag, so each window reports to listeners only once. Listeners must be registered through
 * addChangedListener, because every callback returns early while the list is null.
 */
package com.zaltario.view.popwindow;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.common.utils.ScreenUtils;
import com.elmeto.model.CommonFilterItemEntity;
import com.example.uilibrary.R;
import com.zaltario.widget.zoom.AutoFitTextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class CommonFilterPopupWindows extends PopupWindow {

    /**
     * Static, so registrations outlive any single window and apply to all of them. It stays null
     * until the first addChangedListener call.
     */
    public static LinkedList<OptionChangedListener> changedListeners;

    /**
     * Constructing the object also shows it anchored to parent, so callers never call a show
     * method themselves. Every item's getType() must be non-null, because each handler calls
     * equals on it.
     */
    public CommonFilterPopupWindows(final Context mContext, View parent,
                                    final ArrayList<CommonFilterItemEntity> items,
                                    final PopType popType, final boolean isMust, final String selectedType) {

        View view = View.inflate(mContext, R.layout.newstype_poppanle_layout,
                null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.fade_ins));

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // The window is full-screen and focusable with outside touches off, so a tap on empty
        // space reaches the root view's click listener instead of closing the window directly.
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.setContentView(view);

        GridView gridview = (GridView) view.findViewById(R.id.newstype_gridview);
        GridViewDataAdapter adapter = new GridViewDataAdapter(mContext, items, selectedType);
        gridview.setAdapter(adapter);

        // From API 24 on, placement goes to ScreenUtils.showPopupAbove with zero offsets. Older
        // versions drop the window below parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ScreenUtils.showPopupAbove(mContext,this,parent,0,0);
        } else {
            this.showAsDropDown(parent, 0, 0);
        }

        // set when listeners were already notified, so dismissing does not report the selection again
        final boolean[] selected = {false};

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                                    long id) {
                if (null == changedListeners) {
                    return;
                }

                // For example, with isMust false and selectedType "2", tapping the type "2" item
                // reports null, while tapping type "3" reports that item. With isMust true,
                // tapping "2" reports the "2" item again.
                if (!isMust && items.get(position).getType().equals(selectedType)) {
                    for (int i = 0; i < changedListeners.size(); i++) {
                        changedListeners.get(i).onChangedListener(null, popType);
                    }
                } else {
                    for (int i = 0; i < changedListeners.size(); i++) {
                        changedListeners.get(i).onChangedListener(
                                items.get(position), popType);
                    }
                }
                // The flag must be set before dismiss(), because PopupWindow.dismiss() runs the
                // dismiss listener right away, and it would otherwise report a second time.
                selected[0] = true;
                dismiss();
            }
        });

        // A tap on the root area outside the cells keeps the current choice. It reports the item
        // matching selectedType, or null if no item matches.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == changedListeners) {
                    return;
                }
                CommonFilterItemEntity itemEntity = null;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getType().equals(selectedType)) {
                        itemEntity = items.get(i);
                        break;
                    }
                }

                for (int i = 0; i < changedListeners.size(); i++) {
                    changedListeners.get(i).onChangedListener(itemEntity, popType);
                }
                selected[0] = true;
                dismiss();
            }
        });

        // This covers dismissals that the two click handlers did not start, such as the back key.
        // It reports the unchanged selection the same way the root click does.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null == changedListeners) {
                    return;
                }

                if (!selected[0]) {
                    CommonFilterItemEntity itemEntity = null;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getType().equals(selectedType)) {
                            itemEntity = items.get(i);
                            break;
                        }
                    }

                    for (int i = 0; i < changedListeners.size(); i++) {
                        changedListeners.get(i).onChangedListener(itemEntity, popType);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * New listeners go to the head of the list, so the one added last is notified first. Nothing
     * checks for duplicates, so a listener added twice is notified twice.
     */
    public static void addChangedListener(OptionChangedListener changedListener) {
        if (null != changedListeners) {
            changedListeners.add(0, changedListener);
        } else {
            changedListeners = new LinkedList<>();
            changedListeners.add(0, changedListener);
        }
    }

    /**
     * Removes only the first equal entry. It does nothing when no list exists or the listener is
     * absent. changedListener must be non-null whenever the list has entries, because equals is
     * called on it.
     */
    public static void deleteChangedListener(OptionChangedListener changedListener) {
        if (null == changedListeners) {
            return;
        }
        for (int i = 0; i < changedListeners.size(); i++) {
            if (changedListener.equals(changedListeners.get(i))) {
                changedListeners.remove(changedListener);
                break;
            }
        }
    }

    public interface OptionChangedListener {
        /**
         * newsTypeModel is null when the selection is cleared or when no item's type matched
         * selectedType.
         */
        public void onChangedListener(CommonFilterItemEntity
                                                  newsTypeModel, PopType popType);
    }

    public enum PopType {
        IMPORTNTCE, NEWSTYPE, RADIO
    }

    /**
     * Inner adapter that only displays items. It keeps the list reference it was given, and its
     * highlighted type is fixed when it is built.
     */
    public class GridViewDataAdapter extends BaseAdapter {
        private ArrayList<CommonFilterItemEntity> arrayList = new ArrayList<CommonFilterItemEntity>();
        private LayoutInflater inflater;
        private Context mContext;
        private String currentSelectType = null;

        public GridViewDataAdapter(Context context, ArrayList<CommonFilterItemEntity> arrayList, String selectType) {
            this.mContext = context;
            inflater = LayoutInflater.from(context);
            this.arrayList = arrayList;
            this.currentSelectType = selectType;
        }

        /**
         * Swaps in another list reference and redraws the grid. The highlighted type stays
         * unchanged.
         */
        public void setDataList(ArrayList<CommonFilterItemEntity> arrayList) {
            this.arrayList = arrayList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // An item's id is simply its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their ViewHolder as a tag, so findViewById runs only when a new
            // cell is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.gridview_newstype_item,
                        null);
                holder.textview = (AutoFitTextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder fHolder = holder;
            String name = arrayList.get(position).getName();
            fHolder.textview.setText(name);
            // Both branches set the typeface, color and background, because a recycled cell may
            // still carry the other branch's styling.
            if (arrayList.get(position).getType().equals(currentSelectType)) {
                fHolder.textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                fHolder.textview.setTextColor(mContext.getResources().getColor(R.color.color_orange_tv));
                fHolder.textview.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_orange_stoke));
            } else {
                fHolder.textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                fHolder.textview.setTextColor(mContext.getResources().getColor(R.color.color_gray_pop_text));
                fHolder.textview.setBackgroundDrawable(null);
            }
            return convertView;
        }

        public class ViewHolder {
            public AutoFitTextView textview;
        }
    }
}
