// Stand-in for ARVI's PlayableItemsContainer (com.arthurivanets.arvi.widget): a list that starts and stops the playback of its items.
package com.arthurivanets.arvi.widget;

public interface PlayableItemsContainer {
    /** The scroll states in which the container looks again at which item should play. */
    enum PlaybackTriggeringState { IDLING, DRAGGING }

    enum AutoplayMode { ONE_AT_A_TIME }

    void setPlaybackTriggeringStates(PlaybackTriggeringState... states);

    AutoplayMode getAutoplayMode();

    void setAutoplayMode(AutoplayMode mode);

    void startPlayback();

    void stopPlayback();

    void onResume();

    void onPause();

    void onDestroy();
}
