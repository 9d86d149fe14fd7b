package data;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import app.model.SpeedHistoryEntry;

/**
 * The speed tests that SettingsStore saved: test n is stored under "date" + n, "download" + n and
 * "upload" + n, for n from 1 to "counter".
 */
public class HistoryStore {

    private final SharedPreferences prefs;

    public HistoryStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The stored tests, newest first. */
    public ArrayList<SpeedHistoryEntry> loadRecords() {
        ArrayList<SpeedHistoryEntry> records = new ArrayList<>();
        for (int n = prefs.getInt("counter", 0); n > 0; n--) {
            String date = prefs.getString("date" + n, null);
            if (date != null) {
                records.add(new SpeedHistoryEntry(n, date, prefs.getString("download" + n, ""), prefs.getString("upload" + n, "")));
            }
        }
        return records;
    }

    public void deleteRecords(List<SpeedHistoryEntry> records) {
        SharedPreferences.Editor editor = prefs.edit();
        for (SpeedHistoryEntry record : records) {
            editor.remove("date" + record.getIndex())
                    .remove("download" + record.getIndex())
                    .remove("upload" + record.getIndex());
        }
        editor.apply();
    }
}
