/*
 * Holds one app's display fields as the list loaders fill them in. Some setters share a field:
 * setLabel writes name, setInstallDate writes date, and setVersionName writes version. The long
 * overloads of setSize and setVersion store decimal text.
 */
package app.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the update lists. Its label is its name, and its install date is the date
 * the lists show.
 */
public class AppInfo {

    /**
     * The first install time in epoch milliseconds. It is set directly, apart from the formatted
     * date string.
     */
    public long installTime;
    private String name;
    private String packageName;
    private Drawable icon;
    private String size;
    private String sizeText;
    private String date;
    private String version;
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Label and name are one field, so setLabel and setName overwrite each other.
     */
    public String getLabel() {
        return name;
    }

    public void setLabel(String label) {
        name = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Stores the raw byte count as text, for example 1536 becomes "1536". The readable form goes
     * in sizeText.
     */
    public void setSize(long bytes) {
        size = String.valueOf(bytes);
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Writes the same field as setDate, so the last call wins.
     */
    public void setInstallDate(String installDate) {
        date = installDate;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Stored as decimal text. setVersionName writes the same field.
     */
    public void setVersion(long version) {
        this.version = String.valueOf(version);
    }

    public void setVersionName(String versionName) {
        version = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
