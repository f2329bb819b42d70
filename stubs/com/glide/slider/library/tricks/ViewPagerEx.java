// Stand-in for glide-slider's ViewPagerEx (com.glide.slider.library.tricks): the slider's ViewPager and its page-change listener type.
package com.glide.slider.library.tricks;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager {
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public ViewPagerEx(Context context) { super(context); }

    public ViewPagerEx(Context context, AttributeSet attrs) { super(context, attrs); }
}
