package resources;

import com.microapp.fivegconverter.R;

/** The view ids that the campaign screens look up. */
public final class ResourceId {
    public static final int info_header_text = R.id.info_header_text;
    public static final int info_footer_text = R.id.info_footer_text;
    public static final int close_button = R.id.close_button;
    public static final int header_text = R.id.header_text;
    public static final int footer_text = R.id.footer_text;
    public static final int footer_icon = R.id.footer_icon;
    public static final int ad_container = R.id.ad_container;
    public static final int toolbar = R.id.toolbar;
    public static final int campaign_container = R.id.campaign_container;
    public static final int campaign_card = R.id.campaign_card;
    public static final int campaign_title = R.id.campaign_title;
    public static final int campaign_description = R.id.campaign_description;
    public static final int campaign_icon = R.id.campaign_icon;
    public static final int campaign_button = R.id.campaign_button;
    public static final int campaign_image = R.id.campaign_image;
    public static final int campaign_image_layout = R.id.campaign_image_layout;
    public static final int floating_image = R.id.floating_image;
}
