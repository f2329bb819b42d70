// Stand-in for FadingTextView (com.tomer.fadingtextview): a TextView that fades through the texts of its android:entries array, one per timeout.
package com.tomer.fadingtextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.concurrent.TimeUnit;

public class FadingTextView extends AppCompatTextView {
    private final CharSequence[] texts;
    private int index;
    private long timeout = 15000;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            long fade = Math.min(300, timeout / 3);
            animate().alpha(0f).setDuration(fade).withEndAction(() -> {
                index = (index + 1) % texts.length;
                setText(texts[index]);
                animate().alpha(1f).setDuration(fade);
            });
            postDelayed(this, timeout);
        }
    };

    public FadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub reads android:entries, whereas the library reads its own texts attribute, and
        // it reads no timeout attribute, so only setTimeout changes the delay.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        texts = entries != null ? entries : new CharSequence[0];
        if (texts.length > 0) setText(texts[0]);
    }

    public void setTimeout(long timeout, TimeUnit unit) {
        this.timeout = unit.toMillis(timeout);
        restart();
    }

    private void restart() {
        removeCallbacks(next);
        if (isAttachedToWindow() && texts.length > 1) postDelayed(next, timeout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
