package task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * A result computed on a shared background thread pool; the task starts as soon as it is made.
 */
public final class BackgroundTask<T> extends FutureTask<T> {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    private BackgroundTask(Callable<T> callable) {
        super(callable);
    }

    public static <T> BackgroundTask<T> call(Callable<T> callable) {
        BackgroundTask<T> task = new BackgroundTask<>(callable);
        BACKGROUND.execute(task);
        return task;
    }
}
