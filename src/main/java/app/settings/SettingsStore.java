/*
 * Typed getters and setters over the app's default SharedPreferences. Each pair is bound to a
 * fixed key, with a default returned when the key is absent. One editor is created in the
 * constructor and reused. Every setter commits synchronously, so the value is persisted when the
 * setter returns. Lists are stored as a count key plus one string key per index.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class SettingsStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SettingsStore(Context context) {
        setPreferences(PreferenceManager.getDefaultSharedPreferences(context));
        editor = getPreferences().edit();

    }

    private void setPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    private SharedPreferences getPreferences() {
        return prefs;
    }


    public int getNotifyPosition() {
        return prefs.getInt("notify_pos", 0);
    }

    public void setNotifyPosition(int value) {
        editor.putInt("notify_pos", value);
        editor.commit();
    }

    /**
     * The default of 2 counts hours, since UsageLimitUtils multiplies the value by 3,600,000 to
     * get milliseconds.
     */
    public int getPhoneUsageTimer() {
        return prefs.getInt("phone_usage_timer", 2);
    }

    public void setPhoneUsageTimer(int value) {
        editor.putInt("phone_usage_timer", value);
        editor.commit();
    }

    public boolean isPhoneUseChecked() {
        return prefs.getBoolean("key_phone_use_checked", true);
    }

    public void setPhoneUseChecked(boolean value) {
        editor.putBoolean("key_phone_use_checked", value);
        editor.commit();
    }


    public int getSelectedPosition() {
        return prefs.getInt("key_selected", 0);
    }

    public void setSelectedPosition(int value) {
        editor.putInt("key_selected", value);
        editor.commit();
    }


    public Boolean getScanPrompt() {
        return prefs.getBoolean("scan_prompt", false);
    }
    public void setScanPrompt(Boolean value) {
        editor.putBoolean("scan_prompt", value);
        editor.commit();
    }


    public Boolean getServiceSwitch() {
        return prefs.getBoolean("set_service_switch", false);
    }

    public void setServiceSwitch(boolean value) {
        editor.putBoolean("set_service_switch", value);
        editor.commit();
    }


    public void setTimeKey(long value) {
        editor.putLong("time_key", value);
        editor.commit();
    }

    /**
     * Defaults to 86,400,000 ms, one day, when nothing has been saved.
     */
    public long getTimeKey() {
        return prefs.getLong("time_key", 24 * 60 * 60 * 1000);
    }

    /**
     * Rebuilds the list from key_update_array, which holds the count, and the keys val0, val1 and
     * so on; a missing item comes back as null.
     */
    public ArrayList<String> getUpdateArray()
    {
        ArrayList<String> stringList=new ArrayList<String>();
        int index=prefs.getInt("key_update_array", 0);
        for(int i=0;i<index;i++)
            stringList.add(prefs.getString("val" + i, null));
        return stringList;
    }

    /**
     * Items and count go out in one commit. Saving a shorter list leaves the higher valN keys
     * stored, but the getter stops at the new count. For example, saving 5 items and then 3 keeps
     * val3 and val4 yet reads back 3.
     */
    public void setUpdateArray(ArrayList<String> values) {

        for(int i = 0; i < values.size(); i++)
            editor.putString("val" + i, values.get(i));
        editor.putInt("key_update_array", values.size());
        editor.commit();
    }


    /**
     * Uses its own count key and the val_varies prefix, so this list and the update list never
     * share keys.
     */
    public ArrayList<String> getVariesArray()
    {
        ArrayList<String> stringList=new ArrayList<String>();
        int index=prefs.getInt("key_varies_array", 0);
        for(int i=0;i<index;i++)
            stringList.add(prefs.getString("val_varies" + i, null));
        return stringList;
    }

    public void setVariesArray(ArrayList<String> values) {

        for(int i = 0; i < values.size(); i++)
            editor.putString("val_varies" + i, values.get(i));
        editor.putInt("key_varies_array", values.size());
        editor.commit();
    }


    public int getWifiBlocked() {
        return prefs.getInt("set_wifi_blocked", 0);
    }

    public void setWifiBlocked(int value) {
        editor.putInt("set_wifi_blocked", value);
        editor.commit();
    }

    /**
     * Falls back to "Mbps" when no unit is saved.
     */
    public String getDisplaySpeedUnit(Context context) {
        return getPreferences().getString("DISPLAY_SPEED_UNIT","Mbps");
    }

    public boolean isChecked() {
        return prefs.getBoolean("key_checked", true);
    }

    public void setChecked(boolean value) {
        editor.putBoolean("key_checked", value);
        editor.commit();
    }



    public Boolean getBackPress() {
        return prefs.getBoolean("BackPress", false);
    }
    public void setBackPress(Boolean value) {
        editor.putBoolean("BackPress", value);
        editor.commit();
    }


    /**
     * Defaults to 86,400,000 ms, one day.
     */
    public long getAppUseOneDayTime() {
        return prefs.getLong("AppUseOneDayTime", 24 * 60 * 60 * 1000);
    }

    public void setLastAppUseNotifiTime(long value) {
        editor.putLong("LastAppUseNotifiTime", value);
        editor.commit();
    }

    public long getLastAppUseNotifiTime() {
        return prefs.getLong("LastAppUseNotifiTime", 0);

    }

    public long getNotification() {
        return prefs.getLong("notification", 0);
    }

    public void setNotification(long value) {
        editor.putLong("notification", value);
        editor.commit();
    }



    /**
     * The counter picks the slot for setDownload, setDate and setUpload: with counter 3 they write
     * download3, date3 and upload3. Unless setCounter changes it between results, later writes
     * overwrite the same slot.
     */
    public int getCounter(Context context) {
        return getPreferences().getInt("counter", 0);
    }

    public void setCounter(Context context, int value) {
        editor.putInt("counter", value);
        editor.commit();
    }

    public void setDownload(Context context, String value) {
        editor.putString("download" + getCounter(context), value);
        editor.commit();
    }


    public void setDate(Context context, String value) {
        editor.putString("date" + getCounter(context), value);
        editor.commit();
    }


    public void setUpload(Context context,String value) {
        editor.putString("upload" + getCounter(context), value);
        editor.commit();
    }
}
