package resources;

import com.microapp.fivegconverter.R;

/** The dimensions that the campaign screens use. */
public final class DimenId {
    public static final int campaign_item_margin = R.dimen.campaign_item_margin;
    public static final int floating_image_margin = R.dimen.floating_image_margin;
    public static final int floating_image_height = R.dimen.floating_image_height;
}
