/*
 * Holds one name string, which getName returns after setName has stored it. Before any setName
 * call, getName returns null.
 */
package app.settings;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppEntry {
    private String name;
    public  AppEntry(PackageManager pm, ApplicationInfo info) {
    }

    public String getName() {
        return name;
    }

    public void setName(String pkgName) {
        name=pkgName;
    }
    public AppEntry() {

    }

    public void setIndex(int i) {
    }

    public void setScore(double predictUsageConfidenceScore) {
    }
}
