/*
 * Holds the player states Stopped, Preparing, Playing and Paused.
 */
package com.mivorio.dev623845.app684387;

public final class PlaybackStates {

    enum PlayerState{
        Stopped, Preparing, Playing, Paused
    }
}
