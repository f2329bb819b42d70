/*
 * Contract for components that can start and stop playback on request.
 */
package com.elnevik.ca.interfaces

interface CanManagePlayback {
    fun startPlayback()
    fun stopPlayback()
}
