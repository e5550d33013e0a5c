// Stand-in for Google Mobile Ads (ad services are not rebuilt here): only what the app calls.
package com.google.android.gms.ads;

public abstract class LoadAdError {
    public abstract String getMessage();
}
