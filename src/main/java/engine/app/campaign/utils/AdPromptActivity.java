/*
 * Shows a title-less screen that hosts a large native ad view from the shared AdManager, then
 * fills a header, footer and footer icon from intent extras. onCreate sets the layout before any
 * view lookup, adds the ad view to the container, and only then calls populateViews. onDestroy
 * reports the activity to AdManager before the superclass teardown runs.
 */
package engine.app.campaign.utils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.microapp.fivegconverter.R;

import ads.AdManager;
import campaign.CampaignManager;

public class AdPromptActivity extends AppCompatActivity {
    private AdManager adManager;
    private LinearLayout adContainer;

    /**
     Populate various header footer views with data received
     from intents in this Activity.
     */
    private void populateViews() {
        Intent intent = getIntent();
        // With no intent or no extras, the header, footer and icon keep their layout defaults.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            String header = bundle.getString("_header");
            String footer = bundle.getString("_footer");
            boolean isIcon = bundle.getBoolean("_is_icon");
            TextView tvFooter = findViewById(R.id.footer_text);
            TextView tvHeader = findViewById(R.id.header_text);
            ImageView ivIcon = findViewById(R.id.footer_icon);
            // Empty text or "na" in any letter case (for example "NA") hides the header with GONE,
            // so the layout closes up its space; the footer follows the same rule.
            if (!header.equalsIgnoreCase("") && !header.equalsIgnoreCase("na")) {
                tvHeader.setText(header);
            } else {
                tvHeader.setVisibility(View.GONE);
            }
            if (!footer.equalsIgnoreCase("") && !footer.equalsIgnoreCase("na")) {
                tvFooter.setText(footer);
            } else {
                tvFooter.setVisibility(View.GONE);
            }
            if (isIcon) {
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike the GONE used for the texts, keeps the icon's space in the
                // layout.
                ivIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before content is set, so this line has to stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad_prompt);
        CampaignManager.getInstance();
        adManager = AdManager.getInstance();
        adContainer = findViewById(R.id.ad_container);
        adContainer.addView(adManager.getNativeLargeView(AdPromptActivity.this, "AdPromptActivity"));
        populateViews();
    }

    @Override
    protected void onDestroy() {
        AdManager.getInstance().onActivityDestroyed(AdPromptActivity.this);
        super.onDestroy();
    }
}
