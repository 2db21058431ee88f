/*
 * Stand-in for the Google rewarded-video ad SDK, which is not served: the listener members that
 * VideoWithNativeAd implements.
 */
package com.google.android.gms.ads.reward;

/**
 * Declares the eight callbacks an implementer must supply: load, open, start, close, leaving the
 * app, completion, reward and load failure.
 */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoCompleted();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
