/*
 * Shows per-app network block rules in a RecyclerView, with native ad banners mixed in at fixed
 * positions unless ads are removed. setRules and replaceRules build displayedRules by inserting a
 * duplicate Rule at each banner position, so getItemViewType can give that slot to a banner
 * without hiding a rule. Tapping a row's switch goes through onSwitchClicked to setRuleBlocked.
 * That flips the rule, writes it and its related packages to preferences through saveRule, updates
 * the blocked count and broadcasts it. getFilter searches the setRules snapshot by name and feeds
 * the matches back through replaceRules.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdManager;
import listener.RewardAdCallback;
import app.analytics.AnalyticsKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import config.AppConfig;
import com.bumptech.glide.request.RequestOptions;
import listener.InAppPromptListener;
import app.listener.SearchStateListener;
import app.settings.SettingsStore;
import app.usage.UsageStatsUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.ralrovo.wifimanager.netblocker.Rule;
import com.ralrovo.wifimanager.netblocker.ServiceSinkhole;
import com.microapp.fivegconverter.R;

import java.util.ArrayList;
import java.util.List;

public class NetBlockerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, InAppPromptListener {
    /**
     * Banner rows use view type 0 and rule rows use 1; getItemViewType picks between them by
     * position.
     */
    private static final int TYPE_LIST_ITEM = 1;
    private static final int TYPE_BANNER = 0;
    private final SettingsStore settingsStore;
    /**
     * Pixel size used as both width and height of each icon request to Glide; it is set once in
     * the constructor.
     */
    private final int rowHeight;
    /**
     * Copy of the list last passed to setRules. The filter always searches this list, and
     * replaceRules leaves it untouched.
     */
    private List<Rule> allRules;
    /**
     * Number of blocked apps. It is loaded from SettingsStore, changed by one on each switch tap,
     * and broadcast after each change.
     */
    private int blockedCount;
    private SearchStateListener stateListener;
    /**
     * The rows as bound: the rules plus one duplicate Rule for each banner slot. Adapter positions
     * index into this list.
     */
    private List<Rule> displayedRules;
    /**
     * List given to saveRule for finding related packages. After setRules it is the caller's own
     * list; after replaceRules it is a copy.
     */
    private List<Rule> sourceRules;
    private final Context context;
    /**
     * Set to true when a rewarded ad grants its reward in onResult.
     */
    private boolean adsShown;
    public NetBlockerAdapter(Activity context, SearchStateListener listener) {
        this.context = context;
        settingsStore = new SettingsStore(context);

        this.stateListener = listener;
        displayedRules = new ArrayList<>();
        sourceRules = new ArrayList<>();
        allRules = new ArrayList<>();
        blockedCount = 0;

        TypedValue tv = new TypedValue();
        // Resolves the theme's preferred list item height to pixels, then multiplies by density
        // again and adds one before rounding. For example, 128 px at density 2.0 gives round(256 +
        // 1) = 257.
        context.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
        int itemHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        rowHeight = Math.round(itemHeight * context.getResources().getDisplayMetrics().density + 1f);

        // The stored count replaces the zero set above, so a new adapter starts from the last
        // saved count.
        blockedCount = settingsStore.getWifiBlocked();
    }

    /**
     * Returns the row's rule, or null when position is past the end, so binding a stale position
     * draws nothing instead of throwing.
     */
    private Rule getRuleOrNull(int position) {

        if (displayedRules.size() > position) {
            return displayedRules.get(position);
        } else {
            return null;
        }
    }

    /**
     * Unlike getRuleOrNull, this throws for an out-of-range index. The ad-insertion loops call it
     * only with an i below the current size.
     */
    private Rule getRuleAt(int position) {

        return displayedRules.get(position);
    }

    // Holder for an ad row
    public static class AdsViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout
                container;

        AdsViewHolder(View view) {

            super(view);
            // The banner layout's background container, which is emptied and refilled with a
            // native ad view on each bind.
            container = view.findViewById(R.id.relative_ads_background);
        }
    }

    /**
     * Caches the name, usage, icon and block switch views of one rule row.
     */
    static class RuleViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView usageView;
        private final ImageView iconView;
        private final SwitchCompat blockSwitch;

        RuleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txt_appName);
            usageView = view.findViewById(R.id.txt_appUsage);
            iconView = view.findViewById(R.id.img_app);
            blockSwitch = view.findViewById(R.id.switch_net_block);
        }
    }


    @Override
    public int getItemViewType(int position) {

        // With ads removed every row is a rule, matching lists that setRules and replaceRules
        // build without duplicates.
        if (AppConfig.isAdsRemoved(context)) {
            return TYPE_LIST_ITEM;
        } else {

            // Banner slots are position 2 and every multiple of 8 above 8: 2, 16, 24, 32 and so
            // on, but not 0 or 8. setRules and replaceRules use the same test to insert
            // duplicates, so all three must change together.
            if (position == 2 || (position % 8 == 0 && position > 8)) {
                return TYPE_BANNER;

            } else {
                return TYPE_LIST_ITEM;
            }
        }

    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        switch (viewType) {

            case TYPE_BANNER:

                View bannerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custum_ads_test, viewGroup, false);

                return new AdsViewHolder(bannerView);

            case TYPE_LIST_ITEM:

                View layoutView = inflater.inflate(R.layout.adapter_netblocker, viewGroup, false);
                return new RuleViewHolder(layoutView);
            // An unknown view type falls back to the rule row layout.
            default:
                View defaultLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_netblocker, viewGroup, false);
                return new RuleViewHolder(defaultLayoutView);

        }

    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_BANNER:

                // With ads removed, a banner-type holder is left empty.
                if (!AppConfig.isAdsRemoved(context)) {
                    // ad banner view

                    AdsViewHolder adsViewHolder = (AdsViewHolder) holder;
                    // Clearing first keeps a recycled banner holder from stacking a second ad
                    // view. The cast to Activity holds because the constructor only accepts an
                    // Activity.
                    adsViewHolder.container.removeAllViews();
                    adsViewHolder.container.addView(AdManager.getInstance().getNativeAdView((Activity) context));

                }

                break;
            case TYPE_LIST_ITEM:

                // A null rule comes from a position past the list end; in that case the recycled
                // row is left as it was.
                final Rule rule = getRuleOrNull(position);
                if (rule == null) return;

                final RuleViewHolder ruleViewHolder = (RuleViewHolder) holder;

                // Set application name
                ruleViewHolder.titleView.setText(rule.name);


                // From Android 10 (API 29) the usage line is hidden. Below that it shows Wi-Fi
                // plus mobile bytes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    ruleViewHolder.usageView.setVisibility(View.GONE);


                } else {
                    // Show the application's data usage
                    long totalBytes = rule.mWifiData + rule.mMobileData;
                    ruleViewHolder.usageView.setText("Data Usage: " + UsageStatsUtil.formatBytes(totalBytes));
                }
                // Set application icon
                if (rule.icon <= 0)
                    ruleViewHolder.iconView.setImageResource(android.R.drawable.sym_def_app_icon);
                else {
                    Uri uri = Uri.parse("android.resource://" + rule.packageName + "/" + rule.icon);
                    Glide.with(holder.itemView.getContext())
                            .applyDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                            .load(uri)
                            .override(rowHeight, rowHeight)
                            .into(ruleViewHolder.iconView);
                }
                // The switch can be used only when rule.apply is true.
                ruleViewHolder.blockSwitch.setEnabled(rule.apply);

                // Removes any checked-change listener before setChecked, so restoring state on a
                // recycled row fires no callback. Taps are handled by the click listener set
                // below.
                ruleViewHolder.blockSwitch.setOnCheckedChangeListener(null);

                // Set status
                final boolean blocked = rule.wifi_blocked && rule.other_blocked;

                // The switch shows as blocked only when both Wi-Fi and other networks are blocked.
                // A rule with only one of them blocked shows unchecked.
                ruleViewHolder.blockSwitch.setChecked(blocked);

                System.out.println("AdapterRule.onBindViewHolderssss outside " + rule.wifi_blocked + " " + rule.other_blocked);

                // The lambda captures this bind's position and rule. A tap made after the list
                // changes, but before a rebind, uses these captured values.
                ruleViewHolder.blockSwitch.setOnClickListener(v -> {

                    onSwitchClicked(holder, position, rule, v);


                });

                break;

        }


    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Ad duplicates are counted too, since each one fills a row.
        return displayedRules != null ? displayedRules.size() : 0;
    }


    /**
     * Keeps the caller's list itself as sourceRules, copies it into allRules as the search base,
     * and rebuilds displayedRules from it.
     */
    public void setRules(List<Rule> rules) {

        sourceRules = rules;
        displayedRules.clear();
        displayedRules.addAll(rules);
        allRules = new ArrayList<>(sourceRules);

        if (!AppConfig.isAdsRemoved(context)) {
            // The loop bound reads the size on each pass, so it grows with each insert, and a
            // duplicate at i pushes the original one step on. Example with 20 rules: a copy of
            // rule 2 goes in at 2 (size 21), then at i = 16 the rule there is copied (size 22).
            // That gives banners at 2 and 16, with the 20 rules on the other rows.
            for (int i = 0; i < displayedRules.size(); i++) {
                if (i == 2 || (i % 8 == 0 && i > 8)) {

                    displayedRules.add(i, getRuleAt(i));

                }
            }
        }


        notifyDataSetChanged();

    }

    /**
     * Used by the filter to show a result list. It copies the list into both sourceRules and
     * displayedRules, then inserts the same ad duplicates as setRules. allRules is left as it is,
     * so later searches still cover the full setRules list.
     */
    public void replaceRules(List<Rule> rules) {

        sourceRules = new ArrayList<>(rules);

        displayedRules = new ArrayList<>(rules);

        if (!AppConfig.isAdsRemoved(context)) {
            for (int i = 0; i < displayedRules.size(); i++) {
                if (i == 2 || (i % 8 == 0 && i > 8)) {

                    displayedRules.add(i, getRuleAt(i));

                }
            }
        }


        notifyDataSetChanged();
    }


    private void onSwitchClicked(RecyclerView.ViewHolder holder, int position, Rule rule, View v) {

        RuleViewHolder ruleViewHolder = (RuleViewHolder) holder;

        // The switch has already toggled when the click listener runs, so isChecked is the state
        // the user asked for.
        boolean blocked = ruleViewHolder.blockSwitch.isChecked();
        Log.d("TAG", "onBindViewHolder: " + settingsStore.getServiceSwitch() + " " + blocked);

        // Only allow changes while the service switch is on
        if (settingsStore.getServiceSwitch()) {


            // Both branches pass the new state on unchanged.
            if (blocked) {

                setRuleBlocked(position, blocked, rule, holder);


            } else {

                setRuleBlocked(position, blocked, rule, holder);

            }
        } else {
            // While the service switch is off, turning a rule on is undone and a dialog is shown.
            // Turning one off is undone too, as the rule stays blocked and is not saved.
            if (blocked) {
                // Reset the switch when the service switch is off
                Rule.alertDialog(context);

                ruleViewHolder.blockSwitch.setChecked(false);

            } else {
                ruleViewHolder.blockSwitch.setChecked(true);
            }
        }


    }

    /**
     * Writes to the rule at position in displayedRules; the rule argument only supplies the name
     * for the analytics event. A banner duplicate and its original are the same object, so a
     * change made through either row affects both.
     */
    private void setRuleBlocked(int position, boolean blocked, Rule rule, RecyclerView.ViewHolder holder) {

        Rule ruleAtPosition = getRuleOrNull(position);

        ruleAtPosition.wifi_blocked = blocked;

        ruleAtPosition.other_blocked = blocked;

        // Saved as a root change, so related packages are updated and the notification cancel and
        // sinkhole reload happen once.
        saveRule(context, ruleAtPosition, true, sourceRules);

        // Listeners for this action read the new count as a string in the status extra.
        Intent messageIntent = new Intent("com.ralrovo.wifimanager.ACTION_COUNT_MESSAGE");

        if (blocked) {

            ((RuleViewHolder) holder).blockSwitch.setChecked(true);
            blockedCount++;
            System.out.println("AdapterRule.onCheckedChanged plus" + blockedCount);
            messageIntent.putExtra("status", String.valueOf(blockedCount));

            // Saved to SettingsStore so the next adapter starts from this count.
            settingsStore.setWifiBlocked(blockedCount);

            String blockerName = rule.name;

            // The event name joins the rule name and ON with no separator.
            AnalyticsKt.logEvent(context, "FIREBASE_NET_BLOCKER_" + blockerName + "ON");
        } else {

            // The count never drops below zero.
            if (blockedCount > 0) {
                blockedCount--;
            }
            System.out.println("AdapterRule.onCheckedChanged minus" + blockedCount);
            messageIntent.putExtra("status", String.valueOf(blockedCount));
            settingsStore.setWifiBlocked(blockedCount);
            String blockerName = rule.name;
            AnalyticsKt.logEvent(context, "FIREBASE_NET_BLOCKER_" + blockerName + "OFF");
        }


        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
    }

    /**
     * Stores each rule flag in its own preferences file, keyed by package name. A key is stored
     * only when the value differs from its default, so a missing key means the default. The flags
     * are then copied onto the rules of related packages, and those are saved recursively.
     */
    private void saveRule(final Context context, final Rule rule, boolean root, final List<Rule> listRule) {

        // Get shared preferences
        SharedPreferences wifi = context.getSharedPreferences("wifi", Context.MODE_PRIVATE);
        SharedPreferences other = context.getSharedPreferences("other", Context.MODE_PRIVATE);
        SharedPreferences apply = context.getSharedPreferences("apply", Context.MODE_PRIVATE);
        SharedPreferences screen_wifi = context.getSharedPreferences("screen_wifi", Context.MODE_PRIVATE);
        SharedPreferences screen_other = context.getSharedPreferences("screen_other", Context.MODE_PRIVATE);
        SharedPreferences roaming = context.getSharedPreferences("roaming", Context.MODE_PRIVATE);
        SharedPreferences lockdown = context.getSharedPreferences("lockdown", Context.MODE_PRIVATE);
        SharedPreferences notify = context.getSharedPreferences("notify", Context.MODE_PRIVATE);

        // Update setting
        if (rule.wifi_blocked == rule.wifi_default) {
            System.out.println("AdapterRule.updateRule " + rule.packageName);
            wifi.edit().remove(rule.packageName).apply();
        } else {
            System.out.println("AdapterRule.updateRule " + rule.packageName + " " + rule.wifi_blocked);
            wifi.edit().putBoolean(rule.packageName, rule.wifi_blocked).apply();
        }

        if (rule.other_blocked == rule.other_default)
            other.edit().remove(rule.packageName).apply();
        else
            other.edit().putBoolean(rule.packageName, rule.other_blocked).apply();

        // apply and notify are removed when true and stored as false otherwise, so a missing key
        // means true. lockdown works the other way: it is stored only when true.
        if (rule.apply)
            apply.edit().remove(rule.packageName).apply();
        else
            apply.edit().putBoolean(rule.packageName, rule.apply).apply();

        if (rule.screen_wifi == rule.screen_wifi_default)
            screen_wifi.edit().remove(rule.packageName).apply();
        else
            screen_wifi.edit().putBoolean(rule.packageName, rule.screen_wifi).apply();

        if (rule.screen_other == rule.screen_other_default)
            screen_other.edit().remove(rule.packageName).apply();
        else
            screen_other.edit().putBoolean(rule.packageName, rule.screen_other).apply();

        if (rule.roaming == rule.roaming_default)
            roaming.edit().remove(rule.packageName).apply();
        else
            roaming.edit().putBoolean(rule.packageName, rule.roaming).apply();

        if (rule.lockdown)
            lockdown.edit().putBoolean(rule.packageName, rule.lockdown).apply();
        else
            lockdown.edit().remove(rule.packageName).apply();

        if (rule.notify)
            notify.edit().remove(rule.packageName).apply();
        else
            notify.edit().putBoolean(rule.packageName, rule.notify).apply();

        // Mark as changed
        rule.updateChanged(context);

        Log.i("NetBlockerFragment", "Updated " + rule);

        // Process related rules
        List<Rule> relatedRules = new ArrayList<>();
        // For each package in rule.related, every rule in listRule with that package name takes
        // all eight flags of this rule.
        for (String pkg : rule.related)
            for (Rule related : listRule)
                if (related.packageName.equals(pkg)) {
                    related.wifi_blocked = rule.wifi_blocked;
                    related.other_blocked = rule.other_blocked;
                    related.apply = rule.apply;
                    related.screen_wifi = rule.screen_wifi;
                    related.screen_other = rule.screen_other;
                    related.roaming = rule.roaming;
                    related.lockdown = rule.lockdown;
                    related.notify = rule.notify;
                    relatedRules.add(related);
                }

        List<Rule> filtered;
        // The root call copies listRule so the caller's list keeps all its rules. Nested calls
        // share one list passed down and shrink it.
        if (root)
            filtered = new ArrayList<>(listRule);
        else
            filtered = listRule;

        // This rule and its related ones are removed before recursing, so a nested call cannot
        // find them again. As a result, packages that list each other do not recurse forever.
        filtered.remove(rule);

        for (Rule related : relatedRules)
            filtered.remove(related);

        // Nested saves pass root as false, so only the outermost call reaches the block below.
        for (Rule related : relatedRules)
            saveRule(context, related, false, filtered);

        if (root) {
            // Cancel the app's notification
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Cancels any notification that has the rule's uid as its id, then asks
            // ServiceSinkhole to reload.
            notificationManager.cancel(rule.uid);

            ServiceSinkhole.reload("rule changed", context, false);
        }
    }


    /**
     * Clears both block flags on every displayed row and saves each one as a root change, which
     * reloads ServiceSinkhole once per row. Banner duplicates are saved twice, because they are
     * the same Rule objects. Rules hidden by a search are not in displayedRules and keep their
     * flags.
     */
    public void unblockAll() {
        List<Rule> tempRules = new ArrayList<>(displayedRules);
        displayedRules.clear();
        for (int i = 0; i < tempRules.size(); i++) {
            Rule rule = tempRules.get(i);
            rule.wifi_blocked = false;
            rule.other_blocked = false;
            saveRule(context, rule, true, sourceRules);
            displayedRules.add(rule);
        }

        Intent messageIntent = new Intent("com.ralrovo.wifimanager.ACTION_COUNT_MESSAGE");
        blockedCount = 0;
        messageIntent.putExtra("status", String.valueOf(blockedCount));
        LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Per android.widget.Filter, performFiltering runs on a worker thread and publishResults
        // runs on the main thread.
        return (new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Rule> filteredRules = new ArrayList<>();

                // An empty query returns every rule of the setRules snapshot again.
                if (charSequence == null || charSequence.length() == 0) {
                    filteredRules.addAll(allRules);
                    filterResults.count = filteredRules.size();

                    filterResults.values = filteredRules;

                } else {
                    // Matching is a case-insensitive substring test on the rule name; for example,
                    // ma matches Mail and Drama.
                    String searchStr = charSequence.toString().toLowerCase();

                    for (int i = 0; i < allRules.size(); i++) {
                        if (allRules.get(i).name.toLowerCase().contains(searchStr)) {
                            Rule data = allRules.get(i);
                            System.out.println("search NetBlockerAdapter.performFiltering rule " + data);
                            filteredRules.add(data);
                            // values stays null when nothing matches, and publishResults reads
                            // that as the empty state.
                            filterResults.count = filteredRules.size();
                            filterResults.values = filteredRules;
                            System.out.println("search NetBlockerAdapter.performFiltering " + filteredRules.size());
                        }
                    }
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This is true only for a non-empty query with no match. An empty query always
                // sets values, even to an empty list.
                if (filterResults.values == null && filterResults.count <= 0) {
                    NetBlockerAdapter.this.stateListener.onEmptyStateChanged(true);
                    displayedRules.clear();
                    notifyDataSetChanged();
                } else {

                    NetBlockerAdapter.this.displayedRules = (List<Rule>) filterResults.values;

                    // replaceRules rebuilds displayedRules from this pass's list with ad
                    // duplicates, replacing the assignment just above.
                    NetBlockerAdapter.this.replaceRules((List<Rule>) filterResults.values);

                    NetBlockerAdapter.this.stateListener.onEmptyStateChanged(false);

                    System.out.println("search NetBlockerAdapter.publishResults " + filterResults.count);

                }
            }
        });
    }

    @Override
    public void onResult(boolean skipRewardedAd, String TAG) {
        if (skipRewardedAd) {
            AdManager.getInstance().showFullAds(context, "false");
        } else {
            AdManager.getInstance().showRewardedAd((Activity) context, "pageID", true, new RewardAdCallback() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    adsShown = true;
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdFailed(String adError) {

                }

                @Override
                public void onAdShown() {

                }
            });
        }

    }
}
