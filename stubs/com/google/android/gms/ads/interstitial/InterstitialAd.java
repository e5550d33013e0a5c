// Stand-in for Google Mobile Ads (ad services are not rebuilt here): only what the app calls.
// An ad loads a moment after it is asked for, on the main thread; showing it shows nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private static final long LOAD_MILLIS = 500;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Never fails, unlike the real load, which may call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onAdLoaded(new InterstitialAd()), LOAD_MILLIS);
    }

    public void show(Activity activity) {
    }
}
