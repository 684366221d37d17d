/*
 * Builds the app's popup windows through static factory methods. Each method passes its arguments
 * unchanged to one constructor of a popup class and returns the new instance, so choosing a method
 * only chooses the popup type and the constructor overload. No state is kept between calls.
 * Nothing here shows, positions or dismisses a popup; the caller does that with the returned
 * object.
 */
package com.zaltario.utils;

import android.content.Context;
import android.view.View;

import com.elmeto.model.CommonFilterItemEntity;
import com.elmeto.model.NewsFlashEntity;
import com.elmeto.model.ShareNewsParamEntity;
import com.zaltario.view.activity.WebViewActivity;
import com.zaltario.view.activity.WebViewNewsActivity;
import com.zaltario.view.popwindow.ActivitySharePopupWindows;
import com.zaltario.view.popwindow.CommonFilterPopupWindows;
import com.zaltario.view.popwindow.GroupSharePopupWindows;
import com.zaltario.view.popwindow.NewsSharePopupWindows;
import com.zaltario.view.popwindow.NewsTipPopunWindows;

import java.util.ArrayList;

/**
 * EDR PopupWindows 工具类
 */
public class EdrPopupUtil {

    /**
     * 创建分享群组弹出框
     */
    public static GroupSharePopupWindows createGroupSharePopup(Context context, View view,
                                                               String mGroupId, String mGroupName) {
        // The group share popup takes only the group id and the group name, along with the same
        // context and view pair that every factory here passes.
        return new GroupSharePopupWindows(context, view, mGroupId, mGroupName);
    }

    /**
     * 创建分享活动弹出框
     */
    public static ActivitySharePopupWindows createActivitySharePopup(Context context, View view,
                                                                     String mActivityId, String mGroupId, String mFavoriteStatus, String mActivityTitle, String mActivityUrl) {
        // The argument order must match the constructor exactly: activity id, group id, favorite
        // status, title, then URL. All five are Strings, so swapping two of them still compiles.
        return new ActivitySharePopupWindows(context, view, mActivityId, mGroupId, mFavoriteStatus, mActivityTitle, mActivityUrl);
    }

    /**
     * 创建分享资讯弹出框
     */
    public static NewsSharePopupWindows createNewsSharePopup(Context context, View view,
                                                             String mNewsId, String mGroupID, String mFavoriteStatus) {
        // This five-argument news share variant differs from the six-argument overload further
        // down only in leaving out the group name.
        return new NewsSharePopupWindows(context, view, mNewsId, mGroupID, mFavoriteStatus);
    }

    /**
     * 创建分享资讯弹出框
     */
    public static NewsSharePopupWindows createNewsFlashSharePopup(Context context, View view,
                                                                  String mNewsId, String mGroupID, NewsFlashEntity newsFlashParamsEntity) {
        // It builds the same popup class as the plain news share. Java picks this constructor
        // overload because of the NewsFlashEntity argument, which stands where the favorite status
        // string would be.
        return new NewsSharePopupWindows(context, view, mNewsId, mGroupID, newsFlashParamsEntity);
    }

    /**
     * 创建分享WebView资讯弹出框
     */
    public static NewsSharePopupWindows createWebNewsSharePopup(Context context, View view,
                                                                WebViewActivity.WebHandler handler,
                                                                String mNewsId, String paramsArray, String mGroupID, String mFavoriteStatus) {
        // It takes the WebHandler type nested in WebViewActivity plus a paramsArray string, so it
        // works only with that activity's handler.
        return new NewsSharePopupWindows(context, view, handler, mNewsId, paramsArray, mGroupID, mFavoriteStatus);
    }

    /**
     * 创建分享WebView资讯弹出框
     */
    public static NewsSharePopupWindows createWebNewsParamSharePopup(Context context, View view,
                                                                     WebViewNewsActivity.WebHandler handler,
                                                                     ShareNewsParamEntity newsParamEntity) {
        // It uses the WebHandler nested in WebViewNewsActivity, which is a different type from the
        // one above, and passes all share fields in one ShareNewsParamEntity.
        return new NewsSharePopupWindows(context, view, handler, newsParamEntity);
    }

    /**
     * 创建分享资讯弹出框
     */
    public static NewsSharePopupWindows createNewsSharePopup(Context context, View view,
                                                             String mNewsId, String mGroupID, String mGroupName, String mFavoriteStatus) {
        // This overload of createNewsSharePopup also carries the group name, and Java selects it
        // by its six parameters.
        return new NewsSharePopupWindows(context, view, mNewsId, mGroupID, mGroupName, mFavoriteStatus);
    }

    /**
     * 创建公共筛选条件弹出框
     */
    public static CommonFilterPopupWindows createCommonFilterPopup(Context context, View view,
                                                                   ArrayList<CommonFilterItemEntity> datalist, CommonFilterPopupWindows.PopType type,
                                                                   boolean mIsCheck, String mShowText) {
        // The filter popup receives the item list by reference, not as a copy, together with a
        // PopType, a check flag and the text to show.
        return new CommonFilterPopupWindows(context, view, datalist, type, mIsCheck, mShowText);
    }

    /**
     * 创建资讯提示弹出框
     */
    public static NewsTipPopunWindows createNewsTipPopup(Context context, View view, int mIsCheck) {
        // Here the check value is an int, not the boolean used by the filter popup above.
        return new NewsTipPopunWindows(context, view, mIsCheck);
    }

}
