/*
 * Orders ChannelBean objects by ascending monitor value; compare casts both arguments and
 * delegates to compareByMonitor.
 */
package com.elmeto.utils;

import com.elmeto.model.ChannelBean;

import java.util.Comparator;

/**
 * 用来为栏目列表排序的方法
 */

public class ChannelSortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // 实体类
        ChannelBean one = (ChannelBean) o1;
        ChannelBean two = (ChannelBean) o2;
        // 按 monitor 值升序排序
        return compareByMonitor(one, two);
    }

    /**
     * The sign gives the order: monitors 3 and 5 return -2, so 3 sorts first.
     */
    public int compareByMonitor(ChannelBean u1, ChannelBean u2) {
        return u1.getMonitor() - u2.getMonitor();
    }
}
