/*
 * Shows a filterable list of apps with update details and mixes in banner ad rows for users who
 * are not premium. The constructor and updateItems copy the given list and insert a placeholder
 * AppInfo at each ad slot. getItemViewType applies the same slot rule, so placeholders and ad rows
 * line up by position. allItems keeps the list without placeholders; the Filter matches name
 * prefixes against it and hands the result to updateItems, which rebuilds items with fresh
 * placeholders. Tapping a row opens a details screen when online and then asks AdManager for an
 * interstitial.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovo.wifimanager.activities.AppDetailsActivity;
import com.ralrovo.wifimanager.activities.UpdatedListActivity;
import com.microapp.fivegconverter.R;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import ads.AdManager;
import app.model.AppInfo;

public class UpdateListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    private final static int AD_UNIFIED_VIEW = 0;
    private final static int UPDATE_LAYOUT_VIEW = 1;

    /**
     * items is what is displayed, placeholders included; allItems has no placeholders and is the
     * source for every filter pass.
     */
    private List<AppInfo> items;
    private List<AppInfo> allItems;
    private Context context;
    private String updateType;


    public UpdateListAdapter(Context context, List<AppInfo> items, final String updateType) {
        this.context = context;
        this.items = new ArrayList<>(items);
        this.allItems = new ArrayList<>(items);

        this.updateType = updateType;

        // Slots are position 2 and each multiple of 8 above 8 (16, 24 and so on), counted in the
        // list as it grows. With ten apps, one placeholder goes in at 2 and the list grows to
        // eleven, so 16 is never reached. With twenty apps, inserts at 2 and 16 give twenty-two
        // rows. Each insert lengthens the list, so the loop bound moves with it.
        if (!AppConfig.isPremium(context)) {
            // Insert placeholder items at the ad positions
            for (int i = 0; i < this.items.size(); i++) {
                if (i == 2 || (i % 8 == 0 && i > 8)) {
                    // Create demo data
                    AppInfo demoItem = createDemoItem();
                    this.items.add(i, demoItem);
                }
            }
        }
    }

    // Creates a placeholder item that occupies an ad slot
    private AppInfo createDemoItem() {
        // The placeholder only takes up its index; rows at ad slots are bound to banners, so these
        // field values are not displayed.
        AppInfo demo = new AppInfo();

        demo.setName("demo");
        demo.setDate("demo");
        demo.setSize("demo");
        demo.setPackageName("demo");
        demo.setIcon(context.getResources().getDrawable(R.drawable.app_icon));
        demo.setVersion(1l);
        demo.setDescription("demo");

        return demo;
    }

    /**
     * Online means there is an active network that reports connected; a missing
     * ConnectivityManager counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Reads the package name at the position captured at bind time. The context must be an
     * Activity for the casts, and the result comes back to that Activity with request code 74. The
     * interstitial request runs whether or not the details screen opened.
     */
    private void openDetails(int position, View v) {
        if (isNetworkConnected()) {
            Intent intent = new Intent(context, AppDetailsActivity.class);
            intent.putExtra("PackageName", items.get(position).getPackageName());
            intent.putExtra("type", updateType);
            System.out.println("package name is here " + items.get(position).getPackageName());
            ((Activity) context).startActivityForResult(intent, 74);

        } else {
            Toast.makeText(context, R.string.internetConnetion, Toast.LENGTH_SHORT).show();
        }
        AdManager.getInstance().showInterstitial((Activity) context, false);


    }

    /**
     * Reuses the row's click handling, so the button and the row behave the same; the view
     * argument is not read.
     */
    private static void triggerUpdateClick(UpdateViewHolder updateHolder, View v) {
        updateHolder.clickLayout.performClick();

    }

    /**
     * Applies the same slot rule as the constructor; allItems is left untouched so later filters
     * still start from the full list.
     */
    private void updateItems(List<AppInfo> newItems) {


        this.items = new ArrayList<>(newItems);
        if (!AppConfig.isPremium(context)) {
            // Insert placeholder items at the ad positions
            for (int i = 0; i < this.items.size(); i++) {
                if (i == 2 || (i % 8 == 0 && i > 8)) {
                    // Create demo data
                    AppInfo demoItem = createDemoItem();
                    this.items.add(i, demoItem);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Per android.widget.Filter, performFiltering runs on a worker thread and publishResults
        // on the UI thread, so the displayed list is only changed in publishResults.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                System.out.println("here is the final 0432 " + constraint);

                FilterResults filteredResults = new FilterResults();
                ArrayList<AppInfo> filteredList = new ArrayList<>();
                // An empty or null query returns every item. When allItems is empty, values is
                // then an empty list rather than null, so publishResults takes its else branch.
                if (constraint == null || constraint.length() == 0) {
                    System.out.println("here is the final 0432  if ");
                    filteredList.addAll(allItems);
                    filteredResults.count = filteredList.size();
                    filteredResults.values = filteredList;
                } else {
                    System.out.println("here is the final 0432  else " + constraint + "  " + items.size());
                    // Matching is a case-insensitive prefix test on the name in the default
                    // locale, e.g. "ca" matches "Camera" and "Calendar" but not "Pocket Camera".
                    String filterPattern = constraint.toString().toLowerCase();
                    for (int i = 0; i < allItems.size(); i++) {
                        System.out.println("here is the final dummy" + allItems.size());
                        if (String.valueOf(allItems.get(i).getName()).toLowerCase().startsWith(filterPattern.toString())) {
                            // Copies carry only name, size and its text, version, date, package name
                            // and icon; description is not copied.
                            AppInfo appinfo = new AppInfo();
                            appinfo.setName(allItems.get(i).getName());
                            appinfo.setSize(allItems.get(i).getSize());
                            appinfo.setSizeText(allItems.get(i).getSizeText());
                            appinfo.setVersion(allItems.get(i).getVersion());
                            appinfo.setDate(allItems.get(i).getDate());
                            appinfo.setPackageName(allItems.get(i).getPackageName());
                            appinfo.setIcon(allItems.get(i).getIcon());

                            filteredList.add(appinfo);
                            System.out.println("here is the final data " + filteredList.size());
                            // values and count are set only on a match, so a query that matches
                            // nothing leaves values null and count 0.
                            filteredResults.count = filteredList.size();
                            filteredResults.values = filteredList;
                        }
                    }
                }

                return filteredResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults
                    results) {
                System.out.println("constraint " + constraint);
                System.out.println("here if the final result value " + results.values);
                System.out.println("here is final  result count " + results.count);
                System.out.println("here is the final count " + results.count);
                // Reached only for a non-empty query that matched no name; when hosted by
                // UpdatedListActivity, the list hides and its empty view shows.
                if (results.values == null && results.count <= 0) {
                    if (context instanceof UpdatedListActivity) {
                        ((UpdatedListActivity) context).emptyStateView.setVisibility(View.VISIBLE);
                        ((UpdatedListActivity) context).listView.setVisibility(View.GONE);
                    }
                    items.clear();
                    notifyDataSetChanged();
                    System.out.println("here is the final count array " + items.size());

                } else {
                    items = (ArrayList<AppInfo>) results.values;

                    // updateItems replaces items with this pass's list plus placeholders,
                    // overwriting the assignment above.
                    updateItems((List<AppInfo>) results.values);
                    // Any result list, even an empty one, shows the list and hides the empty view.
                    if (context instanceof UpdatedListActivity) {
                        ((UpdatedListActivity) context).emptyStateView.setVisibility(View.GONE);
                        ((UpdatedListActivity) context).listView.setVisibility(View.VISIBLE);
                    }

                }


            }
        };
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Premium users get no ad rows, in line with items having no placeholders for them. This
        // slot rule must stay identical to the insertion rule, or ad rows and placeholders fall
        // out of step.
        if (!AppConfig.isPremium(context)) {
            if(position==2|| (position % 8 == 0 && position > 8)){
                return AD_UNIFIED_VIEW;
            }else{
                return UPDATE_LAYOUT_VIEW;
            }

        } else {
            return UPDATE_LAYOUT_VIEW;

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Switches on the holder's own type, which was fixed when it was created, rather than
        // recomputing it from the position.
        switch (holder.getItemViewType()) {
            case AD_UNIFIED_VIEW:
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Removes the banner from an earlier bind so a recycled ad row holds a single
                // banner; a new banner view is created on every bind.
                adViewHolder.adLayout.removeAllViews();

                adViewHolder.adLayout.addView(AdManager.getInstance().createBannerView((Activity) context));

                break;

            case UPDATE_LAYOUT_VIEW:
                final UpdateViewHolder updateHolder = (UpdateViewHolder) holder;
                // Reads from items, so these positions count placeholders too.
                updateHolder.iconView.setImageDrawable(items.get(position).getIcon());
                updateHolder.nameView.setText(items.get(position).getName());
                updateHolder.sizeView.setText(items.get(position).getSizeText());
                updateHolder.dateView.setText(items.get(position).getDate());

                // Both branches set the same label; for any other updateType the button keeps
                // whatever text it already has.
                if (updateType.equalsIgnoreCase("Update_Found") || updateType.equalsIgnoreCase("Tenative_Update") || updateType.equalsIgnoreCase("Fix_Update")) {
                    updateHolder.updateButton.setText(context.getString(R.string.update_now));
                } else if (updateType.equalsIgnoreCase("_key_notification")) {
                    updateHolder.updateButton.setText(context.getString(R.string.update_now));
                }
                updateHolder.updateButton.setOnClickListener(v -> triggerUpdateClick(updateHolder, v));
                // The lambda keeps the position from this bind and is replaced on each rebind.
                updateHolder.clickLayout.setOnClickListener(v -> {
                    openDetails(position, v);
                });
                break;

            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;

        // The default case also builds an update row, so an unknown type still gets a usable
        // holder.
        switch (viewType) {
            case AD_UNIFIED_VIEW:
                View adLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custum_ads_test, parent, false);

                holder = new AdViewHolder(adLayoutView);
                break;
            case UPDATE_LAYOUT_VIEW:
                View updateView = inflater.inflate(R.layout.adapter_update_list, parent, false);

                holder = new UpdateViewHolder(updateView);
                break;
            default:
                View defaultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_update_list, parent, false);

                holder = new UpdateViewHolder(defaultView);
                break;
        }

        return holder;
    }

    static class UpdateViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private TextView dateView;
        private Button updateButton;
        private RelativeLayout clickLayout;

        UpdateViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iconList);
            nameView = itemView.findViewById(R.id.listViewAppDisplay);
            sizeView = itemView.findViewById(R.id.listViewApkSize);
            dateView = itemView.findViewById(R.id.listViewInstallationDate);
            updateButton = itemView.findViewById(R.id.listViewClickUpdate);
            clickLayout = itemView.findViewById(R.id.holeLayoutClick);
        }
    }

    /**
     * Holds the container that receives a new banner view on each bind.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout adLayout;

        AdViewHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.relative_ads_background);
        }
    }
}
