package com.dorvivel.Home.Exercise;

/**
 * The playback states that the audio service broadcasts. No screen of this app plays audio.
 */
public final class AudioService {
    private AudioService() {
    }

    public enum AudioPlaybackState {
        Playing,
        Paused
    }
}
