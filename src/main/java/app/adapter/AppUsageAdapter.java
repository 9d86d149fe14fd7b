/*
 * Shows per-app usage records in a RecyclerView and places ad rows among them unless AppConfig
 * reports the app as ad-free. updateData stores the list, the byte total and the usage mode,
 * inserts placeholder items at the ad positions and refreshes the view. getItemViewType applies
 * the same position rule, returning 0 for ad rows and 1 for usage rows, so the two rules must stay
 * identical. onCreateViewHolder inflates an ad layout or a usage layout by type, and
 * onBindViewHolder fills each one. Tapping a usage card copies the record into a DataHolder, opens
 * the details screen and then requests a full-screen ad.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovo.wifimanager.activities.AppDetailsActivity;
import com.ralrovo.wifimanager.appusages.DataHolder;
import com.microapp.fivegconverter.R;

import java.util.List;

import app.usage.AppUsage;
import app.usage.UsageStatsUtil;

import config.AppConfig;

import ads.AdManager;

public class AppUsageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Null until updateData first runs, and getItemCount reports 0 in that case.
     */
    private List<AppUsage> items;
    /**
     * Denominator for each row's progress bar, where a value of 0 or less gives every row a
     * progress of 0.
     */
    private long totalBytes;
    /**
     * Not read while binding, and only forwarded to the details screen through bindDetailsClick.
     */
    private int usageMode;


    /**
     * Fills the rows that sit at ad positions, so the view shows an ad there and not these values.
     */
    private AppUsage createDemoItem() {
        AppUsage appUsage = new AppUsage();
        appUsage.packageName = "Demo";
        appUsage.appName = "Demo";
        appUsage.mobileBytes = System.currentTimeMillis();
        appUsage.wifiBytes = System.currentTimeMillis();
        appUsage.uid = 0;
        appUsage.flags = 0;
        appUsage.lastUsed = System.currentTimeMillis();
        appUsage.totalTime = System.currentTimeMillis();
        appUsage.firstUsed = System.currentTimeMillis();
        return appUsage;
    }

    public AppUsageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null when index is past the end, and onBindViewHolder then leaves the usage row's
     * text and icon unset.
     */
    private AppUsage getItemAt(int index) {
        List<AppUsage> list = this.items;
        if (list.size() > index) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Placeholders are inserted into the list that was passed in, not into a copy, and the loop
     * bound grows with each insert. With 20 items, an insert at 2 makes 21 and an insert at 16
     * makes 22, so the loop stops at 21 and never reaches 24.
     */
    public void updateData(List<AppUsage> items, long totalBytes, int usageMode) {
        this.items = items;
        this.totalBytes = totalBytes;
        this.usageMode = usageMode;
        System.out.println("AppUsesAdapter.updateData " + this.totalBytes);

        // Ad-free users get the list unchanged, which matches getItemViewType returning 1 for
        // every position.
        if (!AppConfig.isAdFree(context)) {
            // Placeholder items for the ad slots: position 2 and every 8th position after 8
            for (int i = 0; i < this.items.size(); i++) {
                // Slots are 2, 16, 24, 32 and so on. Position 8 is excluded by i > 8, and this
                // must match the test in getItemViewType.
                if ((i % 8 == 0 && i > 8) || i == 2) {
                    this.items.add(i, this.createDemoItem());
                }
            }
        }
        // Rebinds every row because inserted placeholders shift the positions of all later items.
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        List<AppUsage> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        if (!AppConfig.isAdFree(context)) {
            // Example: positions 0, 1, 8 and 17 give 1 (usage row), while positions 2 and 16 give
            // 0 (ad row).
            return (i != 2 && (i % 8 != 0 || i <= 8)) ? 1 : 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        // Taken from the holder, which was created for getItemViewType's result at this position.
        int itemViewType = vh.getItemViewType();
        if (itemViewType != 0) {
            if (itemViewType == 1) {
                AppUsage usage = this.getItemAt(i);

                // On Android 10 and later, both sections are hidden before the null check, so this
                // happens even when no item exists at i.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppUsageViewHolder vhItem = (AppUsageViewHolder) vh;
                    vhItem.vRL.setVisibility(View.GONE);
                    vhItem.dataRL.setVisibility(View.GONE);
                }

                if (usage != null) {
                    AppUsageViewHolder vhItem = (AppUsageViewHolder) vh;
                    vhItem.tv.setText(usage.appName);
                    // Shows wifiBytes, the same value the progress bar measures against the
                    // adapter total.
                    vhItem.tv_app_usage.setText(UsageStatsUtil.formatUsage(usage.wifiBytes));
                    vhItem.tv_app_time.setText(UsageStatsUtil.formatDuration(usage.totalTime));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        vhItem.tv_app_data_usage.setVisibility(View.VISIBLE);
                        // Uses the record's own totalBytes field, not the adapter's total. Both
                        // branches set VISIBLE.
                        vhItem.tv_app_data_usage.setText(UsageStatsUtil.formatDataUsage(usage.totalBytes));
                    } else {
                        vhItem.tv_app_data_usage.setVisibility(View.VISIBLE);
                        vhItem.tv_app_data_usage.setText("NA");
                    }
                    if (this.totalBytes > 0) {
                        // The multiplication is done in long before the division, which truncates.
                        // Example: wifiBytes 250 and totalBytes 1000 give 25000 / 1000 = 25.
                        vhItem.progressBar.setProgress((int) ((usage.wifiBytes * 100) / this.totalBytes));
                    } else {
                        vhItem.progressBar.setProgress(0);
                    }
                    vhItem.ivIcon.setImageDrawable(UsageStatsUtil.getAppIcon(context, usage.packageName));
                    // The listener is rebound on every bind, so a recycled card opens the record
                    // now shown.
                    vhItem.bindDetailsClick(usage, this.usageMode);
                }
            }
        } else {
            AdsViewHolder vhItem = (AdsViewHolder) vh;
            // Clears the container first, so a recycled ad row holds only the ad view added here.
            // The context must be an Activity for the cast.
            vhItem.adsContainer.removeAllViews();
            vhItem.adsContainer.addView(AdManager.getInstance().getAdView((Activity) this.context));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // Type 0 is the ad row type from getItemViewType, and any other type gets the usage
        // layout.
        if (i == 0) {
            return new AdsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custum_ads_test, viewGroup, false));

        }
        return new AppUsageViewHolder(from.inflate(R.layout.adapter_app_usage, viewGroup, false));
    }

    class AppUsageViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private RelativeLayout dataRL;
        private TextView tv;
        private TextView tv_app_usage;
        private TextView tv_app_time;
        private TextView tv_app_data_usage;
        private ImageView ivIcon;
        private ProgressBar progressBar;
        private View vRL;

        AppUsageViewHolder(View view) {
            super(view);
            this.cardView = view.findViewById(R.id.parent);
            this.tv = view.findViewById(R.id.app_name);
            this.tv_app_usage = view.findViewById(R.id.app_usage);
            this.tv_app_time = view.findViewById(R.id.app_time);
            this.tv_app_data_usage = view.findViewById(R.id.app_data_usage);
            this.ivIcon = view.findViewById(R.id.app_image);
            this.progressBar = view.findViewById(R.id.progressBar);
            this.vRL = view.findViewById(R.id.vRL);
            this.dataRL = view.findViewById(R.id.dataRL);
            // The button forwards its click to the card, so both run the listener that
            // bindDetailsClick sets on the card.
            view.findViewById(R.id.btn).setOnClickListener(this::performCardClick);
        }

        private void performCardClick(View view) {
            this.cardView.performClick();
        }

        /**
         * usageMode carries the adapter's usage mode and is stored as the count. The adapter position
         * includes ad placeholder rows, so it is not the index in the original list.
         */
        private void openDetails(AppUsage usage, int usageMode, View view) {
            // The adapter position is read when the card is clicked, not when it was bound.
            DataHolder dh = new DataHolder(usage.packageName, usage.appName, usage.versionName, usage.mobileBytes, usage.wifiBytes, usage.uid, usage.flags, usage.lastUsed, usage.firstUsed, usage.totalTime, usageMode, this.getAdapterPosition());

            dh.setAppName(usage.appName);
            dh.setPackageName(usage.packageName);
            dh.setVersionName(usage.versionName);
            dh.setMobileBytes(usage.mobileBytes);
            dh.setWifiBytes(usage.wifiBytes);
            dh.setUid(usage.uid);
            dh.setFlags(usage.flags);
            dh.setLastUsed(usage.lastUsed);
            dh.setFirstUsed(usage.firstUsed);
            dh.setTotalTime(usage.totalTime);
            dh.setCount(usageMode);
            dh.setSortOrder(this.getAdapterPosition());

            // putExtra with a custom object requires DataHolder to be Serializable or Parcelable.
            Intent in = new Intent(context, AppDetailsActivity.class).putExtra("dataholder", dh).putExtra("type", "AppUses");
            context.startActivity(in);

            // Called after startActivity, and it needs the context to be an Activity.
            AdManager.getInstance().showFullAds((Activity) context, false);
        }

        void bindDetailsClick(AppUsage usage, int usageMode) {
            this.cardView.setOnClickListener(v -> openDetails(usage, usageMode, v));
        }
    }

    /**
     * Static, so it keeps no reference to the adapter. adsContainer receives the ad view on each
     * bind.
     */
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout adsContainer;

        AdsViewHolder(View v) {
            super(v);
            this.adsContainer = v.findViewById(R.id.relative_ads_background);
        }
    }
}
