/*
 * Stand-in for Google Mobile Ads' RewardedAd (com.google.android.gms.ads.rewarded), written for
 * this app's build: load always succeeds, and show shows nothing but grants the reward and then
 * reports the dismissal. Each answer is a post to the main looper, so a callback set after show
 * still hears the dismissal.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    /**
     * The reward is fixed at one "reward", while in Mobile Ads the amount and type come from the
     * ad unit's settings.
     */
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "reward";
        }
    };

    private FullScreenContentCallback mCallback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> rewardListener.onUserEarnedReward(REWARD));
        handler.post(() -> {
            if (mCallback != null) mCallback.onAdDismissedFullScreenContent();
        });
    }
}
