/*
 * Converts the stored phone-usage timer from hours to milliseconds: the default 2 gives 7,200,000.
 */
package app.settings;

import android.content.Context;

public class UsageLimitUtils {
    public static long getAppUseLimitMillis(Context context) {
        return new SettingsStore(context).getPhoneUsageTimer() * 60L * 60L * 1000L;
    }
}
