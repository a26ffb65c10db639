/*
 * Starts an activity, routing the start through the app's interstitial helper so an ad may show
 * first; the start is wrapped in a Runnable so the helper decides when it runs.
 */
package com.mivorio.dev660614.app742308;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher
{
    /**
     * Starts the screen through the interstitial helper, which runs the start when its timing
     * says, and shows an ad when one is available.
     */
    static void launch(final Activity activity, final Intent intent)
    {
        Runnable start = new Runnable() {
            public void run() {
                activity.startActivity(intent);
            }
        };
        InterstitialHelper helper = AdHelper.interstitialHelper;
        // A disabled helper or a finishing screen skips ads and starts at once.
        if (helper.enabled && helper.canShowFor(activity)) {
            // showIfReady runs the start itself when it returns false, as AnalyticsAdsTest checks,
            // so only a true result needs show.
            if (helper.showIfReady(start)) {
                helper.show(activity);
            }
        } else {
            start.run();
        }
    }
}
