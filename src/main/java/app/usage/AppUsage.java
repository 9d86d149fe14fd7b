package app.usage;

/** One app's use over a period: foreground time, launches and data over Wi-Fi and mobile. */
public class AppUsage {
    public String packageName;
    public String appName;
    public String versionName;
    public int uid;
    public int flags;
    public long firstUsed;
    public long lastUsed;
    public long totalTime;
    public long wifiBytes;
    public long mobileBytes;
    public long totalBytes;
    /** When this entry happened, for a timeline of launches and exits. */
    public long timestamp;
}
