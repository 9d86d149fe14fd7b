package listeners;

/** Told whether a banner loaded. */
public interface BannerCallback {
    void onBannerLoaded();

    void onBannerFailed();
}
