package com.util.threadpool;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task with a priority, for PriorityExecutor's queue. Tasks of higher priority run first; tasks
 * of equal priority keep the order in which they were created.
 */
public class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {

    public enum Priority {
        HIGH, NORMAL, LOW
    }

    private static final AtomicLong SEQ = new AtomicLong();

    final Priority priority;
    /**
     * Creation order, so equal priorities can be ordered first-in-first-out (or the reverse).
     */
    final long seq;
    private final Runnable runnable;

    public PriorityRunnable(Priority priority, Runnable runnable) {
        this.priority = priority == null ? Priority.NORMAL : priority;
        this.runnable = runnable;
        this.seq = SEQ.getAndIncrement();
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * HIGH before NORMAL before LOW; then the earlier task first.
     */
    @Override
    public int compareTo(PriorityRunnable other) {
        int c = priority.compareTo(other.priority);
        if (c != 0) {
            return c;
        }
        return seq < other.seq ? -1 : (seq == other.seq ? 0 : 1);
    }
}
