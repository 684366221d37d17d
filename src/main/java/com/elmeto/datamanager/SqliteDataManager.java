/*
 * Forwards reads and writes of users, groups, news caches, channels, notices, feedback, system
 * messages, filter settings, push plans, collections and ads to one shared EdrDataBaseHelper.
 * getInstance creates the single instance and takes the helper from the first context it receives.
 * Every other method needs that call first, because dbHelper is null until then. Many methods
 * check selected arguments for null and then return null, 0, false or nothing without reaching the
 * helper. Methods marked synchronized are serialized on the instance, while the others can run
 * alongside them.
 */
package com.elmeto.datamanager;

import android.content.Context;

import com.elmeto.model.AdMessageBean;
import com.elmeto.model.ChannelBean;
import com.elmeto.model.CompanyMessage;
import com.elmeto.model.FeedBackMessage;
import com.elmeto.model.FilterRootEntity;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.MonitorNewsEntity;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.elmeto.model.PushPlanEntity;
import com.elmeto.model.SystemMessage;
import com.elmeto.model.UserEntityNew;
import com.elmeto.sqlite.EdrDataBaseHelper;

import java.util.ArrayList;

public class SqliteDataManager {
    public static SqliteDataManager instance = null;
    /**
     * Static and set only in getInstance's first call; later contexts are ignored, so every call
     * shares the helper built from that first context.
     */
    private static EdrDataBaseHelper dbHelper;

    /**
     * The context matters only when instance is still null.
     */
    public static SqliteDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteDataManager();
            dbHelper = EdrDataBaseHelper.get(context);
        }
        return instance;
    }

    /**
     * 用户信息
     */
    public UserEntityNew getUser() {
        return dbHelper.queryUser();
    }

    public void saveUser(UserEntityNew user) {
        dbHelper.insertUser(user);
    }

    public void updateUser(UserEntityNew user) {
        dbHelper.updateUser(user);
    }

    public void clearUser() {
        dbHelper.clearUser();
    }

    /**
     * Same as saveUser: a user without an account is not stored.
     */
    public void insertUser(UserEntityNew user) {
        dbHelper.insertUser(user);
    }

    /**
     * Same as clearUser: removes the stored user of every account.
     */
    public void clearUsers() {
        dbHelper.clearUser();
    }

    /**
     * parentId is passed through without a null check.
     */
    public ArrayList<ItemEntity> getInsOrKeyByGroupId(String parentId) {
        return dbHelper.queryInsOrKeyByGroupID(parentId);
    }

    public void deleteGroupNews(String parentId) {
        dbHelper.deleteGroupNews(parentId);
    }

    public void saveTitles(String userId, ArrayList<OptionalGroupEntity> titles, boolean isFromTitleList) {
        // An empty list also returns early, so the helper never receives an empty title list.
        if (userId == null || titles == null || titles.size() == 0) {
            return;
        }
        dbHelper.insertTitles(userId, titles, isFromTitleList);
    }

    public void updateGroupsForUser(String userId, ArrayList<OptionalGroupEntity> titles) {
        if (userId == null) {
            return;
        }
        // Only the user is checked; titles may reach the helper as null.
        dbHelper.updateGroupsByUser(userId, titles);
    }

    /**
     * Returns 0 for a null user without calling the helper; otherwise it passes back the helper's
     * result.
     */
    public long insertGroupTitle(String userId, OptionalGroupEntity group) {
        if (userId == null) {
            return 0;
        }
        return dbHelper.insertTitle(userId, group);
    }

    /**
     * Writes the group as the server returned it: its row is updated, or inserted when the user has
     * no group with this id. Returns 0 for a null user or group, without calling the helper.
     */
    public long updateGroup(OptionalGroupEntity group, String userId) {
        if (userId == null || group == null) {
            return 0;
        }
        // Uses the same insertTitle call as insertGroupTitle, adding only the null-group check.
        return dbHelper.insertTitle(userId, group);
    }

    /**
     * No null checks; group and name go straight to the helper, as in the head-image and total
     * updates below.
     */
    public long updateGroupName(OptionalGroupEntity group, String newGroupName) {
        return dbHelper.updateGroupName(group, newGroupName);
    }

    public long updateGroupHeadImageUrl(OptionalGroupEntity group, String headUrl) {
        return dbHelper.updateGroupHeadImageUrl(group, headUrl);
    }

    public long updateGroupTotal(String userId, OptionalGroupEntity group) {
        return dbHelper.updateGroupTotal(userId, group);
    }

    /**
     * Only group is checked; userId goes through even when null, and a null group reads as a total
     * of 0.
     */
    public int getGroupTotal(String userId, OptionalGroupEntity group) {
        if (group == null) {
            return 0;
        }
        return dbHelper.queryGroupToal(userId, group);
    }

    public void deleteGroup(String userId, String groupId) {
        dbHelper.deleteGroup(userId, groupId);
    }

    public void deleteGroupsByType(String userId, String type) {
        dbHelper.deleteGroupsByType(userId, type);
    }

    public void updateGroupRemarker(OptionalGroupEntity group, String remarker) {
        dbHelper.updateGroupRemarker(group, remarker);
    }

    /**
     * Single-group form; updatePushStatuses below uses the list overload of the same helper
     * method.
     */
    public long updateGroupPushStatus(String userId, OptionalGroupEntity group) {
        if (group == null) {
            return 0;
        }
        return dbHelper.updateGroupPushStatus(userId, group);
    }

    /**
     * Synchronized, unlike the single-group form above, so two batch updates through this instance
     * never interleave.
     */
    public synchronized void updatePushStatuses(String userId, ArrayList<OptionalGroupEntity> groups) {
        if (userId == null) {
            return;
        }
        dbHelper.updateGroupPushStatus(userId, groups);
    }

    public OptionalGroupEntity getGroupBySubId(String userId, String subId) {
        if (userId == null || subId == null) {
            return null;
        }
        return dbHelper.queryGroupBySubid(userId, subId);
    }

    public ArrayList<OptionalGroupEntity> getTitlesByUser(String userId) {
        if (userId == null) {
            return null;
        }
        return dbHelper.queryTitlesByUser(userId);
    }

    /**
     * Closes the shared helper but keeps instance and dbHelper, so later calls go through the same
     * helper object.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * parentId is not checked, and the helper's boolean is returned as is.
     */
    public synchronized boolean deleteInsOrKeyByGroup(String parentId) {
        return dbHelper.deleteInsOrKeyByGroupId(parentId);
    }

    /**
     * Only category is checked; userId, newsFlashId and newsList go through even when null,
     * reordered for the helper.
     */
    public synchronized void saveNewsFlash(ArrayList<NewsFlashEntity> newsList, String userId, String newsFlashId, String category) {
        if (category == null) {
            return;
        }
        dbHelper.insertNewsForNewsFlash(userId, newsFlashId, category, newsList);
    }

    /**
     * No guards: both ids reach the helper as given.
     */
    public synchronized void deleteNewsFlashCache(String userId, String newsFlashId) {
        dbHelper.deleteDataToCacheForNewsFlash(userId, newsFlashId);
    }

    /**
     * Only category is checked; the ids are passed as given, in the same order saveNewsFlash uses.
     */
    public synchronized ArrayList<NewsFlashEntity> queryNewsFlashCache(String userId, String newsFlashId, String category) {
        if (category == null) {
            return null;
        }
        return dbHelper.queryNewsFromCacheForNewsFlash(userId, newsFlashId, category);
    }

    /**
     * Requires both ids; hotNewsList may still be null.
     */
    public synchronized void insertHotNewsFlash(String userId, String newsFlashId, ArrayList<NewsFlashEntity> hotNewsList) {
        if (userId == null || newsFlashId == null) {
            return;
        }
        dbHelper.insertHotNewsForNewsFlash(userId, newsFlashId, hotNewsList);
    }

    public synchronized ArrayList<NewsFlashEntity> queryHotNewsFlash(String userId, String newsFlashId) {
        if (userId == null || newsFlashId == null) {
            return null;
        }
        return dbHelper.queryHotNewsForNewsFlash(userId, newsFlashId);
    }

    /**
     * All four keys must be non-null; news is passed as given.
     */
    public synchronized void updateHotStatus(String userId, String newsFlashId, String newsId, String category, NewsFlashEntity news) {
        if (userId == null || newsFlashId == null || newsId == null || category == null) {
            return;
        }
        dbHelper.updateHotStatus(userId, newsFlashId, newsId, category, news);
    }

    public synchronized void deleteHotNews(String userId) {
        if (userId == null) {
            return;
        }
        dbHelper.deleteHotNews(userId);
    }

    /**
     * Only monitorType is checked; arguments go to the helper as (userId, moid, monitorId,
     * monitorType, newsList).
     */
    public synchronized void insertMonitorNews(ArrayList<MonitorNewsEntity> newsList, String userId, String moid, String monitorId, String monitorType) {
        if (monitorType == null) {
            return;
        }
        dbHelper.insertNewsForMonitor(userId, moid, monitorId, monitorType, newsList);
    }

    /**
     * Three-argument overload of the helper's monitor cache delete; no arguments are checked.
     */
    public synchronized void deleteMonitorNewsCache(String userId, String moid, String monitorType) {
        dbHelper.deleteNewsToCacheForMonitor(userId, moid, monitorType);
    }

    /**
     * Four-argument overload that adds newsId; no arguments are checked.
     */
    public synchronized void deleteMonitorNewsCacheById(String userId, String moid, String monitorType,
                                                        String newsId) {
        dbHelper.deleteNewsToCacheForMonitor(userId, moid, monitorType, newsId);
    }

    /**
     * Two-argument overload taking the user and mid; no arguments are checked.
     */
    public synchronized void deleteMonitorNewsCacheByUser(String userId, String mid) {
        dbHelper.deleteNewsToCacheForMonitor(userId, mid);
    }

    /**
     * Returns null only for a null monitorType; the other ids reach the helper unchecked.
     */
    public synchronized ArrayList<MonitorNewsEntity> queryMonitorNewsCache(String userId, String moid, String monitorId,
                                                                           String monitorType) {
        if (monitorType == null) {
            return null;
        }
        return dbHelper.queryNewsFromCacheForMonitor(userId, moid, monitorId, monitorType);
    }

    public synchronized void clearNewsCacheForAccount(String userId, String newsFlashId) {
        dbHelper.clearNewsCacheByUserAccount(userId, newsFlashId);
    }

    /**
     * Passes (userId, newsFlashId, newsId, category, collectedStatus) positionally to the helper,
     * without checks.
     */
    public synchronized void updateCollectedStatus(String userId, String newsFlashId, String newsId,
                                                   String category, String collectedStatus) {
        dbHelper.updateNewsCollectedStatus(userId, newsFlashId, newsId, category, collectedStatus);
    }

    /**
     * Same as updateCollectedStatus, with its arguments in the order the helper takes them.
     */
    public synchronized void updateCollectionStatus(String newsId, String newsType, String pagerType,
                                                    String collectedStatus, String userId) {
        // Passes (newsId, newsType, pagerType, collectedStatus, userId) to the same five-string
        // helper method, so each position holds a different value than in updateCollectedStatus;
        // the two cannot stand in for each other.
        dbHelper.updateNewsCollectedStatus(newsId, newsType, pagerType, collectedStatus, userId);
    }

    /**
     * Only userId is checked; csList and account_id pass through, and the helper takes (csList,
     * userId, account_id).
     */
    public synchronized void saveChannels(ArrayList<ChannelBean> csList, String userId, String account_id) {
        if (userId == null) {
            return;
        }
        dbHelper.insertAllChannels(csList, userId, account_id);
    }

    /**
     * This read and the two below return null for a null userId and forward account_id even when
     * it is null.
     */
    public synchronized ArrayList<ChannelBean> getAllChannels(String userId, String account_id) {
        if (userId == null) {
            return null;
        }
        return dbHelper.queryAllChannels(userId, account_id);
    }

    public synchronized ArrayList<ChannelBean> getUnattentedChannels(String userId, String account_id) {
        if (userId == null) {
            return null;
        }
        return dbHelper.queryUnAttentedChannels(userId, account_id);
    }

    public synchronized ArrayList<ChannelBean> getAttentedChannels(String userId, String account_id) {
        if (userId == null) {
            return null;
        }
        return dbHelper.queryAttentedChannels(userId, account_id);
    }

    public synchronized ArrayList<CompanyMessage> getCompanyNotices(String account_id) {
        if (account_id == null) {
            return null;
        }
        return dbHelper.queryCompanyNotices(account_id);
    }

    /**
     * Only userId is checked; cns may reach the helper as null.
     */
    public synchronized void saveCompanyNotices(String userId, ArrayList<CompanyMessage> cns) {
        if (userId == null) {
            return;
        }
        dbHelper.insertCompanyNotices(userId, cns);
    }

    /**
     * The list form calls deleteCompanyNotice and the single form below calls
     * deleteSingleCompanyNotice; both skip a null account_id.
     */
    public synchronized void deleteCompanyNotices(String account_id, ArrayList<CompanyMessage> cns) {
        if (account_id == null) {
            return;
        }
        dbHelper.deleteCompanyNotice(account_id, cns);
    }

    public synchronized void deleteCompanyNotice(String account_id, CompanyMessage cn) {
        if (account_id == null) {
            return;
        }
        dbHelper.deleteSingleCompanyNotice(account_id, cn);
    }

    /**
     * The list and single update forms map to updateCompanyNotice and updateSingleCompanyNotice,
     * with the same account guard.
     */
    public synchronized void updateCompanyNotices(String account_id, ArrayList<CompanyMessage> cns) {
        if (account_id == null) {
            return;
        }
        dbHelper.updateCompanyNotice(account_id, cns);
    }

    public synchronized void updateCompanyNotice(String account_id, CompanyMessage cm) {
        if (account_id == null) {
            return;
        }
        dbHelper.updateSingleCompanyNotice(account_id, cm);
    }

    /**
     * Returns 0 for a null account_id, the same value as no unread notices.
     */
    public synchronized int countUnreadCompanyNotices(String account_id) {
        if (account_id == null) {
            return 0;
        }
        return dbHelper.countUnreadCompanyNotice(account_id);
    }

    /**
     * 意见反馈
     */
    public synchronized ArrayList<FeedBackMessage> getFeedBackMessages(String account_id) {
        if (account_id == null) {
            return null;
        }
        return dbHelper.queryFeedBackDatas(account_id);
    }

    public synchronized void saveFeedBackMessages(boolean isFromMessage,
                                                  ArrayList<FeedBackMessage> news, String account_id) {
        // Both the account and the list must be non-null; isFromMessage is forwarded unchanged.
        if (account_id == null || news == null) {
            return;
        }
        dbHelper.insertFeedBackDatas(isFromMessage, news, account_id);
    }

    public synchronized void deleteFeedBackMessages(String account_id) {
        if (account_id == null) {
            return;
        }
        dbHelper.deleteFeedBackDatas(account_id);
    }

    //系统消息
    public synchronized int countUnreadSystemMessages(String account_id) {
        if (account_id == null) {
            return 0;
        }
        return dbHelper.countUnreadSystemDatas(account_id);
    }

    public synchronized ArrayList<SystemMessage> getSystemMessages(String account_id) {
        if (account_id == null) {
            return null;
        }
        return dbHelper.querySystemDatas(account_id);
    }

    public synchronized void saveSystemMessages(String account_id, ArrayList<SystemMessage> news) {
        if (account_id == null) {
            return;
        }
        dbHelper.insertSystemDatas(account_id, news);
    }

    public synchronized void deleteSystemMessages(String account_id) {
        if (account_id == null) {
            return;
        }
        dbHelper.deleteSystemDatas(account_id);
    }

    public synchronized void markSystemMessagesRead(String account_id) {
        if (account_id == null) {
            return;
        }
        // The helper is closed right after the status update; later calls still go through the
        // same dbHelper object.
        dbHelper.updateSystemStatus(account_id);
        dbHelper.close();
    }

    //意见反馈消息
    public synchronized int countUnreadFeedback(String account_id) {
        if (account_id == null) {
            return 0;
        }
        return dbHelper.countUnreadFeedback(account_id);
    }

    public synchronized void markFeedbackRead(String account_id) {
        if (account_id == null) {
            return;
        }
        // Same close-after-update order as markSystemMessagesRead.
        dbHelper.updateFeedbackStatus(account_id);
        dbHelper.close();
    }

    /**
     * No null checks and not synchronized, unlike the push-plan methods below.
     */
    public void saveFilterSetting(
            String userId,
            String pushPlanId,
            String pushType,
            ArrayList<FilterRootEntity> insOrKeys
    ) {
        dbHelper.insertFilterSetting(userId, pushPlanId, pushType, insOrKeys);
    }

    /**
     * Same as saveFilterSetting.
     */
    public void saveFilterSettings(
            String userId,
            String pushPlanId,
            String pushType,
            ArrayList<FilterRootEntity> insOrKeys
    ) {
        dbHelper.insertFilterSetting(userId, pushPlanId, pushType, insOrKeys);
    }

    public ArrayList<FilterRootEntity> getFilterSetting(
            String userId,
            String pushPlanId,
            String pushType
    ) {
        // Reads with the same (userId, pushPlanId, pushType) triple that saveFilterSetting writes
        // with.
        return dbHelper.queryFilterSetting(userId, pushPlanId, pushType);
    }

    public void deleteFilterSettingById(String userId, String pushPlanId, String pushType) {
        dbHelper.deleteFilterSettingById(userId, pushPlanId, pushType);
    }

    public void clearPartCache() {
        dbHelper.clearPartCacheData();
    }

    /**
     * List overload of insertPushPlan; savePushPlan and insertPlan call the single-plan overload.
     */
    public synchronized void savePushPlans(String userId, ArrayList<PushPlanEntity> pps) {
        if (userId == null) {
            return;
        }
        dbHelper.insertPushPlan(userId, pps);
    }

    public synchronized void savePushPlan(String userId, PushPlanEntity pp) {
        if (userId == null) {
            return;
        }
        dbHelper.insertPushPlan(userId, pp);
    }

    public synchronized ArrayList<PushPlanEntity> getPushPlans(String userId) {
        if (userId == null) {
            return null;
        }
        return dbHelper.queryPushPlan(userId);
    }

    public synchronized void deletePushPlan(String userId, PushPlanEntity pp) {
        if (userId == null) {
            return;
        }
        dbHelper.deleteSinglePushPlan(userId, pp);
    }

    /**
     * Stores one plan, replacing a stored plan with the same id. A null user is skipped.
     */
    public synchronized void insertPlan(String userId, PushPlanEntity pp) {
        if (userId == null) {
            return;
        }
        dbHelper.insertPushPlan(userId, pp);
    }

    /**
     * Removes the stored plan with this id; planName only names it. A null user or plan id is
     * skipped.
     */
    public synchronized void deletePlan(String userId, String planId, String planName) {
        if (userId == null || planId == null) {
            return;
        }
        // Only id and name are set; every other field keeps PushPlanEntity's constructor defaults.
        PushPlanEntity pp = new PushPlanEntity();
        pp.setPlanid(planId);
        pp.setPlanname(planName);
        dbHelper.deleteSinglePushPlan(userId, pp);
    }

    /**
     * Only userId is checked; ppId and newName may be null, here and in updatePushPlanStatus.
     */
    public synchronized void updatePushPlanName(String userId, String ppId, String newName) {
        if (userId == null) {
            return;
        }
        dbHelper.updatePushPlanName(userId, ppId, newName);
    }

    public synchronized void updatePushPlanStatus(String userId, String ppId, String status) {
        if (userId == null) {
            return;
        }
        dbHelper.updatePushPlanStatus(userId, ppId, status);
    }

    //收藏新闻
    public synchronized void saveCollectedNews(String newsId, String collectType, String userId) {
        // All three values must be non-null for insert, delete and the isNewsCollected check; the
        // helper takes them as (newsId, type, userId).
        if (newsId == null || userId == null || collectType == null) {
            return;
        }
        dbHelper.insertCollectedNews(newsId, collectType, userId);
    }

    public synchronized void deleteCollectedNews(String newsId, String collectType, String userId) {
        if (newsId == null || userId == null || collectType == null) {
            return;
        }
        dbHelper.deleteCollectedNews(newsId, collectType, userId);
    }

    public synchronized boolean isNewsCollected(String newsId, String newsFlashType, String userId) {
        if (newsId == null || userId == null || newsFlashType == null) {
            // false also covers a call skipped for a null argument.
            return false;
        }
        return dbHelper.isExistNewsInCollections(newsId, newsFlashType, userId);
    }

    /**
     * 广告位
     */
    public synchronized void saveAdMessages(String userId, ArrayList<AdMessageBean> amList) {
        // A null list is skipped as well; an empty list still reaches the helper.
        if (userId == null || amList == null) {
            return;
        }
        dbHelper.insertAdMessages(userId, amList);
    }

    public synchronized ArrayList<AdMessageBean> getAdMessages(String userId) {
        if (userId == null) {
            return null;
        }
        return dbHelper.queryAllAdMessageByUser(userId);
    }
}
