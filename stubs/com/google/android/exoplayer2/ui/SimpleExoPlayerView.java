// Stand-in for ExoPlayer's SimpleExoPlayerView (com.google.android.exoplayer2.ui): a black surface (nothing is decoded) with a
// controller bar (next, full screen) shown while useController is on; the playing item's holder wires the buttons.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class SimpleExoPlayerView extends FrameLayout {
    /**
     * ExoPlayer's SimpleExoPlayerView has no such public fields; here the controller bar and its
     * two buttons are plain views that callers reach directly.
     */
    public final LinearLayout controller;
    public final ImageButton nextButton;
    public final ImageButton fullscreenButton;
    private boolean useController = true;

    public SimpleExoPlayerView(Context context) { this(context, null); }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        controller = new LinearLayout(context);
        nextButton = new ImageButton(context);
        nextButton.setImageResource(android.R.drawable.ic_media_next);
        fullscreenButton = new ImageButton(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        controller.addView(nextButton);
        controller.addView(fullscreenButton);
        addView(controller, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public boolean getUseController() { return useController; }

    public void setUseController(boolean useController) {
        this.useController = useController;
        controller.setVisibility(useController ? VISIBLE : GONE);
    }
}
