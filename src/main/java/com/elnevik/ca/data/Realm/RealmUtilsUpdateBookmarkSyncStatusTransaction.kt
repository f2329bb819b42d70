/*
 * Flags a bookmark as synced, touching only the row with this id stored under the BookmarkContent
 * screen, not copies saved for other screens.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.ContentData
import io.realm.Realm

internal class RealmUtilsUpdateBookmarkSyncStatusTransaction(private val id: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(ContentData::class.java)?.equalTo("id", id)?.and()?.equalTo("screenName", "BookmarkContent")?.findFirst()?.apply {
            sync = true
        }
    }
}
