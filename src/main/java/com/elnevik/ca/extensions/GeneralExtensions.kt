/*
 * Run a block with the receiver treated as the given type only when it is that type; otherwise
 * nothing happens, and inlining allows non-local returns.
 */
package com.elnevik.ca.extensions

import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.elnevik.ca.interfaces.CanManagePlayback

inline fun PagerAdapter.ifFragmentPagerAdapter(action: FragmentPagerAdapter.() -> Unit) {
    if (this is FragmentPagerAdapter) {
        action()
    }
}

inline fun Any.ifCanManagePlayback(action: CanManagePlayback.() -> Unit) {
    if (this is CanManagePlayback) {
        action()
    }
}
