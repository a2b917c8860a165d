/*
 * One named daemon thread runs every submitted task in submission order, and BACKGROUND is the
 * shared instance. Tests depend on that order to know when earlier work has finished.
 */
package com.ms.monetize.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one after another, in order, on a single thread.
 */
public final class TaskExecutor {

    public static final TaskExecutor BACKGROUND = new TaskExecutor("ms-background");

    private final ExecutorService executor;

    private TaskExecutor(final String name) {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                // As a daemon, the idle worker thread does not keep the JVM from exiting.
                t.setDaemon(true);
                return t;
            }
        });
    }

    public void execute(Runnable task) {
        // Any task queued earlier runs before this one, so queuing a marker task and waiting for
        // it shows that earlier work is done.
        executor.execute(task);
    }
}
