/*
 * Queues tasks from any thread under the instance lock; runAll drains them in posting order on the
 * thread that calls it.
 */
package jp.obdeTia;

import java.util.ArrayList;

/**
 * Tasks posted from callbacks (billing results) that must run on the game loop. The frame loop
 * of GameContext runs them, in order, at the start of the next frame.
 */
public class TaskQueue {
    public static abstract class Task {
        public abstract void execute();
    }

    private final ArrayList<Task> tasks = new ArrayList<Task>();

    public synchronized void post(Task task) {
        tasks.add(task);
    }

    void runAll() {
        ArrayList<Task> ready;
        // The batch is copied and the list cleared under the lock, then run after it is released,
        // so a task posted meanwhile waits for the next runAll and post never waits on a running
        // task.
        synchronized (this) {
            ready = new ArrayList<Task>(tasks);
            tasks.clear();
        }
        for (Task task : ready) {
            task.execute();
        }
    }
}
