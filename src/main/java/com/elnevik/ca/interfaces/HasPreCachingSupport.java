/*
 * Receives an integer extra layout space for views that support precaching.
 */
package com.elnevik.ca.interfaces;

public interface HasPreCachingSupport {
    void setExtraLayoutSpace(int extraLayoutSpace);
}
