/*
 * Installs itself as the JVM default uncaught exception handler, keeps crash traces that contain a
 * fixed marker string in a serialized set on disk, and uploads that set on a later start. The
 * constructor, run once through getInstance, saves the old handler, takes its place and starts a
 * thread that runs reportSavedCrashes. Each upload's callback adds acknowledged traces to a set
 * whose entries are then removed from the stored set.
 */
package app.crash;

import da.net.HttpRequest;
import da.net.RequestItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * 单例实例对象
     */
    private static CrashHandler instance;


    /**
     * The handler that was in place before this one; crashes this one does not end are passed on.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        new Thread(CrashReportTask.of(this)).start();
    }

    /**
     * 获取单例实例
     */
    public static synchronized CrashHandler getInstance() {
        if (null == instance) {
            synchronized (CrashHandler.class) {
                if (null == instance) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    private void recordCrash(String stacktrace) {
        System.err.println(stacktrace);
        // Only traces carrying the marker are stored, and the process then exits with -1, so for
        // them uncaughtException never reaches the previous handler.
        if (stacktrace != null && stacktrace.contains("lib.da.android.com")) {
            HashSet hashSet = ObjectStore.read("da_crash");
            if (hashSet == null) {
                hashSet = new HashSet();
            }
            hashSet.add(stacktrace);
            ObjectStore.write("da_crash", hashSet);
            System.exit(-1);
        }
    }

    final void reportSavedCrashes() {
        // 读取文件中的崩溃日志记录
        HashSet hashSet = ObjectStore.read("da_crash");
        if (hashSet == null || hashSet.isEmpty()) {
            return;
        }
        HashMap<String, String> headers = new HashMap();
        String savedInvalidKey;
        HashSet set = new HashSet();
        // The update clause runs one HttpRequest per stored trace after the body has put that
        // trace's URL into the headers map, which every request shares with its url entry
        // overwritten.
        for (Iterator iterator = hashSet.iterator(); iterator.hasNext(); new HttpRequest(headers, CrashUploadCallback.of(set, savedInvalidKey)).run()) {
            savedInvalidKey = (String) iterator.next();
            headers.put("url", (new RequestItem("crash", savedInvalidKey, null)).getUrl());
        }

        // 清理掉错误日志
        Iterator iterator = set.iterator();

        // Only traces whose callback has added them to set by now are removed; the rest are
        // written back and retried on a later start.
        while (iterator.hasNext()) {
            savedInvalidKey = (String) iterator.next();
            hashSet.remove(savedInvalidKey);
        }

        // The file is rewritten even when the set is now empty, and an empty set makes the next
        // run return early.
        ObjectStore.delete("da_crash");
        ObjectStore.write("da_crash", hashSet);
    }

    static void addIfOk(HashSet set, String data, CharSequence response) {
        // Success is any response whose text contains 200 anywhere, not a parsed status code.
        if (response.toString().contains("200")) {
            set.add(data);
        }
    }


    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String stacktrace = MiscUtils.stackTraceToString(throwable);
        recordCrash(stacktrace);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
