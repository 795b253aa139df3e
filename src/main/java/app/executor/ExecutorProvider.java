/*
 * Lazily creates one shared TaskExecutor with one core and one maximum thread, guarded by a lock
 * on TaskExecutor.class.
 */
package app.executor;

public class ExecutorProvider {

    private static TaskExecutor instance = null;

    public static TaskExecutor getInstance() {
        synchronized (TaskExecutor.class) {
            if (null == instance) {
                instance = new TaskExecutor(1, 1);
            }
            return instance;
        }
    }
}
