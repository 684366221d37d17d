/*
 * Checks SqliteDataManager against a new database in each test. The tests cover the stored user,
 * option groups and their push plans, ad messages per account, cached and collected news, and
 * channels marked attended or not. setUp clears both singletons so that getInstance builds the
 * helper again on this test's application. The small builders below fill only the fields that the
 * assertions read. They also set a few values on purpose so that a test can tell a stored value
 * from one derived on read.
 */
package com.elmeto.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elmeto.model.AdMessageBean;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.UserEntityNew;
import com.elmeto.sqlite.EdrDataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SqliteDataManagerTest {

    /**
     * Set again in setUp, so every test holds the manager built for its own database.
     */
    private SqliteDataManager manager;

    @Before
    public void setUp() throws Exception {
        // Both singletons keep the first test's context; each test gets its own database.
        Field helper = EdrDataBaseHelper.class.getDeclaredField("_instance");
        // _instance is reached through reflection, and setAccessible lets the write get past the
        // field's access check; because the field is static, null is passed as the target object.
        helper.setAccessible(true);
        helper.set(null, null);
        // Assigned directly from this package, so the next getInstance call creates a new manager.
        SqliteDataManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // With both singletons cleared, this call builds the manager and its helper on the current
        // application.
        manager = SqliteDataManager.getInstance(app);
    }

    @Test
    public void storedUserAndItsGroups() {
        // An empty table reads back as null, not as an empty user.
        assertNull(manager.getUser());
        manager.insertUser(new UserEntityNew()); // no account: not stored
        assertNull(manager.getUser());

        UserEntityNew user = new UserEntityNew();
        user.setToken("t1");
        UserEntityNew.BasicInfo info = new UserEntityNew.BasicInfo();
        info.setUserAccount("13800000000");
        user.setBasic_info(info);
        UserEntityNew.LvInfo lv = new UserEntityNew.LvInfo();
        lv.setItem_max(30);
        user.setLv_info(lv);
        // A user that has an account is stored together with its token and level data; getUser
        // reads all three back.
        manager.insertUser(user);
        UserEntityNew stored = manager.getUser();
        assertEquals("13800000000", stored.getBasic_info().getUserAccount());
        assertEquals("t1", stored.getToken());
        assertEquals(30, stored.getLv_info().getItem_max());
        // Clearing leaves no user, so the read gives null again.
        manager.clearUsers();
        assertNull(manager.getUser());

        // Each save replaces one kind of group only: "created", or "synchro"/"no_synchro".
        manager.saveTitles("u1", list(group("a", "created", null), group("b", "created", null)), true);
        // Saving with false replaces only the synchro/no_synchro groups, so a and b stay as they
        // are.
        manager.saveTitles("u1", list(group("s", "synchro", "p1")), false);
        // Saving with true replaces all created groups: a and b go, c takes their place, and s
        // stays.
        manager.saveTitles("u1", list(group("c", "created", null)), true);
        manager.saveTitles("u1", new ArrayList<OptionalGroupEntity>(), true); // skipped
        // groupIds sorts the ids, so the check does not depend on row order; "c" is the one
        // created group left and "s" the one synchro group.
        assertEquals(Arrays.asList("c", "s"), groupIds(manager.getTitlesByUser("u1")));
        // Groups are kept per user; a user with none gets an empty list.
        assertEquals(0, manager.getTitlesByUser("u2").size());

        // A group's plan name comes from the stored plan with its id.
        PushPlanEntity plan = new PushPlanEntity();
        plan.setPlanid("p1");
        plan.setPlanname("Plan X");
        manager.savePushPlan("u1", plan);
        for (OptionalGroupEntity group : manager.getTitlesByUser("u1")) {
            // group() sets every plan name to "old", yet none comes back: s gets "Plan X" from the
            // stored plan p1, and c, which has no plan id, gets null.
            assertEquals(group.getGroupId().equals("s") ? "Plan X" : null, group.getPlanname());
        }
        // Looks a group up by its group id and user, and carries its type back.
        assertEquals("synchro", manager.getGroupBySubId("s", "u1").getGroupType());

        // renaming or switching a plan that was never stored here changes nothing
        manager.updatePushPlanName("u1", "p2", "Plan Y");
        manager.updatePushPlanStatus("u1", "p2", "1");
        // Only p1 was stored, so there is still exactly one plan and it is unchanged.
        assertEquals(1, manager.getPushPlans("u1").size());

        // Deletion names the user, the plan id and the plan name; afterwards u1 has no plans.
        manager.deletePlan("u1", "p1", "Plan X");
        assertEquals(0, manager.getPushPlans("u1").size());
    }

    @Test
    public void adMessagesKeepTheirOrderPerAccount() {
        // Id "2" appears twice; only its first row, with priority 2 and the tip on, is kept, and
        // the one with priority 3 is dropped.
        manager.saveAdMessages("u1", list(ad("2", 2, true), ad("1", 1, false), ad("2", 3, false)));
        manager.saveAdMessages("u2", list(ad("9", 1, true)));

        ArrayList<AdMessageBean> ads = manager.getAdMessages("u1");
        assertEquals(2, ads.size()); // a repeated id keeps its first row
        // "2" is read back before "1", even though its priority, 2, is the higher one.
        assertEquals("2", ads.get(0).getId());
        assertEquals(2, ads.get(0).getPriority());
        assertTrue(ads.get(0).isNeedAdsTip());
        // Duration and begin time, set the same for every ad by ad(), come back unchanged.
        assertEquals(5, ads.get(0).getDuration());
        assertEquals("20200101000000", ads.get(0).getBeginTime());
        assertEquals("1", ads.get(1).getId());
        assertFalse(ads.get(1).isNeedAdsTip());

        manager.saveAdMessages("u1", null); // kept
        assertEquals(2, manager.getAdMessages("u1").size());
        // A non-null list replaces all of u1's ads: the two old ones go and only "3" is left.
        manager.saveAdMessages("u1", list(ad("3", 1, false)));
        assertEquals("3", manager.getAdMessages("u1").get(0).getId());
        assertEquals(1, manager.getAdMessages("u1").size());
        // Ads are stored per account, so u2's single ad survives u1's changes.
        assertEquals("9", manager.getAdMessages("u2").get(0).getId());
    }

    @Test
    public void newsCacheAndCollectedNews() {
        // Cached news is keyed by category, tab and account; here the "tab" and "other" tabs each
        // get their own rows.
        manager.saveNewsFlash(list(flash("n1"), flash("n2")), "newsflash", "tab", "u1");
        manager.saveNewsFlash(list(flash("n3")), "newsflash", "other", "u1");
        // The "other" tab's n3 does not mix into the "tab" tab's cache.
        assertEquals(Arrays.asList("n1", "n2"), newsIds(manager.queryNewsFlashCache("newsflash", "tab", "u1")));
        // Saving again under the same key replaces the earlier n1 and n2.
        manager.saveNewsFlash(list(flash("n4")), "newsflash", "tab", "u1");
        assertEquals(Arrays.asList("n4"), newsIds(manager.queryNewsFlashCache("newsflash", "tab", "u1")));
        assertEquals(0, manager.queryNewsFlashCache("newsflash", "tab", "u2").size());

        // Monitor news is keyed by a group id as well; "all" and "risk" are cached apart.
        manager.insertMonitorNews(list(monitor("m1"), monitor("m2")), "monitor", "all", "g1", "u1");
        manager.insertMonitorNews(list(monitor("m3")), "monitor", "risk", "g1", "u1");
        ArrayList<MonitorNewsEntity> cached = manager.queryMonitorNewsCache("monitor", "all", "g1", "u1");
        assertEquals(Arrays.asList("m1", "m2"), newsIds(cached));
        // The source set in monitor() is stored and read back.
        assertEquals("src", cached.get(0).getSource());

        manager.updateCollectedStatus("m2", "news", "monitor", "1", "u1");
        cached = manager.queryMonitorNewsCache("monitor", "all", "g1", "u1");
        // Only m2's collection flag changes to "1"; m1 keeps the "0" that monitor() gave it.
        assertEquals("0", cached.get(0).getCollection());
        assertEquals("1", cached.get(1).getCollection());

        manager.saveCollectedNews("m1", "news", "u1");
        // The same news is saved twice, yet the one delete below is enough to leave it
        // uncollected.
        manager.saveCollectedNews("m1", "news", "u1");
        assertTrue(manager.isNewsCollected("m1", "news", "u1"));
        // The collected state is kept per account and per type, so another account or type reads
        // false.
        assertFalse(manager.isNewsCollected("m1", "news", "u2"));
        assertFalse(manager.isNewsCollected("m1", "flash", "u1"));
        manager.deleteCollectedNews("m1", "news", "u1");
        assertFalse(manager.isNewsCollected("m1", "news", "u1"));
    }

    @Test
    public void channelsAttendedAndNot() {
        // Three market channels, with c1 and c3 attended, are saved for u1; the "subject" channels
        // are stored apart from them.
        manager.saveChannels(list(channel("c1", true), channel("c2", false), channel("c3", true)), "u1", "market");
        manager.saveChannels(list(channel("x", true)), "u1", "subject");

        // Attended and unattended channels are read back in the order they were saved.
        assertEquals(Arrays.asList("c1", "c3"), channelIds(manager.getAttentedChannels("u1", "market")));
        assertEquals(Arrays.asList("c2"), channelIds(manager.getUnattentedChannels("u1", "market")));
        assertEquals(3, manager.getAllChannels("u1", "market").size());

        // A new save replaces all of u1's market channels; only c2 is left, now attended, so the
        // unattended list is empty.
        manager.saveChannels(list(channel("c2", true)), "u1", "market");
        assertEquals(Arrays.asList("c2"), channelIds(manager.getAllChannels("u1", "market")));
        assertEquals(0, manager.getUnattentedChannels("u1", "market").size());
        assertEquals(Arrays.asList("x"), channelIds(manager.getAllChannels("u1", "subject")));
        // With no user, the read gives null rather than an empty list.
        assertNull(manager.getAllChannels(null, "market"));
    }

    /**
     * Copies the items into a new ArrayList, which is the list type the manager's save methods
     * take.
     */
    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }

    private static OptionalGroupEntity group(String id, String type, String planId) {
        OptionalGroupEntity group = new OptionalGroupEntity();
        group.setGroupId(id);
        group.setGroupName("group " + id);
        group.setGroupType(type);
        group.setPlanid(planId);
        // "old" is a plan name that no stored plan carries, so a read showing a different name
        // proves the name comes from the plan table.
        group.setPlanname("old");
        return group;
    }

    /**
     * The ids are sorted, so an assertion can compare them without depending on the order the rows
     * come back in.
     */
    private static ArrayList<String> groupIds(ArrayList<OptionalGroupEntity> groups) {
        ArrayList<String> ids = new ArrayList<String>();
        for (OptionalGroupEntity group : groups) {
            ids.add(group.getGroupId());
        }
        Collections.sort(ids);
        return ids;
    }

    /**
     * Every field except the id, the priority and the tip flag is fixed, so the assertions can
     * check that the stored values round-trip.
     */
    private static AdMessageBean ad(String id, int priority, boolean tip) {
        AdMessageBean ad = new AdMessageBean();
        ad.setId(id);
        ad.setType("launch");
        ad.setPriority(priority);
        ad.setDuration(5);
        ad.setBeginTime("20200101000000");
        ad.setEndTime("20300101000000");
        ad.setNeedAdsTip(tip);
        return ad;
    }

    private static NewsFlashEntity flash(String id) {
        NewsFlashEntity news = new NewsFlashEntity();
        news.setId(id);
        news.setType("ks");
        return news;
    }

    private static MonitorNewsEntity monitor(String id) {
        MonitorNewsEntity news = new MonitorNewsEntity();
        news.setId(id);
        news.setType("news");
        news.setSource("src");
        // "0" is the starting collection flag that the collected-status update is compared
        // against.
        news.setCollection("0");
        return news;
    }

    /**
     * Accepts a list of any BaseNewsEntity subtype, so flash news and monitor news share this
     * helper.
     */
    private static ArrayList<String> newsIds(ArrayList<? extends com.elmeto.model.BaseNewsEntity> news) {
        ArrayList<String> ids = new ArrayList<String>();
        for (com.elmeto.model.BaseNewsEntity item : news) {
            ids.add(item.getId());
        }
        return ids;
    }

    private static ChannelBean channel(String id, boolean attented) {
        ChannelBean channel = new ChannelBean();
        channel.setChannelId(id);
        channel.setAttented(attented);
        return channel;
    }

    private static ArrayList<String> channelIds(ArrayList<ChannelBean> channels) {
        ArrayList<String> ids = new ArrayList<String>();
        for (ChannelBean channel : channels) {
            ids.add(channel.getChannelId());
        }
        return ids;
    }
}
