/*
 * Turns a JSON push payload into a posted notification whose tap opens a stack of activities
 * chosen by the payload's push type. showNotification parses the payload into NotifyParamEntity
 * and builds a base notification, through a high-importance channel on API 26+. It then fills in
 * sound, auto-cancel, a title-only custom layout and a one-shot PendingIntent. After posting, it
 * sends the "notification_action" broadcast. It also writes a boolean flag keyed by the push type
 * into SharedPrefsUtil, and a system push of the add or delete type sends an extra binding-status
 * broadcast. The class holds no per-call state; the static instance is only a shared entry point.
 */
package com.zaltario.view.activity.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.model.NotifyParamEntity;
import com.example.uilibrary.R;
import com.zaltario.utils.Constants;
import com.zaltario.utils.JsonParseUtil;
import com.zaltario.view.LaunchActivity;
import com.zaltario.view.activity.ChatActivity;
import com.zaltario.view.activity.CompanyMonitorNoticesActivity;
import com.zaltario.view.activity.SystemNoticeActivity;
import com.zaltario.view.activity.WebViewNewsActivity;

import java.util.Random;

public class ShowNotificationReceiver {

    /**
     * Channel id and name used whenever showNotification runs on API 26+; creating a channel with
     * an existing id does not add a second channel.
     */
    public static final String channelID = "channel_qyyjt";
    public static final String channelName = "是否允许通知";

    private static ShowNotificationReceiver instance;

    private static final String TAG = "RepeatReceiver";


    /**
     * Created on first call without locking; since the class has no instance fields, every
     * instance behaves the same.
     */
    public static ShowNotificationReceiver getInstance(){

        if (instance == null){
            instance = new ShowNotificationReceiver();
        }

        return instance;
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showNotification(Context context, String data) {

        // If the payload does not parse to an entity, nothing is posted and no broadcast is sent.
        NotifyParamEntity entity = JsonParseUtil.parseNotifyParam(data);
        if (entity == null) {
            return;
        }
        NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // Creates or refreshes the channel as a side effect and returns a notification already
            // bound to that channel id.
            notification = createNotificationChannel(context,manager);
        } else {
            notification = new Notification(R.drawable.icon_edr,"企业预警通",System.currentTimeMillis());
        }


        if(notification != null) {
            //声音
            notification.defaults = Notification.DEFAULT_SOUND;
            // Plain assignment replaces any flags the builder set, leaving only auto-cancel so a
            // tap removes the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = R.drawable.icon_edr;
            //优先级高的图标会显示在最上面
            notification.priority = Notification.PRIORITY_HIGH;

            //连接首页地址
            Intent launch = new Intent(context, LaunchActivity.class);
            // A timestamp action keeps this intent from matching one held by an earlier
            // PendingIntent.
            launch.setAction(String.valueOf(System.currentTimeMillis()));
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            // Tells LaunchActivity which pager to open first, using the shared Constants keys.
            bundle.putString(Constants.initialPagerKey, Constants.mePagerKey);
            launch.putExtras(bundle);


            //连接到监控页面
            Intent page = new Intent();

            //连接到详情页面
            Intent detail = new Intent();


            //存储通知类型
            SharedPrefsUtil.saveBoolean(context, entity.getPushtype(), true);


            // 监控通知：monitor
            // 回复通知：reply
            // 系统通知：system
            // 系统通知-多企业监控：multi_monitor
            if (entity.getPushtype() != null && entity.getPushtype().equals("monitor")) {

                // Monitor pushes get three levels: launch, the monitor notice list, and the detail
                // page on top.
                page.setClass(context, CompanyMonitorNoticesActivity.class);
                page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                page.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The detail page receives the entity's type and id to pick what it shows.
                detail.putExtra("type", entity.getType());
                detail.putExtra("id", entity.getId());
                detail.setClass(context, WebViewNewsActivity.class);
                detail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            } else if (entity.getPushtype() != null && entity.getPushtype().equals("reply")) {

                // Reply pushes set no detail target, so the stack stops at the chat page.
                page.setClass(context, ChatActivity.class);
                page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                page.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


            } else if (entity.getPushtype() != null && entity.getPushtype().equals("system")) {

                // System pushes open the system notice list; only add or delete types also trigger
                // the binding broadcast below.
                page.setClass(context, SystemNoticeActivity.class);
                page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                page.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                //绑定成功或删除成功后 通知菜单栏刷新状态
                if (Constants.finDeleteAction.equals(entity.getType())
                        || Constants.finAddAction.equals(entity.getType())) {
                    // Tells listeners of "binding_status_action" to refresh, passing the type.
                    // A system push without a type sends no broadcast.
                    Intent bindingIntent = new Intent("binding_status_action");
                    bindingIntent.putExtra("bindingstatus", entity.getType());
                    context.sendBroadcast(bindingIntent);
                }

            } else if (entity.getPushtype() != null && entity.getPushtype().equals("multi_monitor")) {

                // Multi-company monitor pushes reuse the monitor list without a detail page.
                page.setClass(context, CompanyMonitorNoticesActivity.class);
                page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                page.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            }


            // Array order is the back stack: launch at the bottom, then page, then detail on top
            // when it has a target; the top intent is the screen a tap shows.
            Intent[] allIntent = detail.getComponent() != null
                    ? new Intent[]{launch, page, detail} : new Intent[]{launch, page};


            //根据 Flags 不同而规则不同
            // Random().nextInt(Integer.MAX_VALUE) 是随机值，这样可以给每条通知单独设定打开页面，互不影响
            notification.contentIntent = PendingIntent.getActivities(context, new Random().nextInt(Integer.MAX_VALUE),
                    allIntent, PendingIntent.FLAG_ONE_SHOT);


            // The custom layout replaces the builder's default content, so only the title set here
            // is shown in the body.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);

            // A null title leaves the text view empty.
            remoteViews.setTextViewText(R.id.news_title, entity.getTitle());
            notification.contentView = remoteViews;


            //第二个参数不同，通知栏可以同时存在多条通知
            manager.notify(new Random().nextInt(Integer.MAX_VALUE), notification);

            //修改通知角标
            sendBroadCast(context);
        }
    }

    /**
     * Sent after every posted notification; the intent carries only an action and no extras.
     */
    public void sendBroadCast(Context context) {

        Intent intent = new Intent();
        intent.setAction("notification_action");
        context.sendBroadcast(intent);
    }

    /**
     * Registers the channel at IMPORTANCE_HIGH on each call, then builds a minimal notification on
     * it with a fixed content text, the app icon and the current time.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification createNotificationChannel(Context context,NotificationManager manager) {

            //创建渠道
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);

            //创建通知
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,channelID);
            // This content text is hidden once showNotification sets contentView.
            notificationBuilder.setContentText("企业预警通");
            notificationBuilder.setSmallIcon(R.drawable.icon_edr);
            notificationBuilder.setWhen(System.currentTimeMillis());
            return notificationBuilder.build();
    }
}
