/*
 * Displays header and footer text taken from the "_header" and "_footer" intent extras, and closes
 * itself when the close button is tapped.
 */
package engine.app.campaign.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import com.microapp.fivegconverter.R;


public class FullAdsInfoActivity extends Activity {
    private TextView tvHeader;
    private TextView tvFooter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_ads_info);
        tvHeader = findViewById(R.id.info_header_text);
        tvFooter = findViewById(R.id.info_footer_text);
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, and TextView.setText then shows empty
        // text.
        String headerString = intent.getStringExtra("_header");
        String footerString = intent.getStringExtra("_footer");
        tvHeader.setText(headerString);
        tvFooter.setText(footerString);
        findViewById(R.id.close_button).setOnClickListener(v -> finish());
    }
}
