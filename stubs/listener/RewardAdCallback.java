package listener;

import com.google.android.gms.ads.rewarded.RewardItem;

/** Told how a rewarded ad went; only the reward itself must be handled. */
public interface RewardAdCallback {
    default void onRewardedLoaded() {
    }

    default void onRewardedFailed(String from) {
    }

    default void onRewardedClosed() {
    }

    default void onAdShown() {
    }

    default void onAdFailedToShow(String error) {
    }

    default void onAdDismissed() {
    }

    default void onAdClosed() {
    }

    default void onAdFailed(String adError) {
    }

    void onUserEarnedReward(RewardItem rewardItem);
}
