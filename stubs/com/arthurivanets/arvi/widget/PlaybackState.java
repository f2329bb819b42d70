// Stand-in for ARVI's PlaybackState (com.arthurivanets.arvi.widget): the states a playable item goes through.
package com.arthurivanets.arvi.widget;

public enum PlaybackState { BUFFERING, READY, STARTED, PAUSED, STOPPED, ERROR }
