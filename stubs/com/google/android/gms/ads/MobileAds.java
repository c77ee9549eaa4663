// Stand-in for the ad service's MobileAds, which can't be had here: there is no ad SDK to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
