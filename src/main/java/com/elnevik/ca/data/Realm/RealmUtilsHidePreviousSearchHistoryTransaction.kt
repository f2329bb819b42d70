package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.SearchHistory
import io.realm.Realm
import kotlin.jvm.internal.Ref

internal class RealmUtilsHidePreviousSearchHistoryTransaction(private val searchHistoryObject: Ref.ObjectRef<SearchHistory>) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // The Ref is read when the transaction runs, so the caller may set element after
        // constructing this.
        searchHistoryObject.element.shouldShow = false
    }
}
