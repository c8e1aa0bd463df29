/*
 * Builds a single-thread executor with an unbounded queue and named threads. Core and maximum size
 * are both 1 with zero keep-alive, so the worker stays once it has started. The queue never fills,
 * so submits are not rejected before shutdown.
 */
package com.raltero.astrology.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {

    /**
     * One worker thread named "name-n"; tasks run in order of submission.
     */
    public static ThreadPoolExecutor newThreadPoolExecutor(final String name) {
        return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable r) {
                        // The counter belongs to one executor; it passes 1 only when a worker dies
                        // and is replaced.
                        return new Thread(r, name + "-" + count.incrementAndGet());
                    }
                });
    }
}
