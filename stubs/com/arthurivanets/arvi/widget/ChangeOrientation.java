// Stand-in for the app's copy of ARVI (com.arthurivanets.arvi.widget): EventBus event asking for a screen orientation
// (ActivityInfo value: 0 landscape, 1 portrait, -1 unspecified), posted on entering and leaving full screen.
package com.arthurivanets.arvi.widget;

public class ChangeOrientation {
    private final int orientation;

    public ChangeOrientation(int orientation) { this.orientation = orientation; }

    public int getOrientation() { return orientation; }
}
