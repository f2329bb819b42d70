/*
 * Inserts or updates one search-history record inside a Realm transaction, matched on its primary
 * key.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.SearchHistory
import io.realm.Realm

internal class RealmUtilsAddSearchHistoryTransaction(private val searchHistory: SearchHistory) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.copyToRealmOrUpdate(searchHistory)
    }
}
