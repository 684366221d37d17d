/*
 * Robolectric tests that drive the account screens reached from the main screen's me tab against
 * the stub backend. They check that edits, terminal bindings, feedback and notices reach both the
 * server's data and the phone's stored user. Each test logs in through MeStart.main with a given
 * phone and reaches a screen in one of two ways: it taps me-tab rows and collects the started
 * screen with MeStart.next, or it builds the activity directly. Between steps it calls
 * MeStart.settle, so background requests and the UI updates they post finish before the asserts
 * read server data, the SQLite user or Constants.currentUser. setUp takes the server from
 * MeStart.server(), and tearDown calls MeStart.cleanUp after each test.
 */
package com.zaltario.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.UserEndpoints;

import com.common.utils.SharedPrefsUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.example.uilibrary.R;
import com.zaltario.utils.Constants;
import com.zaltario.view.LaidOut;
import com.zaltario.thread.GetDataThread;
import com.zaltario.view.MeStart;
import com.zaltario.view.clip.ClipPictureActivity;
import com.zaltario.widget.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import org.kymjs.chat.widget.KJChatKeyboard;

/** The account screens the me tab opens, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Stub backend; tests both change its data() to set up a case and read it back to see what the
     * app sent.
     */
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = MeStart.server();
        app = RuntimeEnvironment.getApplication();
        // Grants storage and camera permissions before any screen opens, so screens that read
        // pictures or use the camera find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        MeStart.cleanUp();
    }

    /**
     * Logs in as the phone, scrolls the given row of the me tab's fragment into view and taps it.
     * It returns the main activity, so the caller can take the screen the tap started with
     * MeStart.next.
     */
    private Activity meTabRow(String phone, int row) throws Exception {
        NewMainActivity main = MeStart.main(phone);
        LaidOut.tap(LaidOut.scrolledTo(MeStart.meTab(main).getView().findViewById(row)));
        return main;
    }

    /** A real PNG file, as a gallery or camera leaves one. */
    private static File picture() throws Exception {
        // Each call writes a new temporary file.
        File f = File.createTempFile("pic", ".png");
        // 60x60 RGB image whose green channel rises with the column: x = 0 gives 0x3366cc, x = 1
        // gives 0x3367cc and x = 59 gives 0x33a1cc, so the red byte is never touched and the
        // picture is not one flat colour.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) image.setRGB(x, y, 0x3366cc + x * 256);
        }
        javax.imageio.ImageIO.write(image, "png", f);
        return f;
    }

    /** The text of the app's toast (its own view, whose text the next message replaces). */
    private static String toast() {
        // Reads the text view inside the latest toast's own layout by R.id.toast_message. A step
        // that showed no toast fails here with a NullPointerException rather than an assertion
        // message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    private static void titleRight(Activity a) {
        // Taps the right-hand area of the screen's TitleBar, the action these tests use to submit
        // an editor's input.
        LaidOut.tap(((TitleBar) a.findViewById(R.id.nav_title_bar)).right_bar_layout);
    }

    @Test
    public void theProfileEditsReachTheServerAndTheStoredUser() throws Exception {
        Activity main = meTabRow("13800000001", R.id.layout_userinfos);
        UserDetailActivity detail = MeStart.next(main, UserDetailActivity.class);
        // User 13800000001's stored nickname and membership line as the stub server serves them.
        assertEquals("示例用户", ((TextView) detail.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("VIP会员(2027.12.31)", ((TextView) detail.findViewById(R.id.tv_usertype)).getText().toString());

        LaidOut.tap(detail.findViewById(R.id.layout_nickname));
        UserEditerSubActivity editor = MeStart.next(detail, UserEditerSubActivity.class);
        ((EditText) editor.findViewById(R.id.ev_content)).setText("新昵称");
        // Submits the new nickname, then waits for the request. After that the editor should be
        // finishing, and both the server record and the SQLite user should hold the new name.
        titleRight(editor);
        MeStart.settle(1500);
        assertTrue(editor.isFinishing());
        assertEquals("新昵称", server.data().users.get("13800000001").nickname);
        assertEquals("新昵称", SqliteDataManager.getInstance(app).getUser().getBasic_info().getNickname());

        // the avatar: the album picker answers with the picture's content Uri -> clip screen -> upload
        Uri album = Uri.parse("content://media/external/images/media/54");
        byte[] png = java.nio.file.Files.readAllBytes(picture().toPath());
        // Registers the PNG bytes behind the content Uri, so the activity's read of the album
        // result through the ContentResolver gets a real image; each open gets a fresh stream.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(album, () -> new java.io.ByteArrayInputStream(png));
        Intent picked = new Intent().setData(album);
        // Hands the album answer straight to the screen, as the system would after the picker
        // returns.
        detail.onActivityResult(0, Activity.RESULT_OK, picked);
        // The detail screen answers by starting the clip screen for a result; Robolectric only
        // records that start, so the test builds the clip activity from the recorded intent.
        Intent toClip = shadowOf(detail).getNextStartedActivityForResult().intent;
        ClipPictureActivity clip = org.robolectric.Robolectric.buildActivity(ClipPictureActivity.class, toClip).setup().visible().get();
        // Polls up to 20 rounds, roughly 2 s of looper time plus settles, until the clip view has
        // a drawable; tapping confirm earlier would have no picture to clip.
        for (int i = 0; i < 20 && ((android.widget.ImageView) clip.findViewById(R.id.clip_photo)).getDrawable() == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // frames: the picture is sized at the first draw
            MeStart.settle(100);
        }
        LaidOut.tap(clip.findViewById(R.id.clip_confirm));
        // Delivers the clip screen's result code and intent back to the detail screen by hand,
        // since Robolectric does not route results between built activities.
        detail.onActivityResult(2, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        MeStart.settle(2000);
        String head = server.data().users.get("13800000001").headUrl;
        // The upload is stored under a path that starts with the user's phone; the message
        // argument shows the actual path if it does not.
        assertTrue(head, head.startsWith("images/head_13800000001"));
        // The in-memory current user gets the same head URL as the server.
        assertEquals(head, Constants.currentUser.getBasic_info().getUserHeadUrl());
    }

    @Test
    public void settingsClearTheCacheButKeepTheServerAndLogOut() throws Exception {
        Activity main = meTabRow("13800000001", R.id.my_setting_layout);
        UserSettingActivity settings = MeStart.next(main, UserSettingActivity.class);
        // Stores an unrelated preference just before clearing, so the test can see that clearing
        // removes it.
        SharedPrefsUtil.saveString(app, "some_cache", "x");
        android.view.View root = settings.getWindow().getDecorView();
        LaidOut.tap(row(root, R.id.layout_clearcache, "清除缓存"));
        assertEquals("0MB", ((TextView) settings.findViewById(R.id.cachesize)).getText().toString());
        // Clearing keeps the domminName preference holding the server's base URL; only other
        // preferences go.
        assertEquals(server.baseUrl(), SharedPrefsUtil.getString2(app, "domminName", null));
        assertEquals(null, SharedPrefsUtil.getString2(app, "some_cache", null));

        LaidOut.tap(row(root, R.id.agreement_layout, "用户协议"));
        Intent about = shadowOf(settings).getNextStartedActivity();
        // The agreement page is opened with its URL built from the server's base URL in the
        // "param" extra.
        assertEquals(server.baseUrl() + "about/agreement.html", about.getStringExtra("param"));

        TextView logout = (TextView) LaidOut.scrolledTo(settings.findViewById(R.id.logout));
        assertEquals("退出登录", logout.getText().toString());
        LaidOut.tap(logout);
        Intent login = shadowOf(settings).getNextStartedActivity();
        // The login screen may be started from the application context rather than the settings
        // activity, so both recorded queues are checked.
        if (login == null) login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout removes the stored user.
        assertEquals(null, SqliteDataManager.getInstance(app).getUser());
    }

    @Test
    public void bindAndUnbindATerminalChangesTheLevel() throws Exception {
        // User 13800000002 starts with no terminal account, as the empty finUser checked in a
        // later test shows.
        Activity main = meTabRow("13800000002", R.id.my_terminal_bingding_layout);
        TerminalBindingActivity binding = MeStart.next(main, TerminalBindingActivity.class);
        ((EditText) binding.findViewById(R.id.termial_account)).setText("fin_basic");
        ((EditText) binding.findViewById(R.id.termial_password)).setText("123456");
        // Binding with the right password records fin_basic on the server, and the binding screen
        // moves on to the terminal screen that shows it.
        LaidOut.tap(binding.findViewById(R.id.binding_blue));
        MeStart.settle(1500);
        assertEquals("fin_basic", server.data().users.get("13800000002").finUser);
        TerminalActivity terminal = MeStart.next(binding, TerminalActivity.class);
        assertEquals("fin_basic", ((TextView) terminal.findViewById(R.id.termial_account)).getText().toString());

        LaidOut.tap(terminal.findViewById(R.id.deletebinding));
        android.app.Dialog tips = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        MeStart.settle(200);
        // The two-button tips dialog: its title, the question and its two buttons, nothing else.
        assertEquals("删除提示\n确定解除绑定吗？\n取消\n确定\n", AccountJobsTest.shownText(tips));
        // Confirming the dialog clears the binding on the server and drops the level to 普通用户; the
        // terminal screen then leads back to the binding screen.
        LaidOut.tap(tips.findViewById(R.id.confirm));
        MeStart.settle(1500);
        assertEquals("", server.data().users.get("13800000002").finUser);
        assertEquals("普通用户", Constants.currentUser.getLv_info().getLv_type());
        assertNotNull(MeStart.next(terminal, TerminalBindingActivity.class));
    }

    /** The push service the launch started, running (as the system runs it), so that the server's notices arrive. */
    private void runPushService() throws Exception {
        // Drains the application's queue of started services until the push service turns up;
        // services recorded before it are consumed and dropped.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getComponent().getClassName().equals(com.zaltario.service.NotificationService.class.getName())) {
                // Robolectric only records startService, so the test creates the service and
                // delivers one start command itself, letting it receive the server's notices.
                org.robolectric.Robolectric.buildService(com.zaltario.service.NotificationService.class, started).create().startCommand(0, 1);
                MeStart.settle(1000);
                return;
            }
        }
        // Reached when the queue empties without the push service.
        throw new AssertionError("the launch started no push service");
    }

    @Test
    public void feedbackTextAndPictureAreStoredOnTheServer() throws Exception {
        Activity main = meTabRow("13800000001", R.id.my_commens_section_layout);
        // The push service must run before messages are sent, because the replies at list
        // positions 2 and 4 are fetched on its notices.
        runPushService();
        ChatActivity chat = MeStart.next(main, ChatActivity.class);
        KJChatKeyboard box = chat.findViewById(R.id.chat_msg_input_box);
        box.getEditTextBox().setText("请问如何导出分组？");
        // Taps the third child of the keyboard's first child row, the control that sends the typed
        // text.
        LaidOut.tap(((android.view.ViewGroup) box.getChildAt(0)).getChildAt(2));
        MeStart.settle(1500);
        // Feeds a file Uri of a fresh picture back under the chat's own gallery request code, as
        // the picker would.
        chat.onActivityResult(ChatActivity.REQUEST_CODE_GETIMAGE_BYSDCARD, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture())));
        MeStart.settle(2000);
        // UserEndpoints.chats holds what each phone posted: entry 0 is the typed question and
        // entry 2 carries the uploaded picture's image key.
        com.google.gson.JsonArray talk = UserEndpoints.chats.get("13800000001");
        assertEquals("请问如何导出分组？", talk.get(0).getAsJsonObject().get("content").getAsString());
        String image = talk.get(2).getAsJsonObject().get("image").getAsString();
        // The picture's key must be one of the images the server stored.
        assertTrue(server.data().images.containsKey(image));
        // the welcome, then each message and the reply its notice fetched
        ListView list = chat.findViewById(R.id.chat_listview);
        // Five items: welcome, question, reply, picture, reply.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("已收到您的反馈，客服会尽快回复您。", ((com.elmeto.model.FeedBackMessage) list.getAdapter().getItem(2)).getContent_text());
        assertEquals("已收到您的图片，客服会尽快回复您。", ((com.elmeto.model.FeedBackMessage) list.getAdapter().getItem(4)).getContent_text());
        // the question, its answer and the picture are rows on the screen
        assertTrue(LaidOut.rows(list).size() >= 3);
        assertNotNull(LaidOut.text(list, "请问如何导出分组？"));
    }

    @Test
    public void systemNoticesComeFromTheServer() throws Exception {
        NewMainActivity main = MeStart.main("13800000001");
        LaidOut.tap(((com.zaltario.view.fragment.UsersViews.UserInfoFragment) MeStart.meTab(main)).mTitleBar.findViewById(R.id.right_bar_layout)); // the mail icon
        UserNoticesActivity notices = MeStart.next(main, UserNoticesActivity.class);
        LaidOut.tap(notices.findViewById(R.id.layout_system_notices));
        SystemNoticeActivity system = MeStart.next(notices, SystemNoticeActivity.class);
        MeStart.settle(1500);
        RecyclerView list = system.findViewById(R.id.rv_system_message);
        // Before any pull, the adapter holds exactly the server's notices.
        assertEquals(server.data().notices.size(), list.getAdapter().getItemCount());
        // every notice is a row on the screen, showing its text
        java.util.List<android.view.View> rows = LaidOut.rows(list);
        assertEquals(server.data().notices.size(), rows.size());
        // Looks each server notice's text up anywhere in the list rather than in row i, so this
        // checks presence only; order is checked after the second pull.
        for (int i = 0; i < rows.size(); i++) {
            String content = server.data().notices.get(i).getAsJsonObject().get("content").getAsString();
            assertNotNull(content, LaidOut.text(list, content));
        }

        // a pull brings the notices not given yet: none, then a new one
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) system.findViewById(R.id.refreshLayout)).autoRefresh();
        MeStart.settle(1500);
        assertEquals(server.data().notices.size(), list.getAdapter().getItemCount());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the pull's header closes
        // Appends notice S7003 on the server; the second pull must bring it in, raising the count
        // by one.
        server.data().notices.add(com.google.gson.JsonParser.parseString(
                "{\"id\":\"S7003\",\"title\":\"服务时间调整\",\"content\":\"客服周末在线。\",\"time\":\"2024-03-06 08:00:00\"}"));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) system.findViewById(R.id.refreshLayout)).autoRefresh();
        MeStart.settle(1500);
        assertEquals(server.data().notices.size(), list.getAdapter().getItemCount());
        // the rows stand newest first
        rows = LaidOut.rows(list);
        // Expected texts by row position: the notice just added comes first, then the older ones
        // newest first.
        String[] newestFirst = {"客服周末在线。", "监控分组支持分享。", "本周六凌晨进行系统维护。"};
        for (int i = 0; i < newestFirst.length; i++) assertNotNull(newestFirst[i], LaidOut.text(rows.get(i), newestFirst[i]));
    }

    @Test
    public void companyAlertNoticesAreTheNewsOfTheGroupsMembers() throws Exception {
        NewMainActivity main = MeStart.main("13800000001");
        LaidOut.tap(((com.zaltario.view.fragment.UsersViews.UserInfoFragment) MeStart.meTab(main)).mTitleBar.findViewById(R.id.right_bar_layout)); // the mail icon
        UserNoticesActivity notices = MeStart.next(main, UserNoticesActivity.class);
        // 企业公告 opened, closed and opened again: first the server's notices, then the same ones from the phone's store
        for (int opened = 0; opened < 2; opened++) {
            LaidOut.tap(notices.findViewById(R.id.layout_company_notices));
            // Builds the screen from the intent the notices screen recorded when the row was
            // tapped.
            org.robolectric.android.controller.ActivityController<CompanyMonitorNoticesActivity> screen = org.robolectric.Robolectric
                    .buildActivity(CompanyMonitorNoticesActivity.class, shadowOf(notices).getNextStartedActivity()).setup();
            MeStart.settle(1500);
            RecyclerView list = screen.get().findViewById(R.id.monitor_Recycler);
            // the news naming members of the groups with push on: 重点关注 (华东制造, 南方能源) and the
            // followed terminal group 终端-债券发行人 (北辰城投); 城投 has push off
            assertEquals(4, list.getAdapter().getItemCount());
            java.util.List<android.view.View> rows = LaidOut.rows(list);
            assertNotNull(LaidOut.text(rows.get(0), "华东制造租赁涉诉，涉案金额3000万元"));
            assertNotNull(LaidOut.text(rows.get(0), "涉及组合：重点关注"));
            assertNotNull(LaidOut.text(rows.get(0), "华东制造股份有限公司"));
            assertNotNull(LaidOut.text(rows.get(1), "涉及组合：终端-债券发行人"));
            // Runs the full teardown so the second pass opens a new screen instance.
            screen.pause().stop().destroy();
            MeStart.settle(1000);
        }
        // the screen's fetch asked before its thread's looper is ready (the thread held at that point) is kept
        final java.util.List<Object> stored = new java.util.ArrayList<>();
        // Collects the payload of each message with what == 0 that the thread posts to the main
        // looper.
        GetDataThread thread = new GetDataThread("notices").init(new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == 0) stored.add(msg.obj);
            }
        }, app);
        // Holding the thread's monitor across start and startFetch makes the fetch request arrive
        // before the new thread can get through any block synchronized on itself.
        synchronized (thread) {
            thread.start();
            thread.startFetch();
        }
        MeStart.settle(1500);
        // Stops the thread's looper once its delivery has been handled.
        thread.quitSafely();
        // The early request still yields exactly one delivery, carrying the four notices.
        assertEquals(1, stored.size());
        assertEquals(4, ((java.util.List<?>) stored.get(0)).size());
    }

    /** The row of the given id, shown and holding its label. */
    private static android.view.View row(android.view.View root, int id, String label) {
        // Asserts the label lies inside the row, so a tap lands on the intended row; a miss fails
        // with the label as the message.
        android.view.View row = root.findViewById(id);
        assertNotNull(label, LaidOut.text(row, label));
        return row;
    }

    @Test
    public void aTokenReplacedByAnotherLoginForcesTheLogoutWhereverItIsAnswered() throws Exception {
        NewMainActivity main = MeStart.main("13800000001");
        // Issues a new token for the logged-in user on the server, so the token the phone holds is
        // replaced.
        server.data().issueToken(server.data().users.get("13800000001"));
        android.content.Intent intent = new android.content.Intent(main, SystemNoticeActivity.class);
        // The notices screen's first request is answered as a replaced token, and the screen sends
        // the user to the login screen.
        SystemNoticeActivity notices = org.robolectric.Robolectric.buildActivity(SystemNoticeActivity.class, intent).setup().get();
        MeStart.settle(1500);
        Intent login = shadowOf(notices).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries the invalid flag and the message shown to the user.
        assertTrue(login.getBooleanExtra("invalid", false));
        assertEquals("您的账号已在其他设备登录，请重新登录", login.getStringExtra("info"));
    }

    @Test
    public void anEmptyFieldIsNotSentAndAWrongTerminalPasswordBindsNothing() throws Exception {
        MeStart.main("13800000002");
        // Opens the company editor directly and submits without typing anything.
        Intent edit = new Intent(app, UserEditerSubActivity.class).putExtra("tag", UserEditerSubActivity.COMPANY_TAG);
        UserEditerSubActivity editor = org.robolectric.Robolectric.buildActivity(UserEditerSubActivity.class, edit).setup().get();
        titleRight(editor);
        MeStart.settle(500);
        // An empty field shows the toast and leaves the editor open, with nothing sent.
        assertEquals("没有输入内容，请重新填写", toast());
        assertFalse(editor.isFinishing());

        TerminalBindingActivity binding = org.robolectric.Robolectric.buildActivity(TerminalBindingActivity.class).setup().get();
        ((EditText) binding.findViewById(R.id.termial_account)).setText("fin_basic");
        ((EditText) binding.findViewById(R.id.termial_password)).setText("654321");
        LaidOut.tap(binding.findViewById(R.id.binding_blue));
        MeStart.settle(1500);
        assertEquals("终端账号或密码错误", toast());
        assertEquals("", server.data().users.get("13800000002").finUser);
    }

    @Test
    public void aTerminalBoundElsewhereIsTakenOverOnlyAfterTheUserConfirms() throws Exception {
        MeStart.main("13800000002");
        TerminalBindingActivity binding = org.robolectric.Robolectric.buildActivity(TerminalBindingActivity.class).setup().get();
        ((EditText) binding.findViewById(R.id.termial_account)).setText("fin_demo");
        ((EditText) binding.findViewById(R.id.termial_password)).setText("123456");
        LaidOut.tap(binding.findViewById(R.id.binding_blue));
        MeStart.settle(1500);
        // fin_demo is still held by user 13800000001 after the first tap, so nothing moves before
        // the confirmation.
        assertEquals("fin_demo", server.data().users.get("13800000001").finUser);
        android.app.Dialog tips = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming the takeover moves fin_demo to 13800000002, clears it from the other user and
        // updates the current user.
        LaidOut.tap(tips.findViewById(R.id.confirm));
        MeStart.settle(1500);
        assertEquals("fin_demo", server.data().users.get("13800000002").finUser);
        assertEquals("", server.data().users.get("13800000001").finUser);
        assertEquals("fin_demo", Constants.currentUser.getFin_info().getFin_user());
    }

    @Test
    public void aNewPhoneBoundToAnotherAccountIsToldAndTheOldPhoneStays() throws Exception {
        MeStart.main("13800000001");
        UserPhoneEditorActivity editor = org.robolectric.Robolectric.buildActivity(UserPhoneEditorActivity.class).setup().get();
        // step 1: the old phone's code
        LaidOut.tap(editor.findViewById(R.id.old_getVerification));
        MeStart.settle(1000);
        ((EditText) editor.findViewById(R.id.old_verificationcode)).setText(server.lastCode("13800000001"));
        MeStart.settle(200);
        LaidOut.tap(LaidOut.scrolledTo(editor.findViewById(R.id.old_confirm_blue)));
        MeStart.settle(1500);
        // step 2: a new phone that user 13800000002 holds
        ((TextView) editor.findViewById(R.id.new_phone)).setText("13800000002");
        MeStart.settle(200);
        LaidOut.tap(editor.findViewById(R.id.new_getVerification));
        MeStart.settle(1000);
        ((EditText) editor.findViewById(R.id.new_verificationcode)).setText(server.lastCode("13800000002"));
        MeStart.settle(200);
        LaidOut.tap(LaidOut.scrolledTo(editor.findViewById(R.id.new_confirm_blue)));
        MeStart.settle(1500);
        // The change is refused with a toast, the editor stays open, and both the server and the
        // SQLite user keep the old phone.
        assertEquals("该手机号已绑定其他账号", toast());
        assertFalse(editor.isFinishing());
        assertEquals("13800000001", server.data().users.get("13800000001").phone);
        assertEquals("13800000001", SqliteDataManager.getInstance(app).getUser().getBasic_info().getPhone());
    }

    @Test
    public void unbindingATerminalTheServerNoLongerHoldsShowsItsAnswer() throws Exception {
        MeStart.main("13800000001");
        TerminalActivity terminal = org.robolectric.Robolectric.buildActivity(TerminalActivity.class).setup().get();
        // Clears the binding on the server behind the open screen, so the unbind request gets the
        // server's error answer.
        server.data().users.get("13800000001").finUser = "";
        LaidOut.tap(terminal.findViewById(R.id.deletebinding));
        MeStart.settle(200);
        LaidOut.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        MeStart.settle(1500);
        // The server's message is shown as a toast, and the current user's level stays VIP会员.
        assertEquals("未绑定该终端账号", toast());
        assertEquals("VIP会员", Constants.currentUser.getLv_info().getLv_type());
    }
}
