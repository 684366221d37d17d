/*
 * Supplies a lazily built RecyclerView adapter that lists saved relation-search history entries,
 * one row per entry. Each row shows the names of the entry's from and to objects joined by a
 * hyphen. It also has a delete icon that asks SearchHistoryManager to remove that entry under
 * Constants.relationHistoryKey. A click on the row is forwarded, with the row's adapter position,
 * to an optional ItemClickListener. The view model passes its context to the adapter when it
 * builds it, and the adapter gets its list through setItems.
 */
package com.zaltario.viewmodel;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeto.datamanager.SearchHistoryManager;
import com.elmeto.model.RelationHistoryEntity;
import com.example.uilibrary.R;
import com.example.uilibrary.databinding.ActivityRelationDiagramBinding;
import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.utils.Constants;

import java.util.List;

public class RelationDiagramViewModel extends BaseViewModel {
    private Context context2 = null;
    private ActivityRelationDiagramBinding binding = null;
    private LRecyclerViewAdapter recyclerAdapter = null;
    private String keyword = null;
    private Handler handler = null;
    private HistoryAdapter historyAdapter;

    public RelationDiagramViewModel(Context context, ActivityRelationDiagramBinding binding) {
        this.context2 = context;
        this.binding = binding;
    }

    /**
     * Creates the adapter on the first call and returns the same instance afterwards, so items and
     * the listener set on it persist across calls.
     */
    public HistoryAdapter getHistoryAdapter() {
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(context2);
        }

        return historyAdapter;
    }

    /**
     * Declared with the raw adapter type; onBindViewHolder casts back to ViewHolder, which holds
     * because onCreateViewHolder only builds ViewHolder instances.
     */
    public static class HistoryAdapter extends RecyclerView.Adapter {
        public List<RelationHistoryEntity> items = null;
        private Context context = null;
        private ItemClickListener itemClickListener = null;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null list is ignored and the current items stay. The list is stored by reference, so
         * the caller's later changes to it and clearItems here act on the same list object.
         */
        public void setItems(List<RelationHistoryEntity> items) {
            if (items == null) return;
            this.items = items;
            notifyDataSetChanged();
        }

        public void clearItems() {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);
        }

        /**
         * The view type is ignored, so every row inflates the same history list-item layout.
         * Passing attachToRoot false uses the parent only for layout parameters.
         */
        public ViewHolder inflateViewHolder(ViewGroup viewGroup, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.history_search_listitem,
                    viewGroup, false);

            return new ViewHolder(view);
        }

        public void bindViewHolder(final ViewHolder holder, final int position) {
            // Builds the title from the two names: from "A" and to "B" give "A-B", a to object
            // alone gives "B", a from object alone gives "A", and a null entity gives an empty
            // title. The hyphen is added only when something was already written before it.
            RelationHistoryEntity entity = getItem(position);
            StringBuffer buffer = new StringBuffer();
            if (entity != null) {
               if (entity.getFromObject() != null) {
                   buffer.append(entity.getFromObject().getName());
               }
                if (entity.getToObject() != null) {
                    if (buffer.length() > 0) {
                        buffer.append("-");
                        buffer.append(entity.getToObject().getName());
                    } else {
                        buffer.append(entity.getToObject().getName());
                    }
                }
            }
           holder.titleView.setText(buffer.toString());
            // The listener captures the position this row was bound with and removes that entry
            // from the stored history through SearchHistoryManager. The items list held here is
            // left as it is.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistoryManager.getInstance().removeHistory(context, getItem(position), Constants.relationHistoryKey, RelationHistoryEntity.class);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Reads the list directly, so setItems must have supplied a list and position must be in
         * range.
         */
        public RelationHistoryEntity getItem(int position) {
            return items.get(position);
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public interface ItemClickListener {
            public void onItemClick(View view, int position);
        }

        /**
         * An inner class, so its click handler reads the enclosing adapter's current
         * itemClickListener when the click happens.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public ImageView historyIcon;
            public ImageView deleteIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                titleView = (TextView) itemView.findViewById(R.id.search_result_name);
                historyIcon = (ImageView) itemView.findViewById(R.id.icon_history);
                deleteIcon = (ImageView) itemView.findViewById(R.id.icon_delete);
            }

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition gives the row's position at click time, not the one it
                    // was bound with. The click is dropped when no listener is set.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            }
        }
    }
}
