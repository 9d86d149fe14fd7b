package app.model;

/** One stored speed test: its slot in the settings, its date and both speeds. */
public class SpeedHistoryEntry {

    private final int index;
    private final String date;
    private final String download;
    private final String upload;

    public SpeedHistoryEntry(int index, String date, String download, String upload) {
        this.index = index;
        this.date = date;
        this.download = download;
        this.upload = upload;
    }

    public int getIndex() {
        return index;
    }

    public String getDate() {
        return date;
    }

    public String getDownload() {
        return download;
    }

    public String getUpload() {
        return upload;
    }
}
