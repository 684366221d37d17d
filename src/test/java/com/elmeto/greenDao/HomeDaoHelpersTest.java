/*
 * Checks the greenDAO helpers that store the home screen's configuration and its news. setUp
 * clears DaoManager and initialises it again on this test's application before any helper is
 * called. A config bean is saved with a nested display and two levels of nested entries. It is
 * read back in the order it was saved, null parts stay null, saving the read-back rows again
 * replaces them, and clearAll empties the table. Home news is read back in the order it was saved
 * until it is cleared.
 */
package com.elmeto.greenDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elmeto.greenDao.com.datalayer.daoHelper.HomeConfigEntityDaoHelper;
import com.elmeto.greenDao.com.datalayer.daoHelper.HomeNewsEntityDaoHelper;
import com.elmeto.greenDao.com.datalayer.daoManger.DaoManager;
import com.elmeto.model.HomeConfigBean;
import com.elmeto.model.HomeDisplayBean;
import com.elmeto.model.HomeNewsBean;
import com.elmeto.model.HomedataBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDaoHelpersTest {

    @Before
    public void setUp() {
        // Without the reset, getInstance would return the manager initialised in an earlier test.
        DaoManager.instance = null;
        DaoManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeConfigIsStoredWithItsDisplayAndEntries() {
        HomedataBean child = new HomedataBean();
        child.setTitle("bank");
        HomedataBean entry = new HomedataBean();
        entry.setPicture("/img/1.png");
        entry.setLinkurl("fcnews://item?id=1");
        entry.setData(Arrays.asList(child));
        HomeDisplayBean display = new HomeDisplayBean();
        display.setVisible("1");
        display.setTips("More");
        // The entry carries its own child list, so the stored form has to hold the display, the
        // entries and the entries' children.
        HomeConfigBean ads = new HomeConfigBean(null, "ads", "Banner", "fcnews://ads", display, Arrays.asList(entry));
        // A bean with no display and no entries reads back with both of them null, not empty.
        HomeConfigBean empty = new HomeConfigBean(null, "search", null, null, null, null);
        HomeConfigEntityDaoHelper.saveAll(new ArrayList<HomeConfigBean>(Arrays.asList(ads, empty)));

        List<HomeConfigBean> stored = HomeConfigEntityDaoHelper.queryAll();
        assertEquals(2, stored.size());
        HomeConfigBean first = stored.get(0);
        assertEquals("ads", first.getName());
        assertEquals("fcnews://ads", first.getLinkurl());
        assertEquals("1", first.getDisplay().getVisible());
        assertEquals("More", first.getDisplay().getTips());
        assertEquals("/img/1.png", first.getData().get(0).getPicture());
        // The nested child, two levels down, survives the store and the read.
        assertEquals("bank", first.getData().get(0).getData().get(0).getTitle());
        assertNull(stored.get(1).getDisplay());
        assertNull(stored.get(1).getData());

        // Saving stored rows again replaces them by key.
        first.setTitle("New banner");
        // The rows read back above are saved again with one title changed; the count stays 2
        // rather than growing to 4.
        HomeConfigEntityDaoHelper.saveAll(new ArrayList<HomeConfigBean>(stored));
        stored = HomeConfigEntityDaoHelper.queryAll();
        assertEquals(2, stored.size());
        assertEquals("New banner", stored.get(0).getTitle());

        HomeConfigEntityDaoHelper.clearAll();
        assertEquals(0, HomeConfigEntityDaoHelper.queryAll().size());
    }

    @Test
    public void homeNewsKeepTheirOrderUntilCleared() {
        // n2 is saved before n1 and is read back first, although its date is the later one.
        HomeNewsEntityDaoHelper.saveAll(new ArrayList<HomeNewsBean>(Arrays.asList(
                new HomeNewsBean(null, "n2", "second", "20200101093000"),
                new HomeNewsBean(null, "n1", "first", "20200101080000"))));

        List<HomeNewsBean> stored = HomeNewsEntityDaoHelper.queryAll();
        assertEquals(2, stored.size());
        assertEquals("n2", stored.get(0).getId());
        assertEquals("second", stored.get(0).getTitle());
        // The date string is stored and read back as given.
        assertEquals("20200101080000", stored.get(1).getDate());

        HomeNewsEntityDaoHelper.clearAll();
        assertEquals(0, HomeNewsEntityDaoHelper.queryAll().size());
    }
}
