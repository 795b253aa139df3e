package da;

/**
 * Stand-in for the da SDK (not available): its settings. The app sets the folder where the crash
 * recorder (app.crash) keeps its file.
 */
public final class DaConfig {
    public static String filesDir;

    private DaConfig() {
    }
}
