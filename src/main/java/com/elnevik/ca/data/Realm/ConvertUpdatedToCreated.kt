/*
 * Per-object transform that turns an UPDATED status back into CREATED and marks every row it
 * touches as not synced.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.enumerators.TransactionStatus
import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

internal object ConvertUpdatedToCreated : RealmObjectSchema.Function {
    override fun apply(it: DynamicRealmObject) {
        // Any other status, including DELETED, is kept as it is, while sync is cleared whatever
        // the status.
        if (it.getString("status") == TransactionStatus.UPDATED.text)
            it.setString("status", TransactionStatus.CREATED.text)

        it.setBoolean("sync", false)
    }
}
