package views;

import android.content.Context;
import android.widget.LinearLayout;

import listeners.BannerCallback;

/** The frame that holds a banner; the banner itself reports to the callback. */
public class BannerLayout extends LinearLayout {

    public BannerLayout(Context context, BannerCallback callback) {
        super(context);
        setOrientation(VERTICAL);
    }
}
