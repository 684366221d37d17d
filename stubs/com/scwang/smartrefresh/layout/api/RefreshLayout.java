// Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout (SmartRefreshLayout 1.x): the
// interface of the refresh layout, as handed to listeners and creators.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setRefreshHeader(@NonNull RefreshHeader header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Whether a pull down refreshes. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Whether a pull up at the end loads more. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Whether reaching the end of the content by scrolling starts loading more by itself. */
    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    /** Whether the content may still be pulled (and springs back) where nothing would start. */
    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    /** Whether a pull up may load more when the content does not fill the layout. */
    RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled);

    /** Header height in dp: how far to pull to refresh. */
    RefreshLayout setHeaderHeight(float dp);

    /** Colours (resource ids) handed to the header and footer: background, then foreground. */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    /** Ends loading more; success false shows the footer's failure text. */
    RefreshLayout finishLoadMore(boolean success);

    /** Whether, once there is no more data, the footer stays shown after the content. */
    RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled);

    RefreshLayout finishLoadMoreWithNoMoreData();

    boolean autoRefresh();

    boolean autoLoadMore();
}
