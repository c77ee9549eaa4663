// Stand-in for the ad service's AdListener, which can't be had here: the ad events an app may
// answer.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
