package b4;

/** An app's latest version as the store lists it. */
public class AppEntry {
    public String packageName;
    public String version;

    public AppEntry(String packageName, String version) {
        this.packageName = packageName;
        this.version = version;
    }
}
