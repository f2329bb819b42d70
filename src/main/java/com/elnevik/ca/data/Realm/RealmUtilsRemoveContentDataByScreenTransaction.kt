/*
 * Removes all content rows saved under one screen name and leaves the same items stored under
 * other screens untouched.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.ContentData
import io.realm.Realm

internal class RealmUtilsRemoveContentDataByScreenTransaction(private val screenName: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(ContentData::class.java).equalTo("screenName", screenName).findAll().deleteAllFromRealm()
    }
}
