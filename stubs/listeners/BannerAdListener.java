package listeners;

/** Told when the full-screen ads are cached, or failed to be. */
public interface BannerAdListener {
    void onAdLoaded();

    void onAdFailed();
}
