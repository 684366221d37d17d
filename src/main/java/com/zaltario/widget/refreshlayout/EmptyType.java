package com.zaltario.widget.refreshlayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @ClassName: EmptyType
 * @Description: 空布局的类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface EmptyType {
    /**
     * Plain int values for EmptyLayoutManager.showEmptyView. SOURCE retention means nothing of the
     * annotation remains at runtime.
     */
    public static final int NO_NET = 0;         //网络断开时
    public static final int NO_DATA = 1;        //empty
    public static final int NO_NEWS = 2;        //暂无相关资讯
    public static final int NO_COLLECTION = 3;  //暂无收藏记录
    public static final int NO_FILTER_RESULT = 4;   //筛选无结果
    public static final int NO_MESSAGE = 5;   //消息通知 无消息
}
