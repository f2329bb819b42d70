/*
 * Hides one visible search-history entry: visible entries are sorted by id descending, so last()
 * picks the lowest id, for example ids 3, 7, 9 hide 3.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.SearchHistory
import io.realm.Realm
import io.realm.Sort

internal object RealmUtilsHideLatestSearchHistoryTransaction : Realm.Transaction {

    override fun execute(realm: Realm) {
        realm.where(SearchHistory::class.java)?.equalTo(
            "shouldShow",
            true
        )?.findAll()?.sort("id", Sort.DESCENDING)?.last()?.shouldShow = false
    }

}
