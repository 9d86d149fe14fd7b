/*
 * Stand-in for the remote config and billing behind the app's settings (not served here): the
 * remote flags keep every purchase prompt in force and nothing is ever bought.
 */
package config;

import android.content.Context;

public class AppConfig {

    public static String featureFlag = "1";
    public static String wifiPasswordEnabled;
    public static String internetBlockerEnabled;
    public static String connectedDevicesEnabled;
    public static String privacyPolicyUrl = "https://www.example.com/privacy-policy";
    public static String termsConditionUrl = "https://www.example.com/terms-and-conditions";

    /** The one paid check: premium, ad-free and ads-removed all mean a purchase. */
    public static boolean isPremium(Context context) {
        return false;
    }

    public static boolean isAdFree(Context context) {
        return isPremium(context);
    }

    public static boolean isAdsRemoved(Context context) {
        return isPremium(context);
    }

    public static boolean isRestricted(Context context) {
        return false;
    }

    public static boolean shouldShowMain(Context context) {
        return false;
    }
}
