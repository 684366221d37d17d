/*
 * Runs one tort-news request on its own looper thread. init stores the UI handler, context and
 * parameters and builds a GetTortNews around the UI handler. start() then brings up the looper,
 * where onLooperPrepared creates the work handler and queues a single message. Handling that
 * message calls requestTortNews with the stored parameters.
 */
package com.zaltario.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elmeto.model.TortNewsParamEntity;
import com.zaltario.utils.GetTortNews;

public class GetTortNewsThread extends HandlerThread implements Handler.Callback {

    private Handler uiHandler;
    private Handler workHandler;
    private Context context;

    private TortNewsParamEntity params;

    private GetTortNews news;

    public GetTortNewsThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        workHandler = new Handler(getLooper(), this);
        // init must come before start(), or this throws on the new thread.
        if (uiHandler == null) {
            throw new IllegalArgumentException("Not set UIHandler!");
        }
        // The handler is new here, so this queues the one request that runs at startup.
        if (!workHandler.hasMessages(0x001000)) {
            workHandler.sendEmptyMessage(0x001000);
        }
    }

    public GetTortNewsThread init(Handler uiHandler, Context context, TortNewsParamEntity params) {
        this.uiHandler = uiHandler;
        this.context = context;
        this.params = params;
        news = new GetTortNews(this.context, this.uiHandler);
        return this;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg == null)
            return false;
        news.requestTortNews(params);

        return true;
    }

    @Override
    public boolean quitSafely() {
        // The GetTortNews built in init keeps the UI handler it was given, so clearing this field
        // does not reach it.
        uiHandler = null;
        return super.quitSafely();
    }
}
