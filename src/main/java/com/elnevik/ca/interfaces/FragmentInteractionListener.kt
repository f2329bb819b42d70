/*
 * Callback contract for opening a source URL passed as a string.
 */
package com.elnevik.ca.interfaces

interface FragmentInteractionListener {
    fun openSourceURL(url: String)
}
