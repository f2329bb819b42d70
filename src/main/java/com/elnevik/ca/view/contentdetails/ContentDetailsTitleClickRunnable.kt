/*
 * Sets the fragment's title click counter back to zero when the delayed handler runs it.
 */
package com.elnevik.ca.view.contentdetails

import android.util.Log

internal class ContentDetailsTitleClickRunnable(private val listener: ContentDetailsTitleClickListener) : Runnable {

    override fun run() {
        Log.d(listener.fragment.TAG, "Handler Started")
        listener.fragment.titleCounterClick = 0
    }
}
