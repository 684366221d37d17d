/*
 * Shows one search filter's options as tappable labels in a RecyclerView, and hides long option
 * lists behind a trailing toggle row that expands or collapses them. The constructor copies the
 * option list, and setData picks either the full list or a collapsed form. setHideList,
 * setOpenList and setRealList swap in the list to show, rebuild statusMaps from filterConditionKey
 * and refresh the view. Tapping an option flips its highlight, records it in selected and posts a
 * SearchNewsFiltersChanged event on EventBus. Tapping the toggle row switches between the
 * collapsed and expanded lists and tells the HideOrShowCallBack.
 */
package com.zaltario.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeto.model.LabelItemEntity;
import com.elmeto.model.SearchNewsFilterEntiy;
import com.example.uilibrary.R;
import com.zaltario.interfaces.eventbus.SearchNewsFiltersChanged;
import com.zaltario.view.activity.SearchLawsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class SearchFilterConditionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SELECT_ITEM = 1;
    /**
     * View type of the trailing toggle row, which exists only while isHide or isOpen is set.
     */
    private static final int TYPE_OPEN_HIDE = 2;

    /**
     * Supplies the options and the type string that is written into selected[0].
     */
    private SearchNewsFilterEntiy filterBean = null;

    /**
     * The list currently shown. The set*List methods replace it rather than edit it, and all
     * position lookups in binding and click handlers read it.
     */
    private ArrayList<LabelItemEntity> filterConditionList = null;
    /**
     * Expanded form: every option plus a trailing retract row. It is built only when there are
     * more than MORE options.
     */
    private ArrayList<LabelItemEntity> filterConditionOpenList = null;
    /**
     * Collapsed form: the first MORE options plus a trailing more row.
     */
    private ArrayList<LabelItemEntity> filterConditionHideList = null;
    private LayoutInflater mInflater;
    private Context mContext = null;
    /**
     * Maps each row position to whether it is highlighted. It is never cleared, so after
     * collapsing from 9 rows to 6, keys 6 to 8 remain, and the click loop still visits them.
     */
    private HashMap<Integer, Boolean> statusMaps = new HashMap<>();
    // 设置条件传递给筛选结果页。
    private String[] selected = new String[4];
    /**
     * Number of options shown while collapsed. It stays 5 unless the constructor receives a
     * positive value.
     */
    private int MORE = 5;
    /**
     * isHide and isOpen are never both true. When both are false, no toggle row is shown.
     */
    private boolean isHide = false;
    private boolean isOpen = false;
    /**
     * Key, or label when the key is empty, of the option that starts highlighted after each list
     * switch.
     */
    private String filterConditionKey = "";
    private HideOrShowCallBack hideOrShowCallBack;

    /**
     * filterBean must be non-null and must return a select list, because the list is cloned
     * unconditionally.
     */
    public SearchFilterConditionAdapter(Context mContext, SearchNewsFilterEntiy filterBean, String filterConditionKey, int MORE) {
        this.mContext = mContext;
        this.filterBean = filterBean;
        this.filterConditionKey = filterConditionKey;
        if (MORE > 0) {
            this.MORE = MORE;
        }
        mInflater = LayoutInflater.from(mContext);
        // ArrayList.clone is shallow, so the adapter gets its own list object but shares the
        // LabelItemEntity items. setStates in the click handler therefore changes items that
        // filterBean also holds.
        filterConditionList = (ArrayList<LabelItemEntity>) filterBean.getSelectList().clone();
        setData(filterConditionList);
    }

    public void setData(ArrayList<LabelItemEntity> filterConditionList) {
        // Short lists are shown as they are. For example, 8 options with MORE 5 give a collapsed
        // list of 6 rows (5 plus more) and an expanded list of 9 rows (8 plus retract), and the
        // view starts collapsed.
        if (filterConditionList == null || filterConditionList.size() <= MORE) {
            setRealList(filterConditionList);
        } else {
            filterConditionHideList = new ArrayList<>(filterConditionList.subList(0, MORE));
            String more = mContext.getResources().getString(R.string.company_root_more);
            LabelItemEntity more_item = new LabelItemEntity("", more, "more");
            filterConditionHideList.add(more_item);

            // Copies the whole list so that appending the retract row leaves the source list
            // untouched.
            filterConditionOpenList = new ArrayList<>(filterConditionList.subList(0, filterConditionList.size()));
            String Retract = mContext.getResources().getString(R.string.retract);
            LabelItemEntity Retract_item = new LabelItemEntity("", Retract, "retract");
            filterConditionOpenList.add(Retract_item);

            setHideList(filterConditionHideList);
        }
    }


    /**
     * Marks each shown row as highlighted when its key, or its label if the key is empty, equals
     * filterConditionKey. Because it is rerun on every list switch, highlights set by earlier taps
     * are replaced by the key match.
     */
    private void initFilterConditonMap() {
        String value = "";

        if (filterConditionList == null || filterConditionList.size() == 0) {
            return;
        }

        for (int i = 0; i < filterConditionList.size(); i++) {

            if (!TextUtils.isEmpty(filterConditionList.get(i).getKey())) {
                value = filterConditionList.get(i).getKey();
            } else {
                value = filterConditionList.get(i).getLabel();
            }
            if (value.equals(filterConditionKey)) {
                statusMaps.put(i, true);
            } else {
                statusMaps.put(i, false);
            }
        }
    }

    /**
     * Shows the collapsed list, whose last row is the more toggle.
     */
    public void setHideList(ArrayList<LabelItemEntity> filterConditionList) {
        this.filterConditionList = filterConditionList;
        isHide = true;
        isOpen = false;
        initFilterConditonMap();
        notifyDataSetChanged();
    }


    /**
     * Shows the expanded list, whose last row is the retract toggle.
     */
    public void setOpenList(ArrayList<LabelItemEntity> filterConditionList) {
        this.filterConditionList = filterConditionList;
        isOpen = true;
        isHide = false;
        initFilterConditonMap();
        notifyDataSetChanged();
    }

    /**
     * Shows the list with no toggle row. A null list gives zero items.
     */
    public void setRealList(ArrayList<LabelItemEntity> filterConditionList) {
        this.filterConditionList = filterConditionList;
        isHide = false;
        isOpen = false;
        initFilterConditonMap();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // In the collapsed and expanded forms, the appended toggle row is always last.
        if ((isHide || isOpen) && position == filterConditionList.size() - 1) {
            return TYPE_OPEN_HIDE;
        } else {
            return TYPE_SELECT_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_SELECT_ITEM:
                holder = new FilterConditionViewHolder(mInflater.inflate(R.layout.item_search_filter_listview, parent, false));
                break;
            case TYPE_OPEN_HIDE:
                holder = new MoreViewHodler(mInflater.inflate(R.layout.item_search_filter_more, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)) {
            case TYPE_SELECT_ITEM:
                if (holder instanceof FilterConditionViewHolder) {
                    FilterConditionViewHolder filterConditionViewHolder = (FilterConditionViewHolder) holder;
                    String content = "";
                    // A non-empty value is shown in brackets after the label, so label A with
                    // value 12 reads A(12). An empty value shows the label alone.
                    if (!TextUtils.isEmpty(filterConditionList.get(position).getValue())) {
                        content = filterConditionList.get(position).getLabel()
                                + "(" + filterConditionList.get(position).getValue() + ")";
                    } else if (!TextUtils.isEmpty(filterConditionList.get(position).getLabel())) {
                        content = filterConditionList.get(position).getLabel();
                    }
                    filterConditionViewHolder.filterName.setText(content);


                    // Unboxing relies on statusMaps having an entry for every bound position,
                    // which the set*List methods ensure.
                    if (statusMaps.get(position)) {
                        // selected holds the type, key, label and value in slots 0 to 3. Binding a
                        // highlighted row refills it, so a key-matched option reaches selected
                        // only once its row has been bound.
                        selected[0] = filterBean.getType();
                        selected[1] = filterConditionList.get(position).getKey();
                        selected[2] = filterConditionList.get(position).getLabel();
                        selected[3] = filterConditionList.get(position).getValue();
                        filterConditionViewHolder.filterName.setBackground(mContext.getResources().getDrawable(R.drawable.shape_blue_circlecorner_stroke));
                        filterConditionViewHolder.filterName.setTextColor(mContext.getResources().getColor(R.color.color_blue_btn_bg));
                    } else {
                        filterConditionViewHolder.filterName.setBackground(null);
                        filterConditionViewHolder.filterName.setTextColor(mContext.getResources().getColor(R.color.color_text_ins));
                    }

                    filterConditionViewHolder.filterName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // State 2 marks the single tapped option. Tapping it again resets it
                            // to 1, and tapping another resets all options to 1 before marking the
                            // new one.
                            if (filterConditionList.get(position).getStates() != null
                                    && filterConditionList.get(position).getStates().equals("2")) {
                                filterConditionList.get(position).setStates("1");
                            } else {
                                for (LabelItemEntity item : filterConditionList) {
                                    item.setStates("1");
                                }
                                filterConditionList.get(position).setStates("2");
                            }

                            // 更换为蓝色背景，文字
                            for (int index = 0; index < statusMaps.size(); index++) {

                                // The tapped row flips, and every other tracked row is cleared, so
                                // a tap leaves at most one row highlighted.
                                if (index == position) {
                                    if (statusMaps.get(position)) {
                                        statusMaps.put(index, false);
                                        // Deselecting keeps the filter type but blanks the key,
                                        // label and value.
                                        selected[0] = filterBean.getType();
                                        selected[1] = "";
                                        selected[2] = "";
                                        selected[3] = "";
                                    } else {
                                        statusMaps.put(index, true);
                                        selected[0] = filterBean.getType();
                                        selected[1] = filterConditionList.get(position).getKey();
                                        selected[2] = filterConditionList.get(position).getLabel();
                                        selected[3] = filterConditionList.get(position).getValue();
                                    }
                                } else {
                                    statusMaps.put(index, false);
                                }
                            }

                            // 通知上层实况条件变化
                            postSearchNewsFiltersChanged();
                            // A full refresh is needed because the previously highlighted row also
                            // changes appearance.
                            notifyDataSetChanged();
                        }
                    });
                }
                break;
            case TYPE_OPEN_HIDE:
                if (holder instanceof MoreViewHodler) {
                    MoreViewHodler m = (MoreViewHodler) holder;
                    // The label is the more or retract text that setData put on the appended
                    // entry.
                    m.examine_more.setText(filterConditionList.get(position).getLabel());
                    if (isHide) {
                        final Drawable arrow = ContextCompat.getDrawable(mContext, R.drawable.ic_open_filter);
                        // setCompoundDrawables draws nothing unless the drawable has bounds, so
                        // they are set to its minimum size.
                        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                        m.examine_more.setCompoundDrawables(null, null, arrow, null);
                    } else if (isOpen) {
                        final Drawable arrow = ContextCompat.getDrawable(mContext, R.drawable.ic_hide_filter);
                        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                        m.examine_more.setCompoundDrawables(null, null, arrow, null);
                    }

                    m.examine_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switches to the other form and reports the new state to the
                            // callback, if one is set.
                            if (isOpen) {
                                setHideList(filterConditionHideList);
                                if (hideOrShowCallBack != null) {
                                    hideOrShowCallBack.hide();
                                }
                            } else if (isHide) {
                                setOpenList(filterConditionOpenList);
                                if (hideOrShowCallBack != null) {
                                    hideOrShowCallBack.open();
                                }
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Sends the selected key as relStock for the relStock and effect filter types, or as type for
     * the emotion and unit filter types. For any other type, both fields are posted empty.
     */
    private void postSearchNewsFiltersChanged() {
        String relStock = "";
        String type = "";
        if (selected[0].equals("relStock")) {
            relStock = selected[1];
        } else if (selected[0].equals("emotion")) {
            type = selected[1];
        } else if (selected[0].equals(SearchLawsActivity.Companion.getEffectFilterType())) {
            relStock = selected[1];
        } else if (selected[0].equals(SearchLawsActivity.Companion.getUnitFilterType())) {
            type = selected[1];
        }

        // Posted on the default EventBus instance, so any subscriber registered there receives it.
        EventBus.getDefault().post(new SearchNewsFiltersChanged(relStock, type));
    }


    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of failing.
        return filterConditionList == null ? 0 : filterConditionList.size();
    }

    /**
     * Returns the live array, so callers see later taps without calling again.
     */
    public String[] getSelectedCondition() {
        return selected;
    }

    public void setHideOrShowCallBack(HideOrShowCallBack hideOrShowCallBack) {
        this.hideOrShowCallBack = hideOrShowCallBack;
    }

    /**
     * The ID is the row position, so it changes when the list switches between forms.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the label of one option row.
     */
    public class FilterConditionViewHolder extends RecyclerView.ViewHolder {
        public TextView filterName;

        public FilterConditionViewHolder(View view) {
            super(view);
            filterName = (TextView) view.findViewById(R.id.filtername);
        }
    }

    /**
     * Holds the toggle row's text. Its arrow is drawn as a compound drawable on that text.
     */
    public class MoreViewHodler extends RecyclerView.ViewHolder {
        public TextView examine_more;
        public ImageView arrow_indicate;

        public MoreViewHodler(final View view) {
            super(view);
            examine_more = (TextView) view.findViewById(R.id.examine_more);
        }
    }

    /**
     * Told after the toggle row collapses the list (hide) or expands it (open).
     */
    public interface HideOrShowCallBack {
        void hide();

        void open();
    }
}
