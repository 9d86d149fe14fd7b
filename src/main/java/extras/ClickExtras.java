package extras;

/** The extra that every launch of the next screen carries, telling it the app was just launched. */
public class ClickExtras {

    private static final ClickExtras instance = new ClickExtras();

    public final String key = "full_ads_type";
    public final String value = "Launch";

    public static ClickExtras getInstance() {
        return instance;
    }
}
