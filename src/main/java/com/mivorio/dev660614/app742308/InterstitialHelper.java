/*
 * Backs InterstitialHelperBase with one ad network interstitial: availability, loading and showing
 * go to the network object, and its shown and closed events go to the base's onShown and onClosed,
 * which apply the timing.
 */
package com.mivorio.dev660614.app742308;

import android.app.Activity;

import adnetwork.AdNetwork;

/**
 * The app's interstitial, from the ad network, timed by AdSettings.
 */
final class InterstitialHelper extends InterstitialHelperBase
{
    private final AdNetwork.Interstitial interstitial = new AdNetwork.Interstitial(new AdNetwork.Listener() {
        public void onAdShown() {
            onShown();
        }

        public void onAdClosed() {
            onClosed();
        }
    });

    @Override
    protected boolean isAvailable()
    {
        return interstitial.isLoaded();
    }

    @Override
    protected boolean isLoading()
    {
        return interstitial.isLoading();
    }

    @Override
    protected void load()
    {
        interstitial.load();
    }

    @Override
    protected int getAdState()
    {
        // Read on each call, so a timing change applies to the next ad.
        return AdSettings.interstitialTiming;
    }

    @Override
    protected boolean canShowFor(Activity activity)
    {
        // A finishing screen cannot host the ad, so ActivityLauncher starts directly instead.
        return !activity.isFinishing();
    }

    void show(Activity activity)
    {
        interstitial.show(activity);
    }
}
