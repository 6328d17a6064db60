/*
 * Runs submitted Runnables on one shared thread pool whose threads are named android_0, android_1
 * and so on.
 */
package com.nortatra.business.util;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Android线程池
 */
public class TaskExecutor implements Executor {


    private static TaskExecutor sInstance = null;

    /**
     * With an unbounded LinkedBlockingQueue the pool never grows past its 5 core threads and extra
     * tasks wait in the queue, so the maximum of 10 and the 10-second keep-alive never take
     * effect.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(5, 10, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
            new NamedThreadFactory());

    private static class NamedThreadFactory implements ThreadFactory {
        private int threadCount = 0;

        @Override
        public synchronized Thread newThread(@NonNull Runnable paramRunnable) {
            // The method is synchronized, so the counter cannot give two threads the same number.
            Thread t = new Thread(paramRunnable, "android_" + this.threadCount++);
            return t;
        }
    }

    public static TaskExecutor getInstance() {
        if (sInstance == null) {
            synchronized (TaskExecutor.class) {
                if (sInstance == null) {
                    sInstance = new TaskExecutor();
                }
            }
        }
        return sInstance;
    }

    private TaskExecutor() {

    }

    @Override
    public void execute(@NonNull Runnable command) {
        mExecutor.execute(command);
    }
}
