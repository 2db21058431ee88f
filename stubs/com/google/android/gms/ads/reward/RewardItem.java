/*
 * Stand-in for the Google rewarded-video ad SDK, which is not served: the reward of a watched ad.
 */
package com.google.android.gms.ads.reward;

/**
 * Empty in this stub, unlike the SDK's RewardItem, which offers getType and getAmount.
 */
public interface RewardItem {
}
