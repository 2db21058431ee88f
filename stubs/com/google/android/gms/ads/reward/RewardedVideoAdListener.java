/*
 * Stand-in for the Google rewarded-video ad SDK, which is not served: the listener members that
 * VideoWithNativeAd implements, under the names it uses.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void a();

    void b();

    void c();

    void d();

    void e();

    void f();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
