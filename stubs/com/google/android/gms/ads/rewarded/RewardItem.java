/*
 * Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms.ads.rewarded), written for
 * this app's build: what a watched rewarded ad grants.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
