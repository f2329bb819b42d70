/*
 * Sets shouldShow false on an object the caller passes in, which is persisted only if that object
 * is already managed by this Realm.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.SearchHistory
import io.realm.Realm

internal class RealmUtilsHidePreviousSearchHistoryTransaction(private val searchHistoryObject: SearchHistory) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        searchHistoryObject.shouldShow = false
    }
}
