/*
 * App-wide ad settings; interstitialTiming is mutable and read on every interstitial decision, and
 * tests reset it.
 */
package com.mivorio.dev660614.app742308;

final class AdSettings
{
    enum Placement
    {
        CONTENT,
    }

    /** When the action behind an interstitial runs: one of AdTiming's values. */
    static int interstitialTiming = AdTiming.ON_CLOSED;
}
