/*
 * Holds the playback state enum, whose only value is the paused state.
 */
package com.mivorio.dev230101.app312299;

public final class AudioPlayback {

    public enum PlaybackState {
        Paused
    }
}
