package locale;

import android.content.Context;

/** Gives activities their base context; the app follows the system language. */
public class LocaleHelper {

    public static Context wrap(Context base) {
        return base;
    }
}
