/*
 * Runs a feedback conversation screen: it loads the stored feedback messages for Constants.userId
 * from SQLite, shows them in a ListView through ChatAdapter, and lets the user send text or a
 * picture taken from the album or the camera. Each outgoing message is added to the shared datas
 * list as pending (state 3) before being uploaded with RetrofitServiceImpl. Network results come
 * back as android.os.Message codes to the handler, which updates datas, refreshes the adapter and
 * saves the list back to SQLite. A NotificationEvent from EventBus triggers a fresh fetch through
 * requestDataList, and datas is the single list every path reads and writes.
 */
package com.zaltario.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import application.EDRApplication;

import com.common.utils.FileSaveUtil;
import com.common.utils.Functions;
import com.common.utils.ImageCheckoutUtil;
import com.common.utils.NetworkUtils;
import com.common.utils.PictureUtil;
import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.FeedBackMessage;
import com.elmeto.model.Result;
import com.example.uilibrary.R;
import com.zaltario.adapter.ChatAdapter;
import com.zaltario.interfaces.eventbus.NotificationEvent;
import com.zaltario.manager.EdrDataManger;
import com.zaltario.manager.ViewManager;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;
import com.zaltario.utils.FileUtils;
import com.zaltario.utils.StringUtils;
import com.zaltario.view.clip.PreviewActivity;
import com.zaltario.widget.TitleBar;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.kymjs.chat.OnOperationListener;
import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;
import org.kymjs.chat.emoji.DisplayRules;
import org.kymjs.chat.widget.KJChatKeyboard;
import org.kymjs.kjframe.KJActivity;

/**
 * KJActivity drives setup by calling setRootView and then initWidget; the activity also supplies
 * its own title bar content and receives its clicks through the two TitleBar interfaces.
 */
public class ChatActivity extends KJActivity implements TitleBar.OnChildClickedListener, TitleBar.TitleCreator {

    /**
     * Request codes passed to startActivityForResult, used by onActivityResult to tell an album
     * pick from a camera capture.
     */
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 1;
    public static final int FROM_CAMERA = 2;
    private KJChatKeyboard box;
    private ListView mRealListView;
    private ChatAdapter adapter;
    private TitleBar mTitleBar;
    /**
     * Limit in bytes compared with ImageCheckoutUtil.getBitmapSize of a camera photo.
     */
    private final static int IMAGE_SIZE = 1024 * 100;// 100kb
    /**
     * Holds this activity so the photo click listener can open PreviewActivity with it.
     */
    private Context mcontext;//用于打开大图

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_chat);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        box = (KJChatKeyboard) findViewById(R.id.chat_msg_input_box);
        mRealListView = (ListView) findViewById(R.id.chat_listview);
        mRealListView.setSelector(android.R.color.transparent);
        mTitleBar = (TitleBar) findViewById(R.id.nav_title_bar);
        // Passing this twice makes the activity both the title creator (createTitleObj) and the
        // click listener (OnChildClick).
        mTitleBar.initTitle(this, this);
        initMessageInputToolBox();
        // The click listener is handed to the adapter so photo taps reach onPhotoClick with the
        // row position.
        adapter = new ChatAdapter(this, getOnChatItemClickListener());
        mRealListView.setAdapter(adapter);
        // Needed for onEventMainThread to receive NotificationEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Each database access in this class is followed by close on the same singleton, so the
        // history is read and the connection closed before any further use.
        ArrayList<FeedBackMessage> list = SqliteDataManager.getInstance(this).getFeedBackMessages(Constants.userId);
        SqliteDataManager.getInstance(this).close();
        // With stored history the list is shown as is; otherwise one local "reply" welcome message
        // is shown, which reaches the database only when a later save writes datas.
        if (list != null && list.size() > 0) {
            datas.addAll(list);
            adapter.refresh(list);
        } else {
            ArrayList<FeedBackMessage> welcomeList = new ArrayList<>();
            FeedBackMessage bean = new FeedBackMessage();
            bean.setType("reply");
            bean.setContent_text("您好，有什么可以帮到您的，欢迎和我们沟通，十分愿意为您效劳；");
            bean.setContent_type(0);
            // The 14-digit yyyyMMddHHmmss string is the raw time; formatDateShort turns it into
            // the display text that is also used when matching send results.
            bean.setEtime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            bean.setShowTime(Functions.formatDateShort(bean.getEtime()));
            // State 1 is the value the handler gives successfully sent messages; 3 marks pending
            // and 2 failed.
            bean.setState(1);
            bean.setReadstatus(true);
            welcomeList.add(bean);
            datas.addAll(welcomeList);
            adapter.refresh(welcomeList);
        }
        mcontext = this;

        if (FileUtils.requestStoragePermission(this)) {
            // 如果没有权限，直接返回，等待用户给予权限
            return;
        }

    }

    /**
     * 聊天输入框功能
     */
    private void initMessageInputToolBox() {
        // All input panel actions arrive here; sending text reuses sendImage with a null path, so
        // text and pictures take one path.
        box.setOnOperationListener(new OnOperationListener() {
            @Override
            public void send(String content) {
                sendImage(content, null);
            }

            @Override
            public void selectedFace(Faceicon content) {

            }

            @Override
            public void selectedEmoji(Emojicon emojicon) {
                // The emoji is appended as its text value to the edit box.
                box.getEditTextBox().append(emojicon.getValue());
            }

            @Override
            public void selectedBackSpace(Emojicon back) {
                // DisplayRules removes the last character or emoji from the edit box.
                DisplayRules.backspace(box.getEditTextBox());
            }

            @Override
            public void selectedFunction(int index) {
                // Function index 0 opens the album and 1 starts the camera; other indexes do
                // nothing.
                switch (index) {
                    case 0:
                        goToAlbum();
                        break;
                    case 1:        //进入拍照页面
                        // Storage permission is checked first because the photo is written to a
                        // file that is read back in onActivityResult.
                        if (FileUtils.requestStoragePermission(ViewManager.getInstance().getCurrentActivity())) {
                            // 如果没有权限，直接返回，等待用户给予权限
                            return;
                        }
                        // When the camera permission is missing the request is issued and false
                        // returned; nothing in this class resumes the capture once it is granted,
                        // so the user taps the camera entry again.
                        if (applyCameraPermission(Manifest.permission.CAMERA)) {
                            String status = Environment.getExternalStorageState();
                            if (Environment.MEDIA_MOUNTED.equals(status)) {
                                // camPicPath is set before the camera starts so onActivityResult
                                // can find the photo; onSaveInstanceState keeps it if the activity
                                // is recreated meanwhile.
                                camPicPath = FileUtils.newImageFilePath();
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); // 启动系统相机
                                Uri photoUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    photoUri = FileProvider.getUriForFile(ChatActivity.this, "com.lornevan.edr.fileprovider", new File(camPicPath));
                                } else {
                                    photoUri = Uri.fromFile(new File(camPicPath));
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 指定图片输出地址
                                startActivityForResult(intent, FROM_CAMERA); // 启动照相
                            } else {
                                EDRApplication.getInstance().toastUtils.showToast("请检查内存卡");
                            }
                        }
                        break;
                }
            }
        });

        // 将标准的表情添加到表情面板,如果没有表情可以不添加
        List<String> list = new ArrayList<String>();
        File file = new File("");
        if (file.isDirectory()) {
            for (File c : file.listFiles()) {
                if (!c.isHidden()) {
                    list.add(c.getAbsolutePath());
                }
            }
        }
        // The face list holds the absolute paths of non-hidden entries in the directory, and stays
        // empty when the path is not a directory.
        box.setFaceData(list);

        // Touching the message list closes the input panel and soft keyboard.
        mRealListView.setOnTouchListener(getOnTouchListener());
    }

    /**
     * 动态申请相机权限
     *
     * @param permissionName
     * @return
     */
    private boolean applyCameraPermission(String permissionName) {
        // Below Android M permissions are granted at install, so the method returns true without
        // checking; request code 0 is used for the prompt.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissionName) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{permissionName}, 0);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending camera file path across activity recreation, matched by
        // onRestoreInstanceState.
        outState.putString("camPicPath", camPicPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        camPicPath = savedInstanceState.getString("camPicPath");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open input panel and consumes the key; only when it is closed does
        // the activity handle back normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && box.isShow()) {
            box.hideLayout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToAlbum() {
        // Before KitKat a GET_CONTENT chooser is used, later a PICK over external images; both
        // report with REQUEST_CODE_GETIMAGE_BYSDCARD so one result branch handles them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    REQUEST_CODE_GETIMAGE_BYSDCARD);

        } else {// 19及以上的
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"),
                    REQUEST_CODE_GETIMAGE_BYSDCARD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed pickers and captures are ignored, leaving camPicPath unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_GETIMAGE_BYSDCARD && intent != null) {
            // 相册
            Uri data = intent.getData();
            if (data != null) {
                // The picked URI is turned into a file path with the kjframe FileUtils helper and
                // sent as a picture without a size check.
                sendImage(null, org.kymjs.kjframe.utils.FileUtils.uri2File(aty, data).getAbsolutePath());
            }
        } else if (requestCode == FROM_CAMERA) { // 拍照
            // The camera result is processed only when storage permission is present, since the
            // photo is read from camPicPath.
            if (!FileUtils.requestStoragePermission(this)) {

                FileInputStream is = null;
                try {
                    is = new FileInputStream(camPicPath);
                    File file = new File(camPicPath);
                    if (file.exists()) {
                        // The photo is decoded to measure its size; for example a bitmap of 300000
                        // bytes exceeds 102400 and goes to compressAndSendImage.
                        Bitmap bitmap = ImageCheckoutUtil.loadBitmapFromFile(camPicPath);

                        int size = ImageCheckoutUtil.getBitmapSize(bitmap);
                        // IMAGE_SIZE is 1024 * 100 = 102400 bytes. Larger photos are re-encoded
                        // into a new file by compressAndSendImage, and smaller ones are sent from
                        // the camera path as is.
                        if (size > IMAGE_SIZE) {
                            compressAndSendImage(camPicPath);
                            return;
                        } else {
                            sendImage(null, camPicPath);
                            return;
                        }
                    } else {
                        // The camera returned OK but no file exists at camPicPath.
                        EDRApplication.getInstance().toastUtils.showToast("该文件不存在!");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    // 收到通知事件后重新获取反馈消息
    @Subscribe
    public void onEventMainThread(NotificationEvent event) {
        // Without a user id the fetch is not attempted and a toast is shown.
        if (Constants.userId == null) {
            EDRApplication.getInstance().toastUtils.showToast("账户为空");
            return;
        }
        requestDataList();
    }

    /**
     * Builds an outgoing "advise" message; content gives a text message (type 0) and path a
     * picture (type 1), with path winning if both are given.
     */
    protected void sendImage(String content, String path) {
        if (FileUtils.requestStoragePermission(this)) {
            // 如果没有权限，直接返回，等待用户给予权限
            return;
        }
        Bitmap bitmap = null;
        FeedBackMessage bean = new FeedBackMessage();
        bean.setType("advise");

        if (content != null) {
            bean.setContent_text(content);
            bean.setContent_type(0);
        }

        if (path != null) {
            // The compressed bitmap is what gets uploaded, while the path is kept on the message
            // for display and preview.
            bitmap = PictureUtil.loadCompressedBitmap(path);
            bean.setContent_imageurl(path);
            bean.setContent_bitmap(bitmap);
            bean.setContent_type(1);
        }

        bean.setEtime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        bean.setShowTime(Functions.formatDateShort(bean.getEtime()));
        // The message starts as pending (3) and is added to datas before the upload so the handler
        // can later find this same object and update it.
        bean.setState(3);
        bean.setReadstatus(true);
        datas.add(bean);
        adapter.refresh(datas);
        // The same bean object is passed on, so the handler's result messages carry the entry that
        // already sits in datas.
        submitCommens(content, bitmap, bean);
    }

    /**
     * @param fileName
     * @descrp 压缩过大的图片，保存为新文件后发送
     */
    private void compressAndSendImage(String fileName) {
        try {
            // A new file path is made so the original photo stays untouched; the bitmap is
            // compressed, rotated, saved there and sent only if saving succeeded and the file
            // exists.
            String newFileName = FileUtils.newImageFilePath();

            Bitmap newBitmap = PictureUtil.loadCompressedBitmap(fileName);

            newBitmap = PictureUtil.rotateBitmap(newBitmap, newFileName);

            boolean result = FileSaveUtil.saveBitmap(newBitmap, newFileName);

            File file = new File(newFileName);

            if (file.exists() && result) {
                sendImage(null, newFileName);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while compressing, rotating or saving ends here with a toast and nothing
            // is sent.
            EDRApplication.getInstance().toastUtils.showToast("图片发送失败");
        }
    }

    /**
     * 隐藏聊天键盘
     */
    private View.OnTouchListener getOnTouchListener() {
        // Returning false lets the list still scroll and handle the touch after the panel is
        // hidden.
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                box.hideLayout();
                box.hideKeyboard(aty);
                return false;
            }
        };
    }

    /**
     * 点击图片打开大图浏览
     */
    private OnChatItemClickListener getOnChatItemClickListener() {
        return new OnChatItemClickListener() {
            @Override
            public void onTextClick(int position) {

            }

            @Override
            public void onFaceClick(int position) {

            }

            @Override
            public void onPhotoClick(int position) {

                // The position is bounds checked and rows without an image URL are ignored; after
                // a successful send the URL is the server path with the base prefix.
                if (datas != null && datas.size() > position && datas.get(position).getContent_imageurl() != null) {
                    PreviewActivity.showImagePreview(mcontext, datas.get(position).getContent_imageurl(), true);
                }
            }
        };
    }

    /**
     * ChatAdapter列表条目点击事件
     */
    public interface OnChatItemClickListener {

        void onTextClick(int position);

        void onFaceClick(int position);

        void onPhotoClick(int position);
    }

    @Override
    public boolean OnChildClick(View view) {
        // TitleBar views carry their layout id as the tag, which selects the action.
        int tag = (int) view.getTag();
        switch (tag) {
            case TitleBar.title_left_layout_id: // 返回
                finish();
                break;
            case TitleBar.title_right_layout_id: // 清空
                // Clearing deletes the user's stored messages and empties the shared list, so the
                // welcome message is not restored until the next start with no history.
                SqliteDataManager.getInstance(this).deleteFeedBackMessages(Constants.userId);
                SqliteDataManager.getInstance(this).close();
                datas.clear();
                adapter.refresh(datas);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void createTitleObj(Context context,
                               TitleBar.TitleObject titleObj) {
        titleObj.mStyle = 16404;
        titleObj.mLeftDrawable = getResources().getDrawable(R.drawable.icon_back);
        titleObj.mTitle_text = "反馈消息";
        titleObj.mRight_text = getString(R.string.clear);
        titleObj.mListener = this;
    }

    @Override
    public void getTitle(TitleBar title) {
        // Replaces the reference kept from initWidget with the one the title bar reports.
        mTitleBar = title;
    }

    // 照相页面返回的照相路径
    public String camPicPath = null;
    /**
     * The one list of shown messages: sendImage appends to it, the handler updates, trims and
     * saves it, and every adapter refresh is passed this list.
     */
    private ArrayList<FeedBackMessage> datas = new ArrayList<FeedBackMessage>();

    /**
     * Created with no Looper argument while the activity is being constructed on the main thread,
     * so handleMessage runs there and may touch the adapter and datas. Codes: -1 history fetched,
     * 0 no network, -8 timeout, -2 sent, -5 send failed, -6 forced logout. Codes 5 and -4 are
     * posted elsewhere but fall through to default.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int tag = msg.what;
            switch (tag) {
                case -1://获取数据成功
                    // For code -1 the object is the whole Result from requestDataList.
                    Result<ArrayList<FeedBackMessage>> data = (Result<ArrayList<FeedBackMessage>>) msg.obj;
                    // The fetched messages are appended to datas.
                    ArrayList<FeedBackMessage> datatList = data.getData();
                    if (datatList != null && datatList.size() > 0) {

                        datas.addAll(datatList);
                        // Keeps only the last Constants.listLimit entries, dropping the oldest
                        // ones from datas before it is refreshed and saved.
                        if (datas.size() > Constants.listLimit) {
                            // For example with 60 entries and a limit of 50, indexes 0 to 9 are
                            // removed and the newest 50 remain.
                            datas.subList(0, datas.size() - Constants.listLimit).clear();
                        }

                        adapter.refresh(datas);
                        SqliteDataManager.getInstance(ChatActivity.this).saveFeedBackMessages(true, datas, Constants.userId);
                        SqliteDataManager.getInstance(ChatActivity.this).close();
                    }
                    break;
                case 0://无网络
                    EDRApplication.getInstance().toastUtils.showToast(Constants.networkErrorMsg);
                    break;
                case -8://请求超时
                    EDRApplication.getInstance().toastUtils.showToast(Constants.requestTimeoutMsg);
                    break;
                case -2://成功
                    // For -2 the object is the message instance that sendImage added to datas.
                    FeedBackMessage message = (FeedBackMessage) msg.obj;
                    for (int i = 0; i < datas.size(); i++) {
                        // A row matches on equal text, or on equal image URL together with equal
                        // display time; the message object is itself in datas, so its own row
                        // always matches.
                        if ((message.getContent_text() != null && message.getContent_text().equals(datas.get(i).getContent_text()))
                                || (message.getContent_imageurl() != null && message.getContent_imageurl().equals(datas.get(i).getContent_imageurl())
                                && message.getShowTime() != null && message.getShowTime().equals(datas.get(i).getShowTime()))) {
                            // State is set on message itself, which is the object in datas, so
                            // that row shows as sent even though the loop may match other rows
                            // with the same text.
                            message.setState(1);
                            message.setSendSuccessful(true);
                            if (message.getContent_imageurl() != null) {
                                // The matched row's image URL becomes the server path from the
                                // response prefixed with what StringUtils.trimPathTail returns for
                                // Constants.currentBaseUrl.
                                datas.get(i).setContent_imageurl(StringUtils.trimPathTail(Constants.currentBaseUrl, message.getContent_imageurl()) + message.getContent_imageurl());
                            }
                        }
                    }
                    adapter.refresh(datas);
                    SqliteDataManager.getInstance(ChatActivity.this).saveFeedBackMessages(true, datas, Constants.userId);
                    SqliteDataManager.getInstance(ChatActivity.this).close();
                    break;
                case -5://失败
                    FeedBackMessage messagee = (FeedBackMessage) msg.obj;
                    for (int i = 0; i < datas.size(); i++) {
                        if ((messagee.getContent_text() != null && messagee.getContent_text().equals(datas.get(i).getContent_text()))
                                || (messagee.getContent_imageurl() != null && messagee.getContent_imageurl().equals(datas.get(i).getContent_imageurl())
                                && messagee.getShowTime() != null && messagee.getShowTime().equals(datas.get(i).getShowTime()))) {
                            // The failed message keeps its current image URL, which is the local
                            // path or the one copied from a response.
                            messagee.setState(2);
                            messagee.setSendSuccessful(false);
                            if (messagee.getContent_imageurl() != null) {
                                datas.get(i).setContent_imageurl(messagee.getContent_imageurl());
                            }
                            adapter.refresh(datas);
                        }
                    }
                    ArrayList<FeedBackMessage> saveList;
                    // The saved list is the first listLimit entries of the adapter's list; with 60
                    // entries and a limit of 50, indexes 0 to 49 are stored.
                    if (adapter.getDataList().size() > Constants.listLimit) {
                        saveList = new ArrayList<>(adapter.getDataList().subList(0, Constants.listLimit));
                    } else {
                        saveList = adapter.getDataList();
                    }
                    SqliteDataManager.getInstance(ChatActivity.this).saveFeedBackMessages(true, saveList, Constants.userId);
                    SqliteDataManager.getInstance(ChatActivity.this).close();
                    break;
                case -6://强制用户退出登录
                    Result<FeedBackMessage> result = (Result<FeedBackMessage>) msg.obj;
                    // For -6 the object is the full Result, and its info text is passed to the
                    // forced logout on the current activity.
                    EdrDataManger.getInstance().forceLogout(ViewManager.getInstance().getCurrentActivity(), result.getInfo());
                    break;
                default:
                    break;
            }
        }

        ;
    };

    public void requestDataList() {
        // Without a network code 0 is posted so the user sees the network error toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            return;
        }
        // The fetch result is handed to the handler rather than touching the views here.
        RetrofitServiceImpl.getInstance(this).feedBackMessages(new Observer<Result<ArrayList<FeedBackMessage>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Result<ArrayList<FeedBackMessage>> ec) {
                if (ec != null) {
                    android.os.Message msg = new android.os.Message();
                    // "0" maps to -1, "100" and "200" to 5, and "400" to -6.
                    if (ec.getReturncode().equals("0")) {
                        msg.what = -1;
                    } else if (ec.getReturncode().equals("100")) {
                        msg.what = 5;
                    } else if (ec.getReturncode().equals("200")) {
                        msg.what = 5;
                    } else if (ec.getReturncode().equals("400")) {
                        msg.what = -6;
                    }
                    msg.obj = ec;
                    // A return code outside the four listed leaves msg.what at its default 0,
                    // which the handler shows as the network error toast.
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, Constants.userId, Constants.userToken);
    }


    /**
     * 提交反馈消息（文字或图片）
     */
    public void submitCommens(final String content, final Bitmap bitmap, final FeedBackMessage message) {
        // No network posts -5 with the message, which marks it failed.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(-5, message));
            }
            return;
        }
        // For a text message the stream stays empty and an empty body is uploaded; pictures are
        // encoded as JPEG at quality 100.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        MediaType mt = MediaType.parse("multipart/form-data");
        RequestBody vFile = RequestBody.create(mt, baos.toByteArray());
        RetrofitServiceImpl.getInstance(NewMainActivity.mContext).submitFeedBack(new Observer<Result<FeedBackMessage>>() {
                                                 @Override
                                                 public void onSubscribe(Disposable disposable) {

                                                 }

                                                 @Override
                                                 public void onNext(Result<FeedBackMessage> ec) {
                                                     if (ec != null) {
                                                         android.os.Message msg = new android.os.Message();
                                                         // Code "0" becomes -2 (sent), "100" becomes -4 which
                                                         // the handler ignores, "200" becomes -5 (failed) and
                                                         // "400" becomes -6 (forced logout).
                                                         if (ec.getReturncode().equals("0")) {
                                                             msg.what = -2;
                                                         } else if (ec.getReturncode().equals("100")) {
                                                             msg.what = -4;
                                                         } else if (ec.getReturncode().equals("200")) {
                                                             msg.what = -5;
                                                         } else if (ec.getReturncode().equals("400")) {
                                                             msg.what = -6;
                                                         }

                                                         if (ec.getData() != null) {
                                                             // The server's image URL is copied onto the message
                                                             // before posting, so the handler's match on image
                                                             // URL compares the updated values.
                                                             message.setContent_imageurl(ec.getData().getContent_imageurl());
                                                         }
                                                         //发送成功或失败时传回消息本身，其余情况传回结果
                                                         if (ec.getReturncode().equals("0") || ec.getReturncode().equals("200")) {
                                                             msg.obj = message;
                                                         } else {
                                                             msg.obj = ec;
                                                         }
                                                         handler.sendMessage(msg);
                                                     }
                                                 }

                                                 @Override
                                                 public void onError(Throwable e) {
                                                     // Any request error marks the message failed through
                                                     // the same -5 path as a missing network.
                                                     handler.sendMessage(handler.obtainMessage(-5, message));
                                                 }

                                                 @Override
                                                 public void onComplete() {

                                                 }
                                             }, Constants.userId, Constants.userToken, content, vFile
        );
    }
}
