/*
 * Parses the store's JSON reply into package and version entries and passes the list to the
 * listener before fetchAppInfo returns.
 */
package y3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import b4.AppEntry;

/** Reads the store's answer: a JSON array of {"packageName", "version"}, in the order asked. */
public class AppInfoFetcher {

    public interface FetchResultListener {
        void onUpdateFound(ArrayList<AppEntry> entries);
    }

    public void fetchAppInfo(String data, FetchResultListener listener) {
        ArrayList<AppEntry> entries = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                entries.add(new AppEntry(item.getString("packageName"), item.getString("version")));
            }
        } catch (JSONException e) {
            // A malformed item or a missing key empties the whole list, so the listener never gets
            // a partial result: a bad third item also discards the first two.
            entries.clear();
        }
        listener.onUpdateFound(entries);
    }
}
