// Stand-in for the app's copy of ARVI (com.arthurivanets.arvi.model): EventBus event, the video with this id failed to play.
package com.arthurivanets.arvi.model;

public class VideoErrorEvent {
    public final String videoID;

    public VideoErrorEvent(String videoID) { this.videoID = videoID; }
}
