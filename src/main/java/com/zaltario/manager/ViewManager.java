package com.zaltario.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zaltario.utils.Constants;
import com.zaltario.view.activity.NewMainActivity;

import java.io.File;
import java.util.Stack;

/**
 * The stack of open activities. Every screen adds itself when created and removes itself when
 * destroyed; the last one added is the current (top) activity.
 */
public class ViewManager {

    private static ViewManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static ViewManager getInstance() {
        if (instance == null) {
            instance = new ViewManager();
        }
        return instance;
    }

    /**
     * Puts the activity on top. An activity already on the stack is moved to the top, so it is
     * never held twice.
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The activity on top of the stack, or null when none is open.
     */
    public Activity getCurrentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.lastElement();
    }

    /**
     * The topmost main screen on the stack, or null when none is open.
     */
    public NewMainActivity getMainActivity() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity instanceof NewMainActivity) {
                return (NewMainActivity) activity;
            }
        }
        return null;
    }

    /**
     * Finishes every activity above the given one, which then becomes the current activity. When
     * the given activity is not on the stack (or is null), nothing is finished.
     */
    public void backToActivity(Activity activity) {
        if (activity == null || !activityStack.contains(activity)) {
            return;
        }
        while (!activityStack.isEmpty() && activityStack.lastElement() != activity) {
            Activity top = activityStack.pop();
            if (!top.isFinishing()) {
                top.finish();
            }
        }
    }

    /**
     * Finishes every open activity and empties the stack.
     */
    public void releaseViews() {
        while (!activityStack.isEmpty()) {
            Activity top = activityStack.pop();
            if (!top.isFinishing()) {
                top.finish();
            }
        }
    }

    /**
     * Brings the given main screen back to the front; its resume then handles the share link
     * stored under "shareUrl". Without a main screen the link stays stored for its next start.
     */
    public void handleShareUrl(Context mainContext) {
        if (mainContext == null) {
            return;
        }
        Intent intent = new Intent(mainContext, mainContext.getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mainContext.startActivity(intent);
    }

    /**
     * The page address the current activity was opened with (its "url" extra), or "" when it has
     * none.
     */
    public String getCurrentUrl() {
        Activity current = getCurrentActivity();
        if (current == null || current.getIntent() == null) {
            return "";
        }
        String url = current.getIntent().getStringExtra("url");
        return url == null ? "" : url;
    }

    /**
     * The folder downloaded files are kept in (the "Files" folder of the app cache).
     */
    public File getFilePath() {
        return new File(Constants.cacheDirPath + "/Files/");
    }
}
