// Stand-in for the StartApp ad SDK, which can't be had here: it shows no ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void disableAutoInterstitial() {
    }

    public static void disableSplash() {
    }

    /**
     * This does nothing here, while the StartApp SDK's showAd displays an ad.
     */
    public static void showAd(Context context) {
    }
}
