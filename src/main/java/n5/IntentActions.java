package n5;

/** Actions of the app's own intents. */
public class IntentActions {
    /** Opens the app from the usage-limit notification. */
    public static final String appUsageAction = "com.microapp.fivegconverter.ACTION_APP_USAGE";
}
