/*
 * Runnable that calls reportSavedCrashes on the handler it wraps; the CrashHandler constructor
 * starts one on a new thread.
 */
package app.crash;

final class CrashReportTask implements Runnable {
    private final CrashHandler handler;

    private CrashReportTask(CrashHandler parent) {
        handler = parent;
    }


    public static Runnable of(CrashHandler parent) {
        return new CrashReportTask(parent);
    }

    @Override
    public final void run() {
        handler.reportSavedCrashes();
    }
}
