/*
 * Checks the campaign screens. The info and prompt screens show their header and footer extras,
 * and the campaign list builds one card per CampaignItem from CampaignManager's shared list.
 * Providers are installed before each test, and the shared list is cleared after it. The list test
 * checks image widths, the button's background colour and where each card's click leads.
 */
package com.ralrovo.wifimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.microapp.fivegconverter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import campaign.CampaignManager;
import engine.app.campaign.utils.AdPromptActivity;
import engine.app.campaign.utils.CampaignAllActivity;
import engine.app.campaign.utils.FullAdsInfoActivity;
import model.CampaignItem;

@RunWith(RobolectricTestRunner.class)
public class CampaignScreensTest {

    @Before
    public void setUp() throws Exception {
        TestDevice.installProviders();
    }

    @After
    public void tearDown() {
        // CampaignManager is reached through getInstance, so campaigns set in one test would still
        // be there for the next without this reset.
        CampaignManager.getInstance().setCampaigns(null);
    }

    /**
     * Builds an explicit intent for the given screen with the header, footer and icon extras; the
     * same three keys serve all three screens.
     */
    private static Intent extras(Class<?> screen, String header, String footer) {
        return new Intent(TestDevice.context(), screen).putExtra("_header", header).putExtra("_footer", footer)
                .putExtra("_is_icon", false);
    }

    @Test
    public void infoAndPromptScreensShowTheirTexts() {
        FullAdsInfoActivity info = Robolectric.buildActivity(FullAdsInfoActivity.class,
                extras(FullAdsInfoActivity.class, "Top", "Bottom")).setup().get();
        assertEquals("Top", ((TextView) info.findViewById(R.id.info_header_text)).getText().toString());
        assertEquals("Bottom", ((TextView) info.findViewById(R.id.info_footer_text)).getText().toString());

        // "na" hides a text; the icon keeps its place.
        AdPromptActivity prompt = Robolectric.buildActivity(AdPromptActivity.class,
                extras(AdPromptActivity.class, "Offer", "na")).setup().get();
        assertEquals("Offer", ((TextView) prompt.findViewById(R.id.header_text)).getText().toString());
        assertEquals(View.GONE, prompt.findViewById(R.id.footer_text).getVisibility());
        assertEquals(View.INVISIBLE, prompt.findViewById(R.id.footer_icon).getVisibility());
    }

    @Test
    public void campaignListShowsEachCampaignAndOpensItsTarget() {
        CampaignItem text = new CampaignItem();
        text.campaignType = "URL";
        text.viewType = "text";
        text.title = "Faster Wi-Fi";
        text.url = "https://www.example.com/offer";
        text.imageUrl = Uri.fromFile(new java.io.File("icon.png")).toString();
        // The colour string is parsed again with Color.parseColor below, and the drawable must
        // hold exactly that value.
        text.buttonColor = "#1B5E20";
        CampaignItem image = new CampaignItem();
        image.campaignType = "DEEPLINK";
        image.viewType = "image";
        image.deeplink = "example://open/offer";
        CampaignItem floating = new CampaignItem();
        floating.campaignType = "URL";
        // The floating item sets no view type, only floating and a URL type, yet it still gets its
        // own card with a floating image.
        floating.floating = true;
        CampaignManager.getInstance().setCampaigns(Arrays.asList(text, image, floating));

        // visible() attaches the window, so the cards are laid out and their widths are real for
        // the checks below.
        CampaignAllActivity activity = Robolectric.buildActivity(CampaignAllActivity.class,
                extras(CampaignAllActivity.class, "Deals", "More")).setup().visible().get();
        LinearLayout container = activity.findViewById(R.id.campaign_container);
        // Three items give three children in list order, so indices 0, 1 and 2 are the text, image
        // and floating cards.
        assertEquals(3, container.getChildCount());
        // Image campaigns take their card's width, the floating one less its margins.
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.floating_image_margin);
        assertEquals(container.getChildAt(1).getWidth(), container.getChildAt(1).findViewById(R.id.campaign_image).getWidth());
        // For example, a 1000-pixel card with a 16-pixel margin must hold a floating image 968
        // pixels wide.
        assertEquals(container.getChildAt(2).getWidth() - 2 * margin, container.getChildAt(2).findViewById(R.id.floating_image).getWidth());
        assertEquals("Faster Wi-Fi", ((TextView) container.getChildAt(0).findViewById(R.id.campaign_title)).getText().toString());
        // The campaign's button colour is drawn untinted.
        View button = container.getChildAt(0).findViewById(R.id.campaign_button);
        // getColor returns a ColorStateList, whose default colour must equal the parsed campaign
        // colour.
        assertEquals(Color.parseColor(text.buttonColor), ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        assertNull(ViewCompat.getBackgroundTintList(button));

        container.getChildAt(0).findViewById(R.id.campaign_button).performClick();
        // Each check reads the data of the intent the click started: the text card's URL from its
        // button, and the image card's deep link from its image layout.
        assertEquals(Uri.parse(text.url), shadowOf(activity).getNextStartedActivity().getData());
        container.getChildAt(1).findViewById(R.id.campaign_image_layout).performClick();
        assertEquals(Uri.parse(image.deeplink), shadowOf(activity).getNextStartedActivity().getData());
    }
}
