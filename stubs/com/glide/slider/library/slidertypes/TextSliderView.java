// Stand-in for glide-slider's TextSliderView (com.glide.slider.library.slidertypes): a slide showing its image with a progress spinner while it loads.
package com.glide.slider.library.slidertypes;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) { super(context); }

    @Override
    public View getView() {
        // No description text is drawn, unlike glide-slider's TextSliderView, which shows a
        // description over the image.
        FrameLayout frame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        frame.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ProgressBar progress = new ProgressBar(context);
        frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bindEventAndShow(frame, image, progress);
        return frame;
    }
}
