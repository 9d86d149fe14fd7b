/*
 * Stand-in for the ad SDK that the app's ad layer wraps (not served here). Banners and native ads
 * are plain empty views, full-screen and rewarded ads report "failed/closed", and premium is never
 * bought: it only tells the user that purchases are not available.
 */
package ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import listener.RewardAdCallback;
import listeners.BannerAdListener;
import listeners.BannerCallback;

/**
 * Ads come back unavailable. Banner and native requests return an empty vertical LinearLayout and
 * tell any given BannerCallback that the banner failed. Caching fails at once, interstitials are
 * never ready, and show calls do nothing. A rewarded ad reports failed and then closed, with no
 * reward. Premium only shows a toast, about opens a dialog titled with the app's label, and the
 * exit prompt finishes the activity along with those below it that share its affinity.
 */
public class AdManager {

    /** Cleared before the app hands off to another app or screen, so no app-open ad follows. */
    public static boolean appOpenEnabled = true;

    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private View emptyView(Context context) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        return view;
    }

    public void cacheFullAds(Activity activity, BannerAdListener listener) {
        listener.onAdFailed();
    }

    public View getBannerView(Activity activity, BannerCallback callback) {
        if (callback != null) {
            callback.onBannerFailed();
        }
        return emptyView(activity);
    }

    public View getBannerView(Activity activity) {
        return emptyView(activity);
    }

    public View loadBanner(Activity activity, BannerCallback callback) {
        return getBannerView(activity, callback);
    }

    public View loadBanner(Activity activity) {
        return emptyView(activity);
    }

    public View getBannerAd(Activity activity) {
        return emptyView(activity);
    }

    public View createBannerView(Activity activity) {
        return emptyView(activity);
    }

    public View getAdView(Activity activity) {
        return emptyView(activity);
    }

    public View getNativeAd(Activity activity) {
        return emptyView(activity);
    }

    public View getNativeAdView(Activity activity) {
        return emptyView(activity);
    }

    public View loadNativeAd(Activity activity) {
        return emptyView(activity);
    }

    public View getNativeLargeView(Activity activity, String from) {
        return emptyView(activity);
    }

    public View getNativeMediumView(Activity activity, String from) {
        return emptyView(activity);
    }

    public boolean isInterstitialReady(Activity activity) {
        return false;
    }

    public Intent createInterstitialIntent(Activity activity, String fromLaunch) {
        return new Intent().setClassName(activity, "com.ralrovo.wifimanager.engine.TransLaunchFullAdsActivity");
    }

    public void showFullAds(Context context, String from) {
    }

    public void showFullAds(Activity activity, boolean fromLaunch) {
    }

    public void showInterstitial(Activity activity, boolean fromLaunch) {
    }

    public void showAd(Activity activity, String from) {
    }

    public void showRewardedAd(Activity activity, String pageId, boolean showLoader, RewardAdCallback callback) {
        callback.onRewardedFailed("no ad");
        callback.onRewardedClosed();
    }

    public void openPremium(Activity activity, String from) {
        Toast.makeText(activity, "Purchases are not available", Toast.LENGTH_SHORT).show();
    }

    public void openAboutUs(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showExitPrompt(Activity activity, View root) {
        activity.finishAffinity();
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
