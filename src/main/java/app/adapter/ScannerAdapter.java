/*
 * Lists the devices found by a network scan, one row per FingDeviceData. onBindViewHolder fills
 * the name, brand, MAC address, a type-based icon and a short last-seen age. It blanks any field
 * that is null, so recycled rows hold no stale text. A tap on a row passes that device to
 * WifiDetailsActivity. The adapter reads the list it was given directly, so changes to that list
 * show up only after the caller notifies the adapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrovo.wifimanager.activities.WifiDetailsActivity;
import com.microapp.fivegconverter.R;

import java.util.ArrayList;

import app.settings.NetworkUtils;
import app.wifi.FingDeviceData;

public class ScannerAdapter extends RecyclerView.Adapter<ScannerAdapter.DeviceViewHolder> {

    /**
     * This is the constructor's list, not a copy, and getItemCount reads its size on each call.
     */
    private final ArrayList<FingDeviceData> devices;
    private final Context context;

    public ScannerAdapter(Context context, ArrayList<FingDeviceData> list) {
        this.devices = list;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder vh, final int i) {
        ArrayList<FingDeviceData> data = devices;
        // Binding does nothing when the list is null or empty.
        if (data != null && data.size() > 0) {

            // A null field clears the text a recycled row still holds.
            if (devices.get(i).name != null) {
                vh.nameText.setText(devices.get(i).name);
            } else {
                vh.nameText.setText("");
            }

            if (devices.get(i).brand != null) {
                vh.makeText.setText(devices.get(i).brand);
            } else {
                vh.makeText.setText("");
            }

            if (devices.get(i).model == null) {
                String str = devices.get(i).ipAddresses.get(0);
            }

            // A null or unlisted type shows the unknown icon. Matching is case-sensitive.
            vh.iconImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_unknown));
            // The unknown icon set just above stays in place when the type is null or matches no
            // case.
            if (devices.get(i).type != null) {
                switch (devices.get(i).type) {
                    case "LAPTOP":
                        vh.iconImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_fing_laptop));
                        break;
                    case "MOBILE":
                        vh.iconImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_fing_mobile));
                        break;
                    case "ROUTER":
                        vh.iconImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_fing_router));
                        break;
                    case "COMPUTER":
                        vh.iconImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_fing_desktop));
                        break;
                    case "PRINTER":
                        vh.iconImage.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_fing_printer));
                        break;
                }
            }

            // The MAC address is shown only if it is non-null.
            if (devices.get(i).macAddress != null) {
                vh.macText.setText(devices.get(i).macAddress);
            } else {
                vh.macText.setText("");
            }

            // Picks the largest unit with a non-zero count. Example: if daysBetween is 0 and
            // hoursBetween is 3, the row shows 3h. If both are 0, it shows the minutes, such as
            // 12m. Any non-zero day count shows days.
            if (devices.get(i).lastSeen != null) {
                long time = NetworkUtils.parseTimestamp(devices.get(i).lastSeen);
                long daysBetween = NetworkUtils.daysBetween(System.currentTimeMillis(), time);
                long hoursBetween = NetworkUtils.hoursBetween(System.currentTimeMillis(), time);
                long minutesBetween = NetworkUtils.minutesBetween(System.currentTimeMillis(), time);
                if (daysBetween == 0) {
                    if (hoursBetween == 0) {
                        vh.timeText.setText(minutesBetween + "m");
                    } else {
                        vh.timeText.setText(hoursBetween + "h");
                    }
                } else {
                    vh.timeText.setText(daysBetween + "d");
                }
            } else {
                vh.timeText.setText("");
            }

            // Captures the position passed to this bind, and openDetails later looks up the device
            // by that index.
            vh.rowLayout.setOnClickListener(v -> openDetails(i, v));
        }
    }


    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_scanner_fing, parent, false);
        return new DeviceViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binds do not repeat
     * findViewById.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconImage;
        private final TextView nameText;
        private final TextView macText;
        private final TextView makeText;
        private final TextView timeText;

        private final RelativeLayout rowLayout;

        DeviceViewHolder(View v) {
            super(v);
            this.iconImage = v.findViewById(R.id.iv);
            this.nameText = v.findViewById(R.id.tv_name);
            this.macText = v.findViewById(R.id.tv_mac);
            this.makeText = v.findViewById(R.id.tv_make);
            this.timeText = v.findViewById(R.id.tvCheckTime);
            this.rowLayout = v.findViewById(R.id.rl);
        }
    }

    /**
     * Indexes devices again when the row is clicked, so the list must still hold a device at i.
     */
    private void openDetails(int i, View v) {
        WifiDetailsActivity.Companion.start(context, devices.get(i));
    }

}
