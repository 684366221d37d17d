/*
 * Checks a search history that is kept apart under each key string. Re-adding a name moves it to
 * the front instead of repeating it, and each key holds at most its newest fifty entries, newest
 * first. Each add is also pushed through the manager's subject to its subscribers. Removing one
 * entry or clearing one key leaves the other keys as they were.
 */
package com.elmeto.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elmeto.model.RelationHistoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryManagerTest {

    @Test
    public void historyKeepsTheNewestFiftyWithoutRepeats() {
        Application app = RuntimeEnvironment.getApplication();
        SearchHistoryManager<RelationHistoryEntity> manager = new SearchHistoryManager<RelationHistoryEntity>();
        final List<List<RelationHistoryEntity>> emitted = new ArrayList<List<RelationHistoryEntity>>();
        manager.getHistorySubject().subscribe(emitted::add);
        // A key that has never been written reads back as null, not as an empty list; compare the
        // empty list that clearHistory leaves behind.
        assertNull(manager.getHistory(app, "search", RelationHistoryEntity.class));

        manager.addHistory(app, keyword("a"), "search", RelationHistoryEntity.class);
        manager.addHistory(app, keyword("b"), "search", RelationHistoryEntity.class);
        // "a" is already stored, so this add moves it back to the front: [a, b], not [a, b, a].
        manager.addHistory(app, keyword("a"), "search", RelationHistoryEntity.class);
        manager.addHistory(app, keyword("law"), "laws", RelationHistoryEntity.class);
        assertEquals("[a, b]", names(manager.getHistory(app, "search", RelationHistoryEntity.class)));
        assertEquals("[law]", names(manager.getHistory(app, "laws", RelationHistoryEntity.class)));
        // The subscriber gets one list per add; index 2 is the list emitted after the repeated
        // "a".
        assertEquals("[a, b]", names(emitted.get(2)));

        // 60 new names on top of a and b make 62 distinct entries; only the newest 50 are kept,
        // k59 down to k10, so k0 to k9, b and a drop out.
        for (int i = 0; i < 60; i++) {
            manager.addHistory(app, keyword("k" + i), "search", RelationHistoryEntity.class);
        }
        List<RelationHistoryEntity> history = manager.getHistory(app, "search", RelationHistoryEntity.class);
        assertEquals(50, history.size());
        assertEquals("k59", history.get(0).getName());
        assertEquals("k10", history.get(49).getName());

        // Removing the head entry makes the next newest, k58, the first.
        manager.removeHistory(app, keyword("k59"), "search", RelationHistoryEntity.class);
        assertEquals("k58", manager.getHistory(app, "search", RelationHistoryEntity.class).get(0).getName());
        // Clearing "search" leaves an empty list there rather than null, and leaves the "laws" key
        // untouched.
        manager.clearHistory(app, "search");
        assertEquals(0, manager.getHistory(app, "search", RelationHistoryEntity.class).size());
        assertEquals("[law]", names(manager.getHistory(app, "laws", RelationHistoryEntity.class)));
    }

    /**
     * Only the name is set, so these entries differ from one another by name alone.
     */
    private static RelationHistoryEntity keyword(String name) {
        RelationHistoryEntity entity = new RelationHistoryEntity();
        entity.setName(name);
        return entity;
    }

    /**
     * Joins the names in list order into one "[x, y]" string, so a single assertEquals checks both
     * the order and the contents.
     */
    private static String names(List<RelationHistoryEntity> history) {
        List<String> names = new ArrayList<String>();
        for (RelationHistoryEntity entity : history) {
            names.add(entity.getName());
        }
        return names.toString();
    }
}
