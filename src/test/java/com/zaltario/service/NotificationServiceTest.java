/*
 * Runs the app's push path against a local BackendServer. ReturningUserStart supplies the server,
 * launches the app as a stored user and cleans up after each test. startPush checks that the
 * launch asked for NotificationService, then builds and starts that service itself and lets the
 * main looper run. Notices are then sent with server.push, and posted polls the shadow
 * NotificationManager for the notifications they produce. Each tap is checked through the intents
 * saved in a notification's content PendingIntent, in the order of the back stack it opens.
 */
package com.zaltario.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import backend.BackendServer;

import com.common.utils.SharedPrefsUtil;
import com.example.uilibrary.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltario.view.LaunchActivity;
import com.zaltario.view.ReturningUserStart;
import com.zaltario.view.activity.ChatActivity;
import com.zaltario.view.activity.CompanyMonitorNoticesActivity;
import com.zaltario.view.activity.WebViewNewsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** The push service started at launch posts the server's notices; a tap opens their screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private Application app;
    /**
     * The server ReturningUserStart brings up; the tests push notices to a user's phone number
     * through it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ReturningUserStart.server(app);
    }

    @After
    public void tearDown() throws Exception {
        // Stops what setUp started, so the next test launches on a fresh state.
        ReturningUserStart.finish(app);
    }

    /** Launches as the user and runs the push service the launch started. */
    private ServiceController<NotificationService> startPush() throws Exception {
        // Only records the service start; the service is built below from the intent the launch
        // sent, with its extras.
        ReturningUserStart.launch(app, "13800000001");
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);
        // Gives the service time to connect before the tests push.
        ReturningUserStart.settle(1500);
        return service;
    }

    /**
     * Polls in 100 ms steps for up to 5 s and returns whatever has been posted by then. It does
     * not fail when fewer arrive, so callers assert the exact size; for example, posted(2) with
     * one notice waits the full 5 s and returns a list of 1.
     */
    private List<Notification> posted(int atLeast) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 5000;
        while (shadowOf(manager).getAllNotifications().size() < atLeast && System.currentTimeMillis() < end) {
            ReturningUserStart.settle(100);
        }
        return shadowOf(manager).getAllNotifications();
    }

    private static JsonObject notice(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    @Test
    public void aMonitorNoticeIsPostedAndItsTapOpensTheArticle() throws Exception {
        startPush();
        server.push("13800000001", notice("{\"pushtype\":\"monitor\",\"type\":\"news\",\"id\":\"N1002\",\"title\":\"南方能源子公司被列入失信被执行人名单\"}"));
        List<Notification> notes = posted(1);
        assertEquals(1, notes.size());
        // A monitor notice also sets the "monitor" flag and sends the "notification_action"
        // broadcast.
        assertTrue(SharedPrefsUtil.getBoolean2(app, "monitor", false));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "notification_action".equals(i.getAction())));

        // The tap opens a stack: LaunchActivity at the bottom, then the monitor notices list, then
        // the article on top.
        Intent[] tap = shadowOf(notes.get(0).contentIntent).getSavedIntents();
        assertEquals(LaunchActivity.class.getName(), tap[0].getComponent().getClassName());
        assertEquals(CompanyMonitorNoticesActivity.class.getName(), tap[1].getComponent().getClassName());
        Intent detail = tap[2];
        assertEquals(WebViewNewsActivity.class.getName(), detail.getComponent().getClassName());

        // Starting the article from the tap's own intent shows that its extras are enough to build
        // the page URL.
        WebViewNewsActivity article = Robolectric.buildActivity(WebViewNewsActivity.class, detail).setup().get();
        WebView page = article.findViewById(R.id.custom_webview);
        // The page is the server's newsDetail.html with the notice's type and id and the user's
        // phone as query parameters.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "newsDetail.html?type=news&id=N1002&user=13800000001"));
    }

    @Test
    public void aReplyNoticeOpensTheChatAndABadNoticeIsDropped() throws Exception {
        startPush();
        server.push("13800000001", notice("{\"pushtype\":\"reply\",\"title\":\"客服回复了您\"}"));
        List<Notification> notes = posted(1);
        assertEquals(1, notes.size());
        Intent[] tap = shadowOf(notes.get(0).contentIntent).getSavedIntents();
        assertEquals(ChatActivity.class.getName(), tap[1].getComponent().getClassName());
        // the chat is the top of the stack a tap opens, and the notice carries the time it came
        assertEquals(ChatActivity.class.getName(), tap[tap.length - 1].getComponent().getClassName());
        // The notification's time is the moment it arrived, within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - notes.get(0).when) < 60000);

        // a notice that is no JSON object, and one for another user, post nothing
        server.push("13800000001", new com.google.gson.JsonPrimitive("not a notice"));
        server.push("13800000002", notice("{\"pushtype\":\"system\",\"type\":\"other\",\"title\":\"x\"}"));
        ReturningUserStart.settle(1500);
        // A wait of the full 5 s that still finds the one earlier notification: both pushes above
        // were dropped.
        assertEquals(1, posted(2).size());
        // a system notice without a type is posted all the same
        server.push("13800000001", notice("{\"pushtype\":\"system\",\"title\":\"系统通知\"}"));
        assertEquals(2, posted(2).size());
    }

    @Test
    public void onHuaweiPhonesTheLaunchUsesHmsAndStartsNoPushService() throws Exception {
        // On this manufacturer the launch starts no NotificationService at all.
        ShadowBuild.setManufacturer("HUAWEI");
        ReturningUserStart.launch(app, "13800000001");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aForcedLogoutStopsThePushService() throws Exception {
        startPush();
        // A forced logout must stop the service the launch started.
        com.zaltario.manager.EdrDataManger.getInstance().forceLogout(app, "您的账号已在其他设备登录");
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
        assertFalse(stopped.getComponent().getClassName().isEmpty());
    }
}
