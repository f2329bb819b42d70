/*
 * Deletes every stored user account row in one transaction, whatever its contents.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.UserAccountData
import io.realm.Realm

internal object RealmUtilsDeleteUserAccountTransaction : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.delete(UserAccountData::class.java)
    }
}
