/*
 * Exposes the current main and tab fragments and sets the tab one.
 */
package com.elnevik.ca.interfaces;

import androidx.fragment.app.Fragment;

public interface FragmentStackManager {
    Fragment getCurrentMainFragment();
    Fragment getCurrentTabFragment();

    void setCurrentTabFragment(Fragment fragment);
}
