/*
 * A single shared helper that turns an EmptyType code into text and an image on an EmptyLayout,
 * then shows its empty state. NO_FILTER_RESULT shows a separately inflated view whose refilter
 * button forwards to the caller's listener. A text set through setEmptyText replaces the default
 * text only for NO_DATA.
 */
package com.zaltario.widget.refreshlayout;

import android.text.TextUtils;
import android.view.View;

import com.example.uilibrary.R;

/**
 * @ClassName: EmptyLayoutManager
 * @Description: 布局管理器
 */
public class EmptyLayoutManager {

    private static EmptyLayoutManager instance;

    private EmptyLayoutManager() {
    }

    /**
     * Double-checked locking creates the instance at most once even when several threads call this
     * first.
     */
    public static EmptyLayoutManager getInstance() {
        if (instance == null) {
            synchronized (EmptyLayoutManager.class) {
                if (instance == null)
                    instance = new EmptyLayoutManager();
            }
        }
        return instance;
    }

    /* 动态置空text */
    private String emptyText = null;

    /**
     * Only NO_DATA reads this value. Because the manager is shared, the value stays in effect for
     * all later calls until it is changed.
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    /**
     * @Description: 显示EmptyLayout
     */
    public void showEmptyView(EmptyLayout emptyLayout, int emptyType) {
        showEmptyView(emptyLayout, emptyType, null);
    }

    public void showEmptyView(EmptyLayout emptyLayout, int emptyType, final View.OnClickListener listener) {
        if (emptyLayout == null) {
            throw new NullPointerException("emptyLayout is null");
        }
        // A code that matches no case changes nothing on the layout.
        switch (emptyType) {
            case EmptyType.NO_NET:
                emptyLayout.setEmptyText("网络已断开").setEmptyImage(R.drawable.blank_no_net).showEmpty();
                break;
            case EmptyType.NO_DATA:
                // A null or empty override falls back to the default text.
                emptyLayout.setEmptyText(TextUtils.isEmpty(emptyText) ? "暂无相关数据" : emptyText)
                        .setEmptyImage(R.drawable.blank_wuxiangguan).showEmpty();
                break;
            case EmptyType.NO_NEWS:
                emptyLayout.setEmptyText("暂无相关资讯").setEmptyImage(R.drawable.blank_wuxiangguan).showEmpty();
                break;
            case EmptyType.NO_COLLECTION:
                emptyLayout.setEmptyText("暂无收藏记录").setEmptyImage(R.drawable.blank_shoucang).showEmpty();
                break;
            case EmptyType.NO_FILTER_RESULT:
                // A new view is inflated on every call. showCustomEmpty keys views by id, so once
                // one is cached, later views with the same id are not added.
                View view = emptyLayout.inflate(R.layout.layout_empty_filter_condition);
                view.findViewById(R.id.tv_refilter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener may be null; clicks then do nothing.
                        if (listener != null)
                            listener.onClick(view);
                    }
                });
                emptyLayout.showCustomEmpty(view);
                break;
            case EmptyType.NO_MESSAGE:
                emptyLayout.setEmptyText("暂无任何消息通知").setEmptyImage(R.drawable.blank_wuxiangguan).showEmpty();
                break;
        }
    }

    public void showContent(EmptyLayout emptyLayout) {
        if (emptyLayout == null) {
            throw new NullPointerException("emptyLayout is null");
        }
        emptyLayout.showContent();
    }

}
