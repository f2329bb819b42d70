/*
 * Hard-deletes content rows with the given id only where screenName is "BookmarkContent", so
 * copies of that item stored for other screens remain.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.ContentData
import io.realm.Realm

internal class RealmUtilsDeleteBookmarkPermanentlyTransaction(private val id: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(ContentData::class.java)?.equalTo("id", id)?.and()
            ?.equalTo("screenName", "BookmarkContent")?.findAll()
            ?.deleteAllFromRealm()
    }
}
