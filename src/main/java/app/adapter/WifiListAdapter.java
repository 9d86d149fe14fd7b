/*
 * Shows Wi-Fi scan results as rows sorted by SSID, ignoring case. Each row shows the BSSID and the
 * SSID with its security label, and the lock icon is hidden for open networks. Tapping a row opens
 * KeyActivity with the whole sorted list and the row's index, then asks the host WifiListActivity
 * to show an interstitial. The caller's list is sorted in place once, in the constructor.
 */
package app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrovo.wifimanager.activities.KeyActivity;
import com.ralrovo.wifimanager.activities.WifiListActivity;
import com.microapp.fivegconverter.R;
import app.settings.NetworkUtils;

import java.util.Collections;
import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiViewHolder> {

    private List<ScanResult> scanResults;
    private Context context;

    public WifiListAdapter(Context context, List<ScanResult> results) {
        this.context = context;
        this.scanResults = results;
        // Collections.sort reorders the caller's list itself, so every later index, including the
        // one given to KeyActivity, refers to the sorted order.
        Collections.sort(scanResults, (result1, result2) -> compareBySsid(result1, result2));
    }

    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder vh, int i) {
        // Reset to visible on each bind because a recycled row may have had the icon hidden for an
        // open network.
        vh.lockIcon.setVisibility(View.VISIBLE);
        vh.macTV.setText("MAC " + this.scanResults.get(i).BSSID);
        // The label is NetworkUtils.getSecurityType's WEP, WPA2 or OPEN; an open network has no
        // lock.
        String security = NetworkUtils.getSecurityType(this.scanResults.get(i));
        vh.ssidTV.setText("SID " + this.scanResults.get(i).SSID + " | " + security);
        if (security.equals("OPEN")) {
            vh.lockIcon.setVisibility(View.GONE);
        }

        // The lambda captures the position from this bind and passes it to onItemClick.
        vh.relativeLayout.setOnClickListener(v -> onItemClick(i, v));
    }

    @Override
    public int getItemCount() {
        return this.scanResults.size();
    }

    @NonNull
    @Override
    public WifiViewHolder onCreateViewHolder(@NonNull ViewGroup container, int viewType) {
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_wifi, container, false);
        return new WifiViewHolder(root);
    }

    class WifiViewHolder extends RecyclerView.ViewHolder {
        private TextView ssidTV;
        private TextView macTV;
        private ImageView lockIcon;
        private RelativeLayout relativeLayout;

        WifiViewHolder(View v) {
            super(v);
            this.ssidTV = v.findViewById(R.id.title);
            this.macTV = v.findViewById(R.id.tv_mac);
            this.lockIcon = v.findViewById(R.id.iv_lock);
            this.relativeLayout = v.findViewById(R.id.mainRL);
        }
    }


    private void onItemClick(int i, View v) {
        // The cast on the next line needs the context to be a WifiListActivity.
        KeyActivity.start(context, 1, this.scanResults, i);
        ((WifiListActivity) this.context).showInterstitial();
    }

    private static int compareBySsid(ScanResult a, ScanResult b){
        // SSIDs that differ only in case compare as 0, and Collections.sort is stable, so those
        // results keep their original relative order.
        return a.SSID.compareToIgnoreCase(b.SSID);
    }
}
