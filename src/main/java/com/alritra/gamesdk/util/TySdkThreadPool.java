/*
 * Runs SDK background work on one shared executor; executeTask queues the runnable and returns
 * immediately.
 */
package com.alritra.gamesdk.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TySdkThreadPool {
    private static final int CORE_POOL_SIZE = 10;
    private static final int MAX_POOL_SIZE = 10;
    private static final int KEEP_ALIVE_TIME = 120;
    private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
    /**
     * At most ten tasks run at once; further tasks wait in FIFO order, and idle threads exit after
     * 120 seconds.
     */
    private static final ThreadPoolExecutor threadPoolExecutor =  new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TIME_UNIT, new LinkedBlockingQueue<Runnable>());

    static {
        // with an unbounded queue only core threads ever start; idle ones still end
        threadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * The queue has no bound, so tasks are never rejected for lack of capacity.
     */
    public static void executeTask(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }
}
