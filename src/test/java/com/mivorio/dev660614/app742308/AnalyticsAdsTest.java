/*
 * Robolectric tests of analytics and ads: app start and screen lifecycles against the analytics
 * log, the four timing codes against a counting action, a photo tap routed through the
 * interstitial, and the audio receiver's pause handling. The ad network flag and timing are
 * static, so reset restores them after each test.
 */
package com.mivorio.dev660614.app742308;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.flurry.android.a;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import adnetwork.AdNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdsTest {
    /**
     * Counts how often the action passed to the helper ran.
     */
    private int runs = 0;
    private final Runnable action = new Runnable() {
        public void run() {
            runs++;
        }
    };

    @After
    public void reset() {
        AdNetwork.hasInterstitial = false;
        AdSettings.interstitialTiming = AdTiming.ON_CLOSED;
        // Static state outlives a test, so it is put back here.
        InterstitialHelperBase.pendingFlag = false;
    }

    @Test
    public void appStartLogsTheLaunchAndScreensTheirPageViewsUntilTheLastOneFinishes() {
        assertTrue(a.log.contains("app_launch {package_name=com.mivorio.dev660614.app742308}"));
        a.log.clear();
        ActivityController<Gallery127578> index = Robolectric.buildActivity(Gallery127578.class).setup();
        assertTrue(a.log.contains("page_view {activity_type=Photo Index, package_name=com.mivorio.dev660614.app742308}"));
        assertTrue(a.log.contains("banner_ad {package_name=com.mivorio.dev660614.app742308}"));

        ActivityController<Gallery127578_Content> photo = Robolectric.buildActivity(Gallery127578_Content.class).setup();
        // Calling finish before destroy makes isFinishing true, which the session check in
        // onDestroy needs.
        photo.get().finish();
        photo.pause().stop().destroy();
        // The index screen is still alive, so liveScreens is 1 and the session stays open.
        assertTrue(Analytics.isSessionActive());
        index.get().finish();
        index.pause().stop().destroy();
        assertFalse(Analytics.isSessionActive());
        // No session, no events.
        a.log.clear();
        Analytics.trackPageView("Photo");
        assertTrue(a.log.isEmpty());
    }

    @Test
    public void interstitialTimingDecidesWhenTheActionRuns() {
        InterstitialHelper helper = AdHelper.interstitialHelper;
        // No ad: the action runs at once.
        assertFalse(helper.showIfReady(action));
        assertEquals(1, runs);

        AdNetwork.hasInterstitial = true;
        int[] timings = {AdTiming.IMMEDIATE, AdTiming.AFTER_REQUEST, AdTiming.ON_SHOWN, AdTiming.ON_CLOSED};
        // Starting from 1: IMMEDIATE and AFTER_REQUEST run the action inside showIfReady (2, 3);
        // ON_SHOWN waits for show (still 3); ON_CLOSED waits too (still 4).
        int[] runsBeforeShown = {2, 3, 3, 4};
        for (int i = 0; i < timings.length; i++) {
            AdSettings.interstitialTiming = timings[i];
            helper.load();
            assertTrue(helper.showIfReady(action));
            assertEquals(runsBeforeShown[i], runs);
            helper.show(Robolectric.buildActivity(Gallery127578.class).get());
            // After show each timing has run the action exactly once, so runs is i + 2: 2, 3, 4,
            // 5.
            assertEquals(i + 2, runs);
            // The finished ad makes way for the next one.
            assertTrue(helper.isAvailable());
        }

        // ON_CLOSED runs at closing when no shown came first; ON_SHOWN not at closing.
        helper.showIfReady(action);
        helper.onClosed();
        // Closing alone runs the ON_CLOSED action: 5 becomes 6.
        assertEquals(6, runs);
        AdSettings.interstitialTiming = AdTiming.ON_SHOWN;
        helper.showIfReady(action);
        helper.onClosed();
        // ON_SHOWN gets no shown event here, so runs stays at 6.
        assertEquals(6, runs);
    }

    @Test
    public void openingAPhotoRunsThroughTheInterstitial() {
        AdNetwork.hasInterstitial = true;
        AdSettings.interstitialTiming = AdTiming.ON_SHOWN;
        // Loads one ad while the network has one; switching the network off afterwards leaves only
        // that ad, which the last assertion sees used up.
        AdHelper.onInterstitialFinished();
        AdNetwork.hasInterstitial = false;
        Gallery127578 index = Robolectric.buildActivity(Gallery127578.class).setup().get();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // ON_SHOWN: the photo opens once the ad is shown, which uses it up.
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery127578_Content.class.getName(), started.getComponent().getClassName());
        assertFalse(AdHelper.interstitialHelper.isAvailable());
    }

    @Test
    public void audioReceiverRecordsOnlyAPauseWhileAsked() {
        Intent playing = new Intent("").putExtra("", "Playing");
        Intent paused = new Intent("").putExtra("", "Paused");
        assertNotNull(InterstitialHelperBase.audioReceiver);
        InterstitialHelperBase.pendingFlag = true;
        InterstitialHelperBase.appContext.sendBroadcast(playing);
        // Delivery happens on the main looper, so the looper is run before each check.
        PhotoIndexTest.idle();
        // A playing state leaves the flag set; only a pause clears it.
        assertTrue(InterstitialHelperBase.pendingFlag);
        InterstitialHelperBase.appContext.sendBroadcast(paused);
        PhotoIndexTest.idle();
        assertFalse(InterstitialHelperBase.pendingFlag);
    }
}
