// Stand-in for glide-slider's PagerIndicator (com.glide.slider.library.indicators): a row of dots, one per page, the current one in the selected colour.
package com.glide.slider.library.indicators;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class PagerIndicator extends LinearLayout {
    public enum IndicatorVisibility { Visible, Invisible }

    private ViewPager pager;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private IndicatorVisibility visibility = IndicatorVisibility.Visible;

    /**
     * Only this constructor is given in this stub. Glide-slider's PagerIndicator also takes an
     * AttributeSet and reads its styled attributes, so unlike it, this stub cannot be inflated
     * from a layout.
     */
    public PagerIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** Follows the pager's pages and its adapter's changes. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) { redraw(); }
        });
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() { redraw(); }
        });
        redraw();
    }

    public void setDefaultIndicatorColor(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        redraw();
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        this.visibility = visibility;
        redraw();
    }

    private void redraw() {
        removeAllViews();
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
        if (pager == null) return;
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == pager.getCurrentItem() ? selectedColor : unselectedColor);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size, size / 2, size);
            addView(view, params);
        }
    }
}
