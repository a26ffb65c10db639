/*
 * Sets the static instance, then builds the interstitial helper and requests its first load, then
 * registers the audio receiver with the application as its context.
 */
package com.mivorio.dev660614.app742308;

import android.app.Application;
import android.content.IntentFilter;

/**
 * Starts the analytics session and the ad helpers, and registers the audio service receiver.
 */
public class MivorioApplication extends Application
{
    /**
     * Null until onCreate runs; content providers are created before Application.onCreate, so they
     * cannot rely on it.
     */
    private static MivorioApplication instance;

    /** Screens alive now, counted by MivorioActivity. */
    int liveScreens = 0;

    public static MivorioApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        com.flurry.android.a.a(this, new Analytics.SessionStartListener());

        AdHelper.interstitialHelper = new InterstitialHelper();
        // Must follow the assignment above, since it reads AdHelper.interstitialHelper.
        AdHelper.onInterstitialFinished();

        // The receiver checks the action itself, so it is registered for that same action.
        InterstitialHelperBase.appContext = this;
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
    }
}
