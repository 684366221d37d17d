/*
 * Exercises LRecyclerView's pull-to-refresh and load-more state through a wrapped adapter in an
 * activity sized 480 by 800. The show helper installs the list, its listeners and footer hints,
 * and records each callback in calls. scrollToEndAndStop scrolls to the last wrapped position and
 * reports an idle scroll, the point where a load may start. refreshComplete ends both a refresh
 * and a load, and setNoMore stops loads until the next refresh. A refresh does not start while one
 * runs or after pull refresh is disabled.
 */
package com.zaltario.widget.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltario.adapter.LRecyclerViewAdapter;
import com.zaltario.interfaces.OnLoadMoreListener;
import com.zaltario.interfaces.OnRefreshListener;
import com.zaltario.widget.WrapContentLinearLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LRecyclerViewTest {

    /**
     * Plain rows 100 px tall, so 30 rows overflow the 800 px list while 3 fit inside it; count is
     * left mutable so a test can shrink the data.
     */
    static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;

        RowAdapter(int count) {
            this.count = count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private LRecyclerView list;
    /**
     * Callback history of refresh and load entries, in call order.
     */
    private final List<String> calls = new ArrayList<>();

    private LRecyclerView show(RowAdapter adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LRecyclerView(activity);
        // The fixed size gives a known viewport, which the 100 px rows either fill or do not.
        activity.setContentView(list, new ViewGroup.LayoutParams(480, 800));
        list.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // The wrapper puts a refresh header row before the given rows and a footer row after them.
        list.setAdapter(new LRecyclerViewAdapter(adapter));
        list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }
        });
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                calls.add("load");
            }
        });
        // Hint texts in the order loading, no more, no network; footerHint reads back the first
        // two.
        list.setFooterViewHint("loading", "no more", "no network");
        // Runs the pending layout pass so view holders exist before a test queries them.
        ShadowLooper.idleMainLooper();
        return list;
    }

    private void scrollToEndAndStop() {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        // The jump scroll alone reports no scroll state, so the idle state is reported by hand to
        // reach the end-of-list check.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * The footer row, once the list has been scrolled to it.
     */
    private LoadingFooter footer() {
        // The footer is the last wrapped position; its holder is null unless that row is laid out,
        // which is why callers scroll first.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return (LoadingFooter) holder.itemView;
    }

    private String footerHint() {
        LoadingFooter footer = footer();
        // Child 1 of the footer holds the hint text.
        TextView hint = (TextView) footer.getChildAt(1);
        // An empty string stands for a hidden footer or hint, so tests compare a single value.
        return footer.getVisibility() == View.VISIBLE && hint.getVisibility() == View.VISIBLE
                ? hint.getText().toString() : "";
    }

    @Test
    public void wrappedItemsFollowTheRefreshHeader() {
        show(new RowAdapter(3));
        LRecyclerViewAdapter wrap = (LRecyclerViewAdapter) list.getAdapter();
        // 3 rows plus header and footer make 5, with the header at 0 and the footer at 4.
        assertEquals(5, wrap.getItemCount());
        assertEquals(LRecyclerViewAdapter.TYPE_REFRESH_HEADER, wrap.getItemViewType(0));
        assertEquals(LRecyclerViewAdapter.TYPE_FOOTER_VIEW, wrap.getItemViewType(4));
        // Wrapped position 2 is inner row 1, because the header shifts every row by one.
        TextView second = (TextView) list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("row 1", second.getText().toString());
    }

    @Test
    public void stoppingAtTheEndLoadsOncePerPageUntilNoMore() {
        show(new RowAdapter(30));
        scrollToEndAndStop();
        assertTrue(list.isLoadMore());
        assertEquals("loading", footerHint());
        // While isLoadMore is true, another idle at the end sends no second load.
        scrollToEndAndStop();                       // still loading: no second request
        assertEquals("[load]", calls.toString());

        // refreshComplete also clears the load-more flag, so the next idle at the end loads again.
        list.refreshComplete(10);
        assertFalse(list.isLoadMore());
        scrollToEndAndStop();
        assertEquals("[load, load]", calls.toString());

        list.setNoMore(true);
        assertFalse(list.isLoadMore());
        assertEquals("no more", footerHint());
        scrollToEndAndStop();
        assertEquals("[load, load]", calls.toString());

        // a refresh clears "no more"
        list.refresh();
        // refresh calls the listener and lifts the no-more state, so the idle after it loads once
        // more.
        assertTrue(list.isFresh());
        list.refreshComplete(10);
        scrollToEndAndStop();
        assertEquals("[load, load, refresh, load]", calls.toString());
    }

    private void drag(float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps; from 100 to 130 each step moves 3 px.
            float y = fromY + (toY - fromY) * i / 10;
            list.onTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesAndAShortPullDoesNot() {
        show(new RowAdapter(30));
        drag(100, 130);                             // 15 px of header: too short
        // Gives the header a second to settle, so a refresh would have been reported if the short
        // pull had started one.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(list.isFresh());
        assertEquals("[]", calls.toString());

        drag(100, 700);                             // 300 px of header
        assertTrue(list.isFresh());
        assertEquals("[refresh]", calls.toString());
        // A second long pull while the refresh runs is ignored.
        drag(100, 700);                             // no second refresh while one runs
        assertEquals("[refresh]", calls.toString());
        list.refreshComplete(10);
        assertFalse(list.isFresh());
    }

    @Test
    public void aListThatFitsTheScreenNeverLoadsMore() {
        show(new RowAdapter(3));
        scrollToEndAndStop();
        // With 3 rows of 100 px the content ends inside the 800 px view, so reaching the end
        // starts no load.
        assertFalse(list.isLoadMore());
        assertEquals("[]", calls.toString());
    }

    @Test
    public void refreshRunsOnceAndBlocksLoadingUntilComplete() {
        RowAdapter adapter = new RowAdapter(30);
        show(adapter);
        list.refresh();
        list.refresh();
        assertTrue(list.isFresh());
        scrollToEndAndStop();
        // While a refresh runs, the footer stays GONE and no load is sent.
        assertEquals(View.GONE, footer().getVisibility());
        assertEquals("[refresh]", calls.toString());

        // fewer items than a page: the footer stays hidden
        adapter.count = 4;
        adapter.notifyDataSetChanged();
        // The adapter is changed and notified before refreshComplete, so the footer check sees
        // only 4 rows.
        list.refreshComplete(10);
        assertFalse(list.isFresh());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, footer().getVisibility());

        list.setPullRefreshEnabled(false);
        // Idles two seconds so work left from the last refresh has run before refresh is tried
        // with pulling disabled.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        list.refresh();
        // With pull refresh disabled, refresh does not start.
        assertFalse(list.isFresh());
    }
}
