package app.executor;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import logging.AppLogger;

/**
 * The executor for dispatching background tasks. It can be started and shutdown.
 * Tasks added before {@link #start()} are queued and run when it starts.
 */
public class TaskExecutor {

    /**
     * Tasks queued before start(), locked on this list itself. start() runs them in list order and
     * then clears the list.
     */
    public final ArrayList<Runnable> pendingTasks = new ArrayList<>();

    public ExecutorService executor;
    public Thread executorThread;

    /**
     * Runs as a task on the single worker thread, so executorThread ends up holding that worker.
     */
    private Thread recordThread() {
        executorThread = Thread.currentThread();
        return executorThread;
    }

    public void execute(Runnable runnable) {
        if (executor == null) {
            synchronized (pendingTasks) {
                // Checked again under the lock, because start() may have drained the list since.
                if (executor == null) {
                    pendingTasks.add(runnable);
                    return;
                }
            }
        }
        if (executor.isShutdown()) {
            return;
        }

        Future<?> future = executor.submit(runnable);

        // A wait on the worker thread would block the only worker behind the task it just queued.
        // So calls made from inside a task return at once.
        if (Thread.currentThread() != executorThread) {
            // Callers other than the executor thread wait for the task to finish.
            try {
                future.get(60, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only works before start(). Once started, the task is dropped and only a log line is written.
     */
    public void executeFirst(Runnable runnable) {
        if (executor == null) {
            synchronized (pendingTasks) {
                // Checked again under the lock, because start() may have drained the list since.
                if (executor == null) {
                    pendingTasks.add(0, runnable);
                    return;
                }
            }
        }

        AppLogger.getInstance().log("BpkCoreExecutor", "Cannot execute first when the executor is started");
    }

    public void start() {
        executor = Executors.newSingleThreadExecutor();

        try {
            // Blocks until executorThread is set, so that execute() can tell calls made by the
            // worker.
            executor.submit(this::recordThread).get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        synchronized (pendingTasks) {
            for (Runnable runnable : pendingTasks) {
                try {
                    // Each pending task is awaited for up to 60 s before the next one is
                    // submitted.
                    executor.submit(runnable).get(60, TimeUnit.SECONDS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            pendingTasks.clear();
        }
    }

    public void shutdown() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
