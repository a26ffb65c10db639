/*
 * Nests the PlaybackState enum: Stopped, Preparing, Playing and Paused.
 */
package com.mivorio.dev660614.app742308;

public final class PlaybackStates
{
    enum PlaybackState
    {
        Stopped,
        Preparing,
        Playing,
        Paused,
    }
}
