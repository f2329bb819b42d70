/*
 * Stamps a content item with its screen, a created status, sync false and the current time, then
 * upserts it. Afterwards the caller's object has its screenName blanked, while the copy stored in
 * Realm keeps it.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.enumerators.TransactionStatus
import io.realm.Realm
import java.util.Calendar

internal class RealmUtilsSaveContentDataTransaction(
    private val contentData: ContentData,
    private val screenName: String
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        // add screen name to manage save content events
        contentData.screenName = screenName
        // This composite key lets one content id be stored once per screen; for example, id 42 on
        // screen Home gives key 42_Home.
        contentData.key = "${contentData.id}_$screenName"
        contentData.status = TransactionStatus.CREATED.text
        contentData.sync = false
        // The timestamp is in milliseconds since the epoch.
        contentData.updatedAt = Calendar.getInstance().timeInMillis
        realm.copyToRealmOrUpdate(contentData)
        // remove screen name from object
        contentData.screenName = ""
    }
}
