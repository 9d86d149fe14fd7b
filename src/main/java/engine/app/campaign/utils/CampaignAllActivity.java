package engine.app.campaign.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.microapp.fivegconverter.R;

import java.util.List;

import ads.AdManager;
import campaign.CampaignActionHandler;
import campaign.CampaignManager;
import model.CampaignItem;

/**
 * Lists every campaign held by CampaignManager as a vertical stack in campaign_container, in list
 * order, between header and footer texts from the intent.
 */
public class CampaignAllActivity extends AppCompatActivity {
    private CampaignActionHandler actionHandler;
    private List<CampaignItem> campaigns;
    private LinearLayout container;
    private LayoutInflater inflater;
    private Activity activity;
    private CampaignManager campaignManager;
    private Toolbar toolbar;
    private TextView tvFooter, tvHeader;
    private ImageView ivIcon;
    private int screenWidth;
    private AdManager adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_all);

        // setup toolbar
        setupToolbar();

        // measure screen width
        measureScreenWidth();

        // init ad manager
        adManager = AdManager.getInstance();

        // The builders below read activity, actionHandler and inflater, so these are set before
        // any view is built.
        activity = this;
        actionHandler = new CampaignActionHandler(activity);
        inflater = LayoutInflater.from(activity);
        container = findViewById(R.id.campaign_container);

        campaignManager = CampaignManager.getInstance();

        bindHeaderFooter();

        // With no campaign list, only the header and footer are shown.
        if (campaignManager.getCampaigns() != null) {
            campaigns = campaignManager.getCampaigns();

            for (CampaignItem a : this.campaigns) {
                System.out.println("147 prio all prio " + a.priority + " " + a.campaignType + " " + a.adType);
            }

            // The floating flag and campaignType (any case) pick the builder: floating with ADS
            // gives a floating ad, floating with another type gives a full-width image, ADS alone
            // gives an inline ad, and anything else gives a text or image card.
            for (int i = 0; i < this.campaigns.size(); i++) {
                View v;
                if (this.campaigns.get(i).floating) {
                    if (this.campaigns.get(i).campaignType.equalsIgnoreCase("ADS")) {
                        v = buildFloatingAdView(this.campaigns.get(i));
                    } else {
                        v = buildImageView(this.campaigns.get(i));
                    }
                } else {
                    if (this.campaigns.get(i).campaignType.equalsIgnoreCase("ADS")) {
                        v = buildAdView(this.campaigns.get(i));
                    } else {
                        v = buildCampaignView(this.campaigns.get(i));
                    }
                }
                // A null view, such as an ad type no builder matches, is skipped, and the next
                // item is still processed.
                if (v != null && container != null) {
                    container.addView(v);
                    if (this.campaigns.get(i).campaignType.equalsIgnoreCase("DEEPLINK") || this.campaigns.get(i).campaignType.equalsIgnoreCase("URL")) {
                        // Runs after addView: a view inflated with a null parent has no layout
                        // params until the LinearLayout supplies them, and the cast depends on
                        // container being a LinearLayout.
                        int padding = activity.getResources().getDimensionPixelSize(R.dimen.campaign_item_margin);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                        params.setMargins(padding, padding, padding, padding);
                    }
                }
            }
        }
    }

    /**
     Load Ad banner in the view.
     This method checks Ad Type received as campaign
     and loads any of banner Ad, native small,
     medium or large Ad as supported.
     @param item is the particular CampaignItem from the list of advertisement campaigns
     @return ad, which is the view that holds Ad banner
     */
    private View buildAdView(final CampaignItem item) {
        // Any adType other than the four listed returns null, which the caller skips.
        View ad = null;
        if (item.adType.equalsIgnoreCase("BANNER")) {
            ad = adManager.getBannerView(activity, null);
        } else if (item.adType.equalsIgnoreCase("N_L")) {
            ad = adManager.getNativeLargeView(activity, null);
        } else if (item.adType.equalsIgnoreCase("N_M")) {
            ad = adManager.getNativeMediumView(activity, null);
        } else if (item.adType.equalsIgnoreCase("N_S")) {
            ad = adManager.getNativeMediumView(activity, null);
        }
        return ad;
    }

    /**
     Load a particular view for CampaignItem.
     This method checks the CampaignItem type
     to build all of its UI accordingly.
     @param item is the particular CampaignItem from the list of advertisement campaigns
     @return view, which is the complete build for this view as per campaign item type
     */
    private View buildCampaignView(final CampaignItem item) {
        // A viewType of "text" in any case builds a card with title, description, icon and button;
        // every other value builds a single tappable image.
        View v;
        if (item.viewType.equalsIgnoreCase("text")) {
            v = inflater.inflate(R.layout.item_campaign_text, null);
            CardView cv = v.findViewById(R.id.campaign_card);
            // Null or empty colors keep the layout's default. Color.parseColor throws
            // IllegalArgumentException on strings it cannot parse, such as "#FF0000" written
            // without the hash.
            if (item.backgroundColor != null && !item.backgroundColor.equalsIgnoreCase("")) {
                cv.setCardBackgroundColor(Color.parseColor(item.backgroundColor));
            }
            TextView tvTitle = v.findViewById(R.id.campaign_title);
            TextView tvDesc = v.findViewById(R.id.campaign_description);
            ImageView ivIcon = v.findViewById(R.id.campaign_icon);
            Button btn = v.findViewById(R.id.campaign_button);
            // This drawable replaces the button background, so buttonColor and the rounded corners
            // apply only through it.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(8); //TODO define this as dp dimension

            // text data/info
            if (item.title != null && !item.title.equalsIgnoreCase("")) {
                tvTitle.setText(item.title);
            }
            if (item.titleColor != null && !item.titleColor.equalsIgnoreCase("")) {
                tvTitle.setTextColor(Color.parseColor(item.titleColor));
            }
            if (item.description != null && !item.description.equalsIgnoreCase("")) {
                tvDesc.setText(item.description);
            }
            if (item.descriptionColor != null && !item.descriptionColor.equalsIgnoreCase("")) {
                tvDesc.setTextColor(Color.parseColor(item.descriptionColor));
            }

            // image, button and info
            if (item.imageUrl != null && !item.imageUrl.equalsIgnoreCase("")) {
                Picasso.get().load(item.imageUrl).into(ivIcon);
            }
            if (item.buttonText != null && !item.buttonText.equalsIgnoreCase("")) {
                btn.setText(item.buttonText);
            }

            // background colors
            if (item.buttonColor != null && !item.buttonColor.equalsIgnoreCase("")) {
                gd.setColor(Color.parseColor(item.buttonColor));
            }
            // setBackground exists from API 16; older devices keep the layout's button background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btn.setBackground(gd);
            }
            if (item.buttonTextColor != null && !item.buttonTextColor.equalsIgnoreCase("")) {
                btn.setTextColor(Color.parseColor(item.buttonTextColor));
            }

            // action on button press and card view press
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.campaignType.equalsIgnoreCase("URL")) {
                        if (item.url != null) {
                            actionHandler.openUrl(activity, item.url);
                        }
                    } else if (item.campaignType.equalsIgnoreCase("DEEPLINK")) {
                        if (item.deeplink != null) {
                            actionHandler.openDeeplink(activity, item.deeplink);
                        }
                    }
                }
            });
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.campaignType.equalsIgnoreCase("URL")) {
                        if (item.url != null) {
                            actionHandler.openUrl(activity, item.url);
                        }
                    } else if (item.campaignType.equalsIgnoreCase("DEEPLINK")) {
                        if (item.deeplink != null) {
                            actionHandler.openDeeplink(activity, item.deeplink);
                        }
                    }
                }
            });
        } else {
            v = inflater.inflate(R.layout.item_campaign_image, null);
            ImageView ivImage = v.findViewById(R.id.campaign_image);
            RelativeLayout rlBorder = v.findViewById(R.id.campaign_image_layout);

            System.out.println("please print prio " + item.priority);

            if (item.imageUrl != null && !item.imageUrl.equalsIgnoreCase("")) {
                Picasso.get().load(item.imageUrl).into(ivImage);
            }
            // The whole bordered layout is the tap target for image cards.
            rlBorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.campaignType.equalsIgnoreCase("URL")) {
                        actionHandler.openUrl(activity, item.url);
                    } else if (item.campaignType.equalsIgnoreCase("DEEPLINK")) {
                        actionHandler.openDeeplink(activity, item.deeplink);
                    }
                }
            });
        }
        return v;
    }

    /**
     * Load view related to header footer
     * which show header text, footer text
     * and footer icon.
     */
    private void bindHeaderFooter() {
        // Unlike AdPromptActivity, the texts are set as received, with no hiding for empty or "na"
        // values.
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String header = bundle.getString("_header");
            String footer = bundle.getString("_footer");
            boolean isIcon = bundle.getBoolean("_is_icon");
            tvFooter = findViewById(R.id.footer_text);
            tvHeader = findViewById(R.id.header_text);
            ivIcon = findViewById(R.id.footer_icon);
            tvHeader.setText(header);
            tvFooter.setText(footer);
            if (isIcon) {
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     Setup toolbar as the action bar
     and enable its display options.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     Measure screen width of the default display.
     This will be later used to fit floating
     view image to width of screen.
     */
    private void measureScreenWidth() {
        // The size is in pixels for the current orientation and is read once in onCreate.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
    }

    /**
     This load image with arguments of image link and
     width or height by which image is scaled and set to
     the view provided in argument.
     @param imageLink is the image link, here taken from campaign item
     @param imageView is the floating view in which image is set after processing
     @param w is the width by which image is scaled
     @param h is the height by which image is scaled
     */
    private void loadImage(String imageLink, ImageView imageView, int w, int h) {
        // Scales the bitmap to exactly w by h pixels and shows the placeholder until it loads.
        // Picasso rejects negative sizes.
        Picasso.get().load(imageLink)
                .resize(w, h)
                .placeholder(R.drawable.image_placeholder)
                .into(imageView);
    }

    /**
     * Fetch value of a particular dimension and
     * get its pixel value.
     * @param dimenRes is the dimension id for which value is to be fetched
     * @return value of dimension in pixels
     */
    private int getDimensionPixels(int dimenRes) {
        // getDimension returns a float, and the cast truncates it: 10.75 becomes 10.
        return (int) activity.getResources().getDimension(dimenRes);
    }

    /**
     Build view for floating ads.
     Here it checks for ad type of the campaign item
     and builds floating ad view as per it.
     @param item is the provided campaign item for whose type this view is built
     @return view, that is the complete UI for this floating view
     */
    private View buildFloatingAdView(final CampaignItem item) {
        // Any adType other than the four listed returns null, which the caller skips.
        View view = null;
        System.out.println("0621 floating " + item.adType);
        if (item.adType.equalsIgnoreCase("BANNER")) {
            view = adManager.getBannerView(activity, null);
        } else if (item.adType.equalsIgnoreCase("N_L")) {
            view = adManager.getNativeLargeView(activity, null);
        } else if (item.adType.equalsIgnoreCase("N_M")) {
            view = adManager.getNativeMediumView(activity, null);
        } else if (item.adType.equalsIgnoreCase("N_S")) {
            view = adManager.getBannerView(activity, null);
        }
        return view;
    }

    /**
     Build view for image as used in the floating view.
     This builds a floating campaign item
     as a single image.
     @param item is the CampaignItem for which this builds the view
     @return view, which is the UI for a floating image campaign item
     */
    private View buildImageView(final CampaignItem item) {
        View v;
        v = inflater.inflate(R.layout.item_campaign_floating, null);
        ImageView ivImage = v.findViewById(R.id.floating_image);
        if (item.imageUrl != null && !item.imageUrl.equalsIgnoreCase("")) {
            String imageLink = item.imageUrl;
            // The margin is taken once per side, so a 1080 px screen with a 16 px margin gives
            // 1080 - 16 - 16 = 1048 px. The height is the fixed floating_image_height.
            int imageWidth = this.screenWidth - this.getDimensionPixels(R.dimen.floating_image_margin);
            imageWidth = imageWidth - getDimensionPixels(R.dimen.floating_image_margin);
            int imageHeight = getDimensionPixels(R.dimen.floating_image_height);
            this.loadImage(imageLink, ivImage, imageWidth, imageHeight);
        }
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.campaignType.equalsIgnoreCase("URL")) {
                    actionHandler.openUrl(activity, item.url);
                } else if (item.campaignType.equalsIgnoreCase("DEEPLINK")) {
                    actionHandler.openDeeplink(activity, item.deeplink);
                }
            }
        });
        return v;
    }

    @Override
    protected void onDestroy() {
        // Tells the ad manager that this activity, used as context for every ad view here, is
        // going away.
        AdManager.getInstance().onActivityDestroyed(CampaignAllActivity.this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen. The item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
