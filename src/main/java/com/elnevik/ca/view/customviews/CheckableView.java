/*
 * Extends Checkable with two check-change listener setters, a getId accessor, and a callback that
 * receives the changed view and its new state.
 */
package com.elnevik.ca.view.customviews;

import android.widget.Checkable;

public interface CheckableView extends Checkable {
    void setOnCheckedChangeListener(OnCheckedChangeListener listener);
    void setOnCheckedChangeWidgetListener(OnCheckedChangeListener listener);
    int getId();
    interface OnCheckedChangeListener
    {
        public void onCheckedChanged(CheckableView v, boolean isChecked);
    }

}
