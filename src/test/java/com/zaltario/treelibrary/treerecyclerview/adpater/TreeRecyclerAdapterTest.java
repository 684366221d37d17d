/*
 * Drives a TreeRecyclerAdapter inside a real RecyclerView with a 4-column GridLayoutManager, using
 * two tiny item types. Each Group holds a string and gets one Child per character, so the groups
 * "ab" and "xyz" give 2 + 5 = 7 rows when fully expanded. show attaches the adapter and lays the
 * view out large enough for every row to get a bound view holder. tap clicks a row's view and lays
 * the list out again, so the next tap finds holders at the new positions. The tests read the
 * effect of each tap through getItemCount and getData under the SHOW_EXPAND, SHOW_DEFAULT and
 * SHOW_ALL modes.
 */
package com.zaltario.treelibrary.treerecyclerview.adpater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltario.treelibrary.treerecyclerview.base.ViewHolder;
import com.zaltario.treelibrary.treerecyclerview.factory.ItemHelperFactory;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItem;
import com.zaltario.treelibrary.treerecyclerview.item.TreeItemGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreeRecyclerAdapterTest {

    /** A group per letter string, with one child per character. */
    public static class Group extends TreeItemGroup<String> {
        /**
         * Static, so it is shared by all groups and all tests; the collapse test resets it before
         * use.
         */
        static int clicks;

        @Override
        protected List<TreeItem> initChildList(String data) {
            // Since Java 8, splitting on the empty string gives one string per character with no
            // leading empty string, so "xyz" yields three children.
            return ItemHelperFactory.createItems(Arrays.asList(data.split("")), Child.class, this);
        }

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder) {
            // Shows the group's own string, such as "ab", in the row.
            viewHolder.setText(android.R.id.text1, data);
        }

        @Override
        public void onClick(ViewHolder viewHolder) {
            clicks++;
        }
    }

    public static class Child extends TreeItem<String> {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_2;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder) {
            viewHolder.setText(android.R.id.text1, data);
        }

        /**
         * One of the grid's 4 columns; Group does not override this, and the test expects a group
         * to span all 4.
         */
        @Override
        public int getSpanSize() {
            return 1;
        }
    }

    private RecyclerView show(TreeRecyclerAdapter adapter) {
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        // Four columns, so the span lookup can tell a full-width group from a one-column child.
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 4));
        recyclerView.setAdapter(adapter);
        layout(recyclerView);
        return recyclerView;
    }

    private static void layout(RecyclerView recyclerView) {
        // An exact 1000 x 4000 area, large enough that every row is laid out and has a view holder
        // to click.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 4000);
    }

    private static void tap(RecyclerView recyclerView, int position) {
        // Clicking the row's view is what makes the adapter run Group.onClick and toggle
        // expansion.
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Positions change after a toggle, so the list is laid out again before the next lookup.
        layout(recyclerView);
    }

    @Test
    public void tappingAGroupCollapsesAndExpandsItsChildren() {
        Group.clicks = 0;
        TreeRecyclerAdapter adapter = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND);
        // Top-level groups are created with a null parent.
        adapter.setData(ItemHelperFactory.createItems(Arrays.asList("ab", "xyz"), Group.class, null));
        RecyclerView recyclerView = show(adapter);
        // every group starts expanded: ab a b xyz x y z
        assertEquals(7, adapter.getItemCount());
        // Each child's parent is the group object itself, not a copy.
        assertSame(adapter.getData(0), ((TreeItem) adapter.getData(1)).getParentItem());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanSizeLookup();
        assertEquals(4, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));

        // Collapsing "ab" removes its 2 children: 7 - 2 = 5 rows, and "xyz" moves up to index 1.
        tap(recyclerView, 0);
        assertEquals(5, adapter.getItemCount());
        assertFalse(((Group) adapter.getData(0)).isExpand());
        assertEquals("xyz", adapter.getData(1).getData());
        assertEquals(1, Group.clicks);

        // Expanding it again restores 7 rows with "b" at index 2.
        tap(recyclerView, 0);
        assertEquals(7, adapter.getItemCount());
        assertEquals("b", adapter.getData(2).getData());
        // Out-of-range positions, whether past the end or negative, return null rather than
        // throwing.
        assertNull(adapter.getData(7));
        assertNull(adapter.getData(-1));
    }

    @Test
    public void defaultShowsCollapsedGroupsAndShowAllNeverCollapses() {
        TreeRecyclerAdapter collapsed = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFAULT);
        collapsed.setData(ItemHelperFactory.createItems(Arrays.asList("ab", "xyz"), Group.class, null));
        RecyclerView list = show(collapsed);
        // SHOW_DEFAULT starts with the groups collapsed: 2 rows.
        assertEquals(2, collapsed.getItemCount());
        // Opening "xyz" at position 1 adds its 3 children: 2 + 3 = 5, with "x" at index 2.
        tap(list, 1);
        assertEquals(5, collapsed.getItemCount());
        assertEquals("x", collapsed.getData(2).getData());

        // a tree list from the factory shows expanded even under SHOW_DEFAULT
        TreeRecyclerAdapter tree = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_DEFAULT);
        // Counted without a layout: the group and its 2 children make 3.
        tree.setItems(ItemHelperFactory.createTreeItemList(Arrays.asList("ab"), Group.class, null));
        assertEquals(3, tree.getItemCount());

        TreeRecyclerAdapter all = new TreeRecyclerAdapter(TreeRecyclerType.SHOW_ALL);
        all.setData(ItemHelperFactory.createItems(Arrays.asList("ab", "xyz"), Group.class, null));
        RecyclerView allList = show(all);
        assertEquals(7, all.getItemCount());
        // Under SHOW_ALL a tap leaves all 7 rows in place, and index 1 is still a Child.
        tap(allList, 0);
        assertEquals(7, all.getItemCount());
        assertTrue(all.getData(1) instanceof Child);
    }
}
