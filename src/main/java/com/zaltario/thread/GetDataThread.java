/*
 * Loads company notices on its own looper thread and reports them to a UI handler. init sets the
 * UI handler and context before start(). startFetch then queues a request message. Each handled
 * message first sends the notices stored in SQLite for the current user, then asks the server
 * through RetrofitServiceImpl and forwards its Result with a what code mapped from the return
 * code. quitSafely clears the UI handler, after which results are not sent.
 */
package com.zaltario.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elmeto.datamanager.SqliteDataManager;
import com.elmeto.model.CompanyMessage;
import com.elmeto.model.Result;
import com.zaltario.net.http.RetrofitServiceImpl;
import com.zaltario.utils.Constants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class GetDataThread extends HandlerThread implements Handler.Callback {

    /**
     * Receives what 0 with the cached list and the server Result under the mapped what. It is null
     * after quitSafely.
     */
    private Handler uiHandler;


    private Handler workHandler;


    /**
     * The last list read from SQLite, written on this thread in handleMessage.
     */
    ArrayList<CompanyMessage> messages;

    private Context context;

    public GetDataThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // init must be called before start(), or this throws once the looper is ready.
        workHandler();
        if (uiHandler == null) {
            throw new IllegalArgumentException("Not set UIHandler!");
        }

    }

    /**
     * The handler on this thread's looper. getLooper() waits until the looper is ready, so a fetch
     * asked right after start() is queued, not lost.
     */
    private synchronized Handler workHandler() {
        if (workHandler == null) {
            workHandler = new Handler(getLooper(), this);
        }
        return workHandler;
    }

    /**
     * Sending is skipped when a fetch is already queued, so repeated calls before it runs give one
     * fetch.
     */
    public void startFetch() {
        if (!workHandler().hasMessages(0x001000)) {
            workHandler().sendEmptyMessage(0x001000);
        }
    }

    /**
     * Removes only queued fetches, so one already running still goes to the network. It does
     * nothing while workHandler has not been created.
     */
    public void cancelFetch() {
        if (workHandler != null) {
            workHandler.removeMessages(0x001000);
        }
    }

    /**
     * Must be called before start(). Returns this for chaining.
     */
    public GetDataThread init(Handler uiHandler, Context context) {
        this.uiHandler = uiHandler;
        this.context = context;

        return this;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Any non-null message starts the same cache read and fetch, whatever its what.
        if (msg == null)
            return false;
        //先本地获取
        messages = SqliteDataManager.getInstance(context)
                .getCompanyNotices(
                        //获取传递的userid
                        Constants.userId);
        // The data manager is closed right after this single read.
        SqliteDataManager.getInstance(context).close();
        if (uiHandler != null) {
            Message message = uiHandler.obtainMessage();
            message.obj = messages;
            message.what = 0;
            uiHandler.sendMessage(message);
        }
        //联网获取
        fetchData();

        return true;
    }

    @Override
    public boolean quitSafely() {
        // Cleared first, so replies arriving after quitting are not sent.
        uiHandler = null;
        return super.quitSafely();
    }


    public void fetchData() {
        RetrofitServiceImpl.getInstance(context).fetchCompanyMessages(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                // Only onNext sends anything, so an error or an empty stream leaves the UI with
                // just the cached list.
                handleResult((Result) o);
            }


            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }

            public void handleResult(Result<ArrayList<CompanyMessage>> obj) {
                if (obj != null) {
                    int what = 0;
                    Message msg = new Message();
                    String returncode = obj.getReturncode();
                    // "0" gives -1, "100" gives 4, "200" gives -5 and "400" gives -6. Any other
                    // code keeps 0, the same what the cached-list message uses.
                    if (returncode.equals("0")) {
                        what = -1;
                    } else if (returncode.equals("100")) {
                        what = 4;
                    } else if (returncode.equals("200")) {
                        what = -5;
                    } else if (returncode.equals("400")) {
                        what = -6;
                    }
                    msg.what = what;
                    msg.obj = obj;

                    if (uiHandler != null) {
                        uiHandler.sendMessage(msg);
                    }

                }
            }
        }, Constants.userId, Constants.userToken);
    }

}
