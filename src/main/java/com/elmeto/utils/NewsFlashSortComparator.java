/*
 * Sorts NewsFlashEntity objects newest first, using the first eight characters of each date string
 * read as an integer.
 */
package com.elmeto.utils;

import com.elmeto.model.NewsFlashEntity;

import java.util.Comparator;

public class NewsFlashSortComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		// 实体类
		NewsFlashEntity one = (NewsFlashEntity) o1;
		NewsFlashEntity two = (NewsFlashEntity) o2;
		// 按日期降序排序
		return compareByDate(one, two);
	}

	/**
	 * 按日期排序（取日期前 8 位比较）
	 */
	public int compareByDate(NewsFlashEntity entity, NewsFlashEntity entityObj) {
		// A date shorter than eight characters makes substring throw, and non-digit characters
		// make Integer.valueOf throw NumberFormatException.
		int date1=Integer.valueOf(entity.getDate().substring(0,8));
		int date2=Integer.valueOf(entityObj.getDate().substring(0,8));
		return date2-date1;
	}
}
