/*
 * Per-object transform that sets the status of every row to CREATED and its sync flag to false.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.enumerators.TransactionStatus
import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

internal object ResetSourceStatus : RealmObjectSchema.Function {
    override fun apply(it: DynamicRealmObject) {
        it.setString("status", TransactionStatus.CREATED.text)
        it.setBoolean("sync", false)
    }
}
