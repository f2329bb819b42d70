// Stand-in for glide-slider's SliderLayout (com.glide.slider.library): a ViewPager of the added slides with a dot indicator, turning pages by itself until stopAutoCycle().
package com.glide.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.glide.slider.library.indicators.PagerIndicator;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    /**
     * Only Center_Bottom exists here, unlike glide-slider, whose PresetIndicators also names other
     * bottom and top positions; setPresetIndicator therefore can only place the indicator at the
     * bottom centre.
     */
    public enum PresetIndicators { Center_Bottom }

    private static final long CYCLE_MS = 4000;
    private final List<BaseSliderView> sliders = new ArrayList<>();
    private final ViewPagerEx pager;
    private final PagerIndicator indicator;
    private boolean autoCycle = true;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() { return sliders.size(); }

        @Override
        public boolean isViewFromObject(View view, Object object) { return view == object; }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = sliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }

        @Override
        public int getItemPosition(Object object) { return POSITION_NONE; }
    };

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % sliders.size());
            postDelayed(this, CYCLE_MS);
        }
    };

    public SliderLayout(Context context) { this(context, null); }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPagerEx(context);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PagerIndicator(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        indicator.setViewPager(pager);
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        adapter.notifyDataSetChanged();
    }

    public void removeAllSliders() {
        sliders.clear();
        adapter.notifyDataSetChanged();
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) { pager.addOnPageChangeListener(listener); }

    public void removeOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) { pager.removeOnPageChangeListener(listener); }

    public PagerIndicator getPagerIndicator() { return indicator; }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) { indicator.setIndicatorVisibility(visibility); }

    public void setPresetIndicator(PresetIndicators preset) {
        LayoutParams params = (LayoutParams) indicator.getLayoutParams();
        if (preset == PresetIndicators.Center_Bottom) params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicator.setLayoutParams(params);
    }

    public void stopAutoCycle() {
        autoCycle = false;
        removeCallbacks(cycle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoCycle) postDelayed(cycle, CYCLE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
