/*
 * Decides once, when the singleton is built, whether the device counts as high performing: KitKat
 * or later, not low-RAM, at least 4 processors and a memory class of at least 124 MB. The && chain
 * short-circuits, so isLowRamDevice is read only on KitKat or later.
 */
package com.elnevik.ca.common

import android.app.ActivityManager
import android.os.Build

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PerformanceChecker @Inject constructor(activityManager: ActivityManager) {

    val isHighPerformingDevice = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && !activityManager.isLowRamDevice
            && Runtime.getRuntime().availableProcessors() >= OPTIMUM_CORE
            && activityManager.memoryClass >= OPTIMUM_MEMORY_MB

    companion object {
        private const val OPTIMUM_CORE = 4
        private const val OPTIMUM_MEMORY_MB = 124
    }
}
