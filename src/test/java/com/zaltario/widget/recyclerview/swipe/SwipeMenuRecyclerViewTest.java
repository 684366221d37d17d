/*
 * Checks SwipeMenuRecyclerView's per-row swipe menus. The creator adds a 120 px right-menu button
 * to every row except row 0. Each item view is wrapped in a SwipeMenuView that holds the content
 * and, when there is one, the menu. A tap on row content goes to the item listener with its
 * position. A tap on a menu button goes to the menu listener with its direction and adapter
 * position; here the listener closes the menu and deletes the row when the direction is -1.
 */
package com.zaltario.widget.recyclerview.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltario.widget.WrapContentLinearLayoutManager;
import com.zaltario.widget.recyclerview.SwipeMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuRecyclerViewTest {

    static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * A mutable copy, so the menu listener can remove rows.
         */
        final List<String> rows = new ArrayList<>(Arrays.asList("a", "b", "c", "d"));

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) ((ViewGroup) holder.itemView).getChildAt(0)).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    @Test
    public void menuButtonsReportTheirRowAndRowsWithoutMenuDoNotSlide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final SwipeMenuRecyclerView list = new SwipeMenuRecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // as in PlanSelectingActivity: no delete button on row 0
        list.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu swipeRightMenu, int position) {
                // Returning without adding items leaves row 0 with no menu, which also disables
                // swiping on it.
                if (position == 0) {
                    return;
                }
                swipeRightMenu.addMenuItem(new SwipeMenuItem(list.getContext()).setBackgroundColor(Color.RED)
                        .setText("删除").setTextColor(Color.WHITE).setWidth(120)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
        final RowAdapter adapter = new RowAdapter();
        final List<String> events = new ArrayList<>();
        list.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // Closes the menu before the row is removed, so row 2's wrapper reports it closed
                // afterwards.
                menuBridge.closeMenu();
                events.add("menu " + menuBridge.getDirection() + " " + menuBridge.getAdapterPosition());
                // Direction -1 is the right menu, the only one this creator fills.
                if (menuBridge.getDirection() == -1) {
                    // Removing position 2 from a, b, c, d deletes c.
                    adapter.rows.remove(menuBridge.getAdapterPosition());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        list.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                events.add("row " + position);
            }
        });
        list.setAdapter(adapter);
        ShadowLooper.idleMainLooper();

        SwipeMenuView row0 = (SwipeMenuView) list.findViewHolderForAdapterPosition(0).itemView;
        SwipeMenuView row2 = (SwipeMenuView) list.findViewHolderForAdapterPosition(2).itemView;
        // Row 0 holds only its content; row 2 holds content and menu, and it can swipe.
        assertEquals(1, row0.getChildCount());
        assertFalse(row0.isSwipeEnable());
        assertEquals(2, row2.getChildCount());
        assertTrue(row2.isSwipeEnable());
        assertEquals(120, row2.getMenuWidth());

        list.smoothOpenRightMenu(2);
        // The open is animated, so the looper runs for a second and computeScroll is called once
        // by hand to apply the scroll.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        row2.computeScroll();
        assertTrue(row2.isMenuOpen());

        // Child 0 is the row content, so tapping it on row 0 reaches the item listener.
        row0.getChildAt(0).performClick();
        // Child 1 of row 2 is its menu button.
        row2.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[row 0, menu -1 2]", events.toString());
        assertEquals(Arrays.asList("a", "b", "d"), adapter.rows);
        // The list's adapter reports the 3 remaining rows after the removal.
        assertEquals(3, list.getAdapter().getItemCount());
        assertFalse(row2.isMenuOpen());
    }
}
