/*
 * Deletes content rows that match both the id and the screen name, so removing an item from one
 * screen keeps its copies on other screens.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.ContentData
import io.realm.Realm

internal class RealmUtilsRemoveContentDataTransaction(
    private val contentId: String,
    private val screenName: String
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(ContentData::class.java).equalTo("id", contentId).and().equalTo("screenName", screenName).findAll().deleteAllFromRealm()
    }
}
