/*
 * Manages session data: a forced logout to the login screen, clearing the user's stored and
 * in-memory data, splitting optional groups into three static lists, clearing groups, and turning
 * items into JSON arrays of code and type. The instance is a lazily created singleton with no
 * fields, so the in-memory state these methods change lives in Constants. Screens are reached
 * through ViewManager's current activity rather than the context argument.
 */
package com.zaltario.manager;

import android.content.Context;
import android.content.Intent;

import com.common.utils.FileSizeUtil;
import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.ItemEntity;
import com.elmeto.model.OptionalGroupEntity;
import com.zaltario.service.NotificationService;
import com.zaltario.utils.Constants;
import com.zaltario.view.activity.LoginActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdrDataManger {

    private static EdrDataManger instance;

    public static EdrDataManger getInstance() {
        if (instance == null) {
            instance = new EdrDataManger();
        }
        return instance;
    }


    /**
     * 登录失效,跳转到登录界面
     */
    public void forceLogout(Context context, String info) {
        // Both the service stop and the login launch go through ViewManager's current activity;
        // the context parameter is not used.
        Intent startIntent = new Intent(ViewManager.getInstance()
                .getCurrentActivity(), NotificationService.class);
        ViewManager.getInstance().getCurrentActivity().stopService(startIntent);// 停止NotificationService

        // The phone number handed to the login screen is null when there is no current user or no
        // basic info.
        String username = null;
        if (Constants.currentUser != null)
            if (Constants.currentUser.getBasic_info() != null)
                username = Constants.currentUser.getBasic_info().getPhone();
        Intent intent = new Intent();
        intent.putExtra("phone", username);
        intent.putExtra("invalid", true);
        intent.putExtra("info", info);
        intent.setClass(ViewManager.getInstance().getCurrentActivity(), LoginActivity.class);
        ViewManager.getInstance().getCurrentActivity().startActivity(intent);
    }

    /**
     * 退出登录 清除本地数据
     */
    public void clearUserData(Context context) {
        // Stored user data is removed while Constants.userId still holds the id, because
        // deleteHotNews needs it; the id is cleared only at the end.
        SqliteDataManager.getInstance(context).clearUser();
        SqliteDataManager.getInstance(context).deleteHotNews(Constants.userId);
        SqliteDataManager.getInstance(context).close();
        //保存是否为第一次进入.
        // first_open_new is read before clearAll and written back after the image cache is cleared,
        // so it is the only preference this method sets again.
        boolean newUser = SharedPrefsUtil.
                getBoolean2(context, "first_open_new", false);
        SharedPrefsUtil.clearAll(context);
        // 清除缓存图片
        FileSizeUtil.clearCache(context);
        SharedPrefsUtil.saveBoolean(context, "first_open_new", newUser);
        //清除所有内存数据
        Constants.optionalGroups = null;
        Constants.optionalGroupsBackup = null;
        Constants.optionalGroupsTemp = null;
        if (Constants.filtersPrimary != null)
            Constants.filtersPrimary.clear();
        Constants.userId = null;
        Constants.userToken = null;
        Constants.currentUser = null;

    }

    /**
     * 保存可选分组的内容
     *
     * @param data
     */
    public void saveOptionalGroups(ArrayList<OptionalGroupEntity> data) {
        if (data == null) {
            return;
        }
        // Unlike DownLoadManager.classifyOptionalGroups, this split uses three lists: synchroState
        // goes to backup, noSynchroState to temp, and any other type to optionalGroups. A null
        // argument leaves all three lists unchanged.
        Constants.optionalGroups = new ArrayList<>();
        Constants.optionalGroupsBackup = new ArrayList<>();
        Constants.optionalGroupsTemp = new ArrayList<>();

        // 对分组进行分类
        for (int i = 0; i < data.size(); i++) {
            try {
                // A null group type throws NullPointerException here, which the clone catch does
                // not handle.
                if (data.get(i).getGroupType().equals(Constants.synchroState)) {
                    Constants.optionalGroupsBackup.add((OptionalGroupEntity) data.get(i).clone());
                } else if (data.get(i).getGroupType().equals(Constants.noSynchroState)) {
                    Constants.optionalGroupsTemp.add((OptionalGroupEntity) data.get(i).clone());
                } else {
                    Constants.optionalGroups.add((OptionalGroupEntity) data.get(i).clone());
                }

            } catch (CloneNotSupportedException e) {
                // A group whose clone fails is skipped and the rest are still classified.
                e.printStackTrace();
            }
        }
    }


    /**
     * 清除可选分组
     *
     * @param context
     * @param userId
     */
    public void clearOptionalGroups(Context context, String userId) {
        // The in-memory lists are emptied in place, while Constants.optionalGroups is left alone;
        // both group types are then deleted from the database for the given user.
        if (Constants.optionalGroupsBackup != null) {
            Constants.optionalGroupsBackup.clear();
        }
        if (Constants.optionalGroupsTemp != null) {
            Constants.optionalGroupsTemp.clear();
        }
        SqliteDataManager.getInstance(context).deleteGroupsByType(userId, Constants.noSynchroState);
        SqliteDataManager.getInstance(context).deleteGroupsByType(userId, Constants.synchroState);
        SqliteDataManager.getInstance(context).close();
    }

    /**
     * 将单个对象请求返回json格式数据
     *
     * @param itemEntity
     * @return
     */
    public static String itemToJson(ItemEntity itemEntity) {
        // Always returns a JSON array string: null gives "[]", and an item with code "a1" and type
        // "t" gives [{"code":"a1","type":"t"}].
        JSONArray jsonArray = new JSONArray();
        if (itemEntity == null) {
            return jsonArray.toString();
        }
        try {
            JSONObject object = new JSONObject();
            object.put("code", itemEntity.getCode());
            object.put("type", itemEntity.getType());
            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * 将多个对象请求返回json格式数据
     *
     * @param itemEntities
     * @return
     */
    public static String itemsToJson(ArrayList<ItemEntity> itemEntities) {
        JSONArray jsonArray = new JSONArray();
        if (itemEntities == null) {
            return jsonArray.toString();
        }
        try {
            // One object is added per item, in list order; if put throws partway, the array built
            // so far is still returned.
            for (int i = 0; i < itemEntities.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("code", itemEntities.get(i).getCode());
                object.put("type", itemEntities.get(i).getType());
                jsonArray.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }


}
