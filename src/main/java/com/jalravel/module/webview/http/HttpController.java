/*
 * Runs Runnables off the main thread on one shared pool.
 */
package com.jalravel.module.webview.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行网络任务
 */
public class HttpController {

    private static final HttpController INSTANCE = new HttpController();

    /**
     * A cached pool makes threads as needed and reuses idle ones, so the number of tasks at the
     * same time is not capped.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static HttpController getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; the task must post back to the main thread itself before touching views.
     */
    public void executeTask(Runnable task) {
        executor.execute(task);
    }
}
