/*
 * Pager page contract: selection callbacks, typed messages with a Bundle, and a settable index.
 */
package com.elnevik.ca.interfaces;

import android.os.Bundle;

public interface ViewPagerItem {
    void onPageSelected();
    void onPageUnselected();
    void onMessage(int messageType, Bundle data);
    int getPageIndex();
    void setPageIndex(int pageIndex);
}
