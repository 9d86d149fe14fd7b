package app.usage;

import java.util.List;

/** The screen that shows the usage list while and after it loads. */
public interface UsageDisplay {
    void onLoadStarted();

    void onDataLoaded(List<AppUsage> apps, long totalBytes, int dataType);

    void onLoadFinished();
}
