/*
 * Per-object transform that sets status to CREATED on each row and leaves sync unchanged.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.enumerators.TransactionStatus
import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

internal object ResetSearchStatus : RealmObjectSchema.Function {
    override fun apply(it: DynamicRealmObject) {
        it.setString("status", TransactionStatus.CREATED.text)
    }
}
