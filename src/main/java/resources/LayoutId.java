package resources;

import com.microapp.fivegconverter.R;

/** The app's layouts that the campaign screens use. */
public final class LayoutId {
    public static final int activity_full_ads_info = R.layout.activity_full_ads_info;
    public static final int activity_ad_prompt = R.layout.activity_ad_prompt;
    public static final int activity_campaign_all = R.layout.activity_campaign_all;
    public static final int item_campaign_text = R.layout.item_campaign_text;
    public static final int item_campaign_image = R.layout.item_campaign_image;
    public static final int item_campaign_floating = R.layout.item_campaign_floating;
}
