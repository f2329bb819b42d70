/*
 * Callbacks for a tab index being selected or selected again.
 */
package com.elnevik.ca.interfaces;

public interface OnTabSelectedListener {
    void onTabSelected(int tabIndex);

    void onTabReselected(int tabIndex);
}
