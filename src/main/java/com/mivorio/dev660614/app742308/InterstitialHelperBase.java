/*
 * Base for interstitial ad helpers. It holds back a caller's action until the point the subclass's
 * timing allows: immediately, after the request, when the ad is shown, or when it closes.
 * showIfReady stores the action, and onShown or onClosed may run it later. Each run clears it, so
 * a stored action runs at most once, and the ad helper is told the interstitial finished. Static
 * fields and a broadcast receiver keep playback state captured when audio pauses.
 */
package com.mivorio.dev660614.app742308;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    boolean enabled = true;
    private Runnable pendingAction = null;

    protected abstract boolean isAvailable();
    protected abstract boolean isLoading();
    protected abstract void load();

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void onShown() {
        // Both ON_SHOWN and ON_CLOSED run the action here, so with ON_CLOSED, onClosed later finds
        // it already cleared.
        if (getAdState() == AdTiming.ON_SHOWN || getAdState() == AdTiming.ON_CLOSED) {
            runPendingAction();
        }

        AdHelper.onInterstitialFinished();
    }

    protected void onDismissed() { }

    protected final void onClosed() {
        if (getAdState() == AdTiming.ON_CLOSED) {
            runPendingAction();
        }

        AdHelper.onInterstitialFinished();
    }

    /**
     * With IMMEDIATE timing the action runs before availability is checked. If no ad is available,
     * or the timing is AFTER_REQUEST, it runs now as well, which is a no-op if it already ran.
     * Returns whether an ad was available.
     */
    public final boolean showIfReady(Runnable action) {
        pendingAction = action;

        if (getAdState() == AdTiming.IMMEDIATE) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }

        boolean available = isAvailable();
        if (!available || getAdState() == AdTiming.AFTER_REQUEST) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }
        return available;
    }

    static Context appContext = null;
    static boolean pendingFlag = false;
    static AudioItem pendingItem = null;

    protected abstract int getAdState();
    protected abstract boolean canShowFor(Activity activity);

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("".equals(action)) {
                    String event = intent.getStringExtra("");
                    // On a Paused state with pendingFlag set, stores the item from the intent and
                    // clears the flag, so only the first pause after the flag is set is captured.
                    switch (PlaybackStates.PlaybackState.valueOf(event)) {
                        case Paused:
                            if (pendingFlag) {
                                pendingItem = intent.getParcelableExtra("");
                                pendingFlag = false;
                            }
                            break;
                    }
                }
            }
        }
    }

    static AudioServiceReceiver audioReceiver;
}
