/*
 * Codes for when the action runs: inside showIfReady for the first two, on shown, or on closed.
 */
package com.mivorio.dev660614.app742308;

/**
 * When an interstitial's action runs; see InterstitialHelperBase.
 */
final class AdTiming
{
    static final int IMMEDIATE = 0;
    static final int AFTER_REQUEST = 1;
    static final int ON_SHOWN = 2;
    static final int ON_CLOSED = 3;
}
