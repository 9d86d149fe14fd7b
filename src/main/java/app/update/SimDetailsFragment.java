/*
 * Reads SIM and network values from TelephonyManager and turns the integer codes into words
 * through simState and phoneType. Each value becomes one row through PhoneDetailsFragment.addRow,
 * so empty or null text shows as "-".
 */
package app.update;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.microapp.fivegconverter.R;

/** The SIM's details, from TelephonyManager. */
public class SimDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_details, container, false);
        LinearLayout rows = root.findViewById(R.id.details_container);
        // requireContext throws if the fragment is not attached.
        TelephonyManager tm = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
        PhoneDetailsFragment.addRow(rows, "SIM state", simState(tm.getSimState()));
        PhoneDetailsFragment.addRow(rows, "Operator", tm.getSimOperatorName());
        PhoneDetailsFragment.addRow(rows, "Operator code", tm.getSimOperator());
        // The ISO code is upper-cased for display, for example "us" becomes "US".
        PhoneDetailsFragment.addRow(rows, "Country", tm.getSimCountryIso().toUpperCase());
        PhoneDetailsFragment.addRow(rows, "Network", tm.getNetworkOperatorName());
        // The roaming flag is shown as Yes or No.
        PhoneDetailsFragment.addRow(rows, "Roaming", tm.isNetworkRoaming() ? "Yes" : "No");
        PhoneDetailsFragment.addRow(rows, "Phone type", phoneType(tm.getPhoneType()));
        return root;
    }

    /**
     * PIN and PUK both show as "Locked". Every other state outside the three listed cases shows as
     * "Unknown".
     */
    static String simState(int state) {
        switch (state) {
            case TelephonyManager.SIM_STATE_READY:
                return "Ready";
            case TelephonyManager.SIM_STATE_ABSENT:
                return "No SIM";
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return "Locked";
            default:
                return "Unknown";
        }
    }

    /**
     * PHONE_TYPE_NONE and any unlisted type both show as "None".
     */
    private static String phoneType(int type) {
        switch (type) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
            default:
                return "None";
        }
    }
}
