package listener;

/** Told whether the store has a newer version of the app. */
public interface AdUpdateListener {
    void onUpdateAvailable();

    void onUpdateNotAvailable();
}
