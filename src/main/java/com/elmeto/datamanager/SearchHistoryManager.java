/*
 * Keeps a most-recent-first list of items per account key, stored through SharedPrefsUtil as a
 * serialized list and capped at 50 entries. Each add or remove reads the stored list, edits it and
 * writes it back with saveHistory. saveHistory also pushes the new list to a ReplaySubject, so
 * every observer, including late subscribers, receives each saved version in order.
 */
package com.elmeto.datamanager;

import android.content.Context;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.ItemEntity;

import io.reactivex.subjects.ReplaySubject;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索历史管理类
 *
 */
public class SearchHistoryManager<T extends ItemEntity> {
    private static final int SEARCH_HISTORY_MAX_SIZE = 50;

    private ReplaySubject<List<T>> historySubject = ReplaySubject.create();//history change

    public static SearchHistoryManager instance = null;
    /**
     * The last list read or written, shared by all account keys; each method reloads or replaces
     * it before use.
     */
    private List<T> cachedHistory = null;

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            instance = new SearchHistoryManager();
        }
        return instance;
    }

    public ReplaySubject<List<T>> getHistorySubject() {
        return historySubject;
    }

    public List<T> getHistory(Context context, String accountType, Class<T> clazz) {
        // clazz plays no part in the read; null comes back when nothing is stored under
        // accountType.
        return SharedPrefsUtil.getList(context, accountType);
    }

    /**
     * Same as getHistory.
     */
    public List<T> getHistoryList(Context context, String accountType, Class<T> clazz) {
        return getHistory(context, accountType, clazz);
    }

    public void addHistory(Context context, T item, String accountType, Class<T> clazz) {
        cachedHistory = getHistory(context, accountType, clazz);

        if (cachedHistory != null) {
            // indexOf uses ItemEntity's equals; removing an equal item first means re-adding it
            // moves it to the front instead of adding a duplicate.
            int preIndex = cachedHistory.indexOf(item);
            //如果存在,删除
            if (preIndex >= 0) {
                cachedHistory.remove(preIndex);
            }
        } else {
            cachedHistory = new LinkedList<T>();
        }

        //添加到头部
        cachedHistory.add(0, item);

        //超过长度限制,则删除尾部
        if (cachedHistory.size() > SEARCH_HISTORY_MAX_SIZE) {
            // With 50 stored, adding a new item makes 51, so the first 50 are kept and the oldest
            // drops off; the sublist is copied into a new LinkedList rather than saved as a view.
            cachedHistory = new LinkedList<>(cachedHistory.subList(0, SEARCH_HISTORY_MAX_SIZE));
        }

        saveHistory(context, accountType, cachedHistory);
    }

    public void removeHistory(Context context, T item, String accountType, Class<T> clazz) {
        cachedHistory = getHistory(context, accountType, clazz);

        if (cachedHistory != null) {
            int preIndex = cachedHistory.indexOf(item);
            if (preIndex >= 0) {
                cachedHistory.remove(preIndex);
            }
        } else {
            cachedHistory = new LinkedList<T>();
        }
        // Saves and emits even when nothing was removed, so observers get an event on each call.
        saveHistory(context, accountType, cachedHistory);
    }

    /**
     * Replaces the last loaded list with a new empty one without reading storage first, then saves
     * it under accountType.
     */
    public void clearHistory(Context context, String accountType) {
        if (cachedHistory == null) {
            cachedHistory = new LinkedList<>();
        } else {
            cachedHistory = new LinkedList<>();
        }

        saveHistory(context, accountType, cachedHistory);
    }

    public void saveHistory(Context context, String accountType, List<T> newHistory) {
        if (newHistory == null) {
            // A null list is stored and emitted as empty, so saveList always writes something.
            newHistory = new LinkedList<>();
        }

        SharedPrefsUtil.saveList(context, accountType, newHistory);

        if (historySubject != null) {
            historySubject.onNext(newHistory);
        }
    }

}
