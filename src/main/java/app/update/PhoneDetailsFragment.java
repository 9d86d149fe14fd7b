/*
 * Inflates the details layout and adds one text row to details_container for each device Build
 * field. addRow formats each row and is also called by SimDetailsFragment.
 */
package app.update;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.microapp.fivegconverter.R;

/** The phone's details, from Build. */
public class PhoneDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_details, container, false);
        LinearLayout rows = root.findViewById(R.id.details_container);
        addRow(rows, "Manufacturer", Build.MANUFACTURER);
        addRow(rows, "Brand", Build.BRAND);
        addRow(rows, "Model", Build.MODEL);
        addRow(rows, "Device", Build.DEVICE);
        addRow(rows, "Board", Build.BOARD);
        addRow(rows, "Hardware", Build.HARDWARE);
        addRow(rows, "Android version", Build.VERSION.RELEASE);
        // SDK_INT is an int, so it is turned into text for the row.
        addRow(rows, "API level", String.valueOf(Build.VERSION.SDK_INT));
        addRow(rows, "Build", Build.DISPLAY);
        return root;
    }

    /** Adds a "label: value" line; shared with the SIM details. */
    static void addRow(LinearLayout rows, String label, String value) {
        TextView row = new TextView(rows.getContext());
        // These padding values are in pixels, not dp.
        row.setPadding(0, 8, 0, 8);
        // A null or empty value shows as "-". For example, an empty Build field gives "Board: -".
        row.setText(label + ": " + (value == null || value.isEmpty() ? "-" : value));
        rows.addView(row);
    }
}
