/*
 * Orders ReportSortModel objects by their letter: "@" sorts before every other letter, "#" after
 * every other letter, and the rest in String order. Both arguments must be ReportSortModel.
 */
package com.zaltario.utils.charsortutils;

import com.elmeto.model.ReportSortModel;

import java.util.Comparator;

/**
 * 根据拼音来比较两个对象的大小
 */
public class PinyinComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareLetters((ReportSortModel) lhs, (ReportSortModel) rhs);
    }

    public int compareLetters(ReportSortModel s1, ReportSortModel s2) {
        // Equality is tested first, so two "@" or two "#" letters compare as 0 rather than -1 or
        // 1.
        if (s1.getLetter().equals(s2.getLetter())) {
            return 0;
        } else if (s1.getLetter().equals("@")
                || s2.getLetter().equals("#")) {
            return -1;
        } else if (s1.getLetter().equals("#")
                || s2.getLetter().equals("@")) {
            return 1;
        } else {
            return s1.getLetter().compareTo(s2.getLetter());
        }
    }
}
