/*
 * Runs reflective no-argument method calls on one shared background thread, in the order they are
 * submitted.
 */
package com.zaltario.thread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static ThreadUtils instance;
    /**
     * A single worker thread, so queued calls run one after another and never overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadUtils getInstance() {
        if (instance == null) {
            instance = new ThreadUtils();
        }
        return instance;
    }

    /**
     * target is the receiver, or null for a static method. Exceptions thrown by the method are
     * printed, and the worker moves on to the next call.
     */
    public void invokeAsync(final Method method, final Object target) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(target);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
