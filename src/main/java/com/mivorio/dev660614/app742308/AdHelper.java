/*
 * Holds the shared interstitial helper and places banners: each banner goes into the given layout
 * under the placement's enum name and is tracked once. onInterstitialFinished must run only after
 * interstitialHelper is set, as MivorioApplication does.
 */
package com.mivorio.dev660614.app742308;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

final class AdHelper
{
    /** Created by MivorioApplication. */
    static InterstitialHelper interstitialHelper;

    static void loadAds(Activity activity, LinearLayout adLayout)
    {
        loadContentAd(activity, adLayout, AdSettings.Placement.CONTENT);
    }

    static void loadContentAd(Activity activity, LinearLayout adLayout, AdSettings.Placement placement)
    {
        adLayout.addView(AdNetwork.newBanner(activity, placement.name()));
        Analytics.trackBannerAd();
    }

    /**
     * Loads the next interstitial unless one is ready or on its way.
     */
    static void onInterstitialFinished()
    {
        // Checking both avoids a second load while one is already loaded or in flight.
        if (!interstitialHelper.isAvailable() && !interstitialHelper.isLoading()) {
            interstitialHelper.load();
        }
    }
}
