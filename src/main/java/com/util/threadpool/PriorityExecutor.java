package com.util.threadpool;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool whose waiting tasks are taken by priority (see PriorityRunnable). The pool has a
 * fixed number of threads and an unbounded queue.
 */
public class PriorityExecutor extends ThreadPoolExecutor {

    /**
     * The usual pool size.
     */
    public static final int NORM_POOL_SIZE = 5;

    /**
     * Equal priorities: the task created first runs first.
     */
    private static final Comparator<Runnable> FIFO = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable a, Runnable b) {
            return ((PriorityRunnable) a).compareTo((PriorityRunnable) b);
        }
    };

    /**
     * Equal priorities: the task created last runs first.
     */
    private static final Comparator<Runnable> LIFO = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable a, Runnable b) {
            PriorityRunnable pa = (PriorityRunnable) a;
            PriorityRunnable pb = (PriorityRunnable) b;
            int c = pa.priority.compareTo(pb.priority);
            if (c != 0) {
                return c;
            }
            return pa.seq > pb.seq ? -1 : (pa.seq == pb.seq ? 0 : 1);
        }
    };

    /**
     * @param poolSize number of threads
     * @param fifo     order of tasks of equal priority: true first-in-first-out, false
     *                 last-in-first-out
     */
    public PriorityExecutor(int poolSize, boolean fifo) {
        super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(11, fifo ? FIFO : LIFO));
    }

    /**
     * Plain tasks (also those wrapped by submit) are queued with NORMAL priority.
     */
    @Override
    public void execute(Runnable command) {
        if (command == null || command instanceof PriorityRunnable) {
            super.execute(command);
        } else {
            super.execute(new PriorityRunnable(PriorityRunnable.Priority.NORMAL, command));
        }
    }
}
