package app.listener;

/** Told whether the list shows no apps after loading or searching. */
public interface SearchStateListener {
    void onEmptyStateChanged(boolean empty);
}
