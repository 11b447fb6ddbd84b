package com.evsalor.baseutil;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide pools for the app's own background work (network calls use
 * am.utils.ThreadPoolUtil): a fixed pool whose waiting tasks run highest priority first, and a
 * scheduler for repeating tasks.
 */
public class ThreadPoolUtils {

    private static final int OTHER_THREAD_COUNT = 5;
    private static final int SCHEDULED_THREAD_COUNT = 2;
    private static ThreadPoolUtils instance;

    private final ThreadPoolExecutor otherThreadPool;
    private final ScheduledExecutorService scheduledThreadPool;
    private final AtomicLong sequence = new AtomicLong();

    public static synchronized ThreadPoolUtils getInstance() {
        if (instance == null) {
            instance = new ThreadPoolUtils();
        }
        return instance;
    }

    private ThreadPoolUtils() {
        otherThreadPool = new ThreadPoolExecutor(OTHER_THREAD_COUNT, OTHER_THREAD_COUNT, 0L,
                TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
        scheduledThreadPool = new ScheduledThreadPoolExecutor(SCHEDULED_THREAD_COUNT);
    }

    /**
     * Runs r on the pool; while all threads are busy, a higher priority waits less (equal
     * priorities keep their order).
     */
    public void executorOtherThread(Runnable r, int priority) {
        otherThreadPool.execute(new PrioriTask(priority, sequence.getAndIncrement(), r));
    }

    public ScheduledFuture<?> scheduleWithFixedRate(Runnable r, long initialDelay, long period, TimeUnit unit) {
        return scheduledThreadPool.scheduleAtFixedRate(r, initialDelay, period, unit);
    }

    private static class PrioriTask implements Runnable, Comparable<PrioriTask> {
        private final int priority;
        private final long order;
        private final Runnable task;

        PrioriTask(int priority, long order, Runnable task) {
            this.priority = priority;
            this.order = order;
            this.task = task;
        }

        @Override
        public void run() {
            task.run();
        }

        @Override
        public int compareTo(PrioriTask other) {
            if (priority != other.priority) {
                return other.priority - priority;
            }
            return Long.compare(order, other.order);
        }
    }
}
