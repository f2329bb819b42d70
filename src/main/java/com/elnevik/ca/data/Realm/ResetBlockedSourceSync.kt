/*
 * Per-object transform that sets sync to false on each row it is applied to.
 */
package com.elnevik.ca.data.Realm

import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

internal object ResetBlockedSourceSync : RealmObjectSchema.Function {
    override fun apply(it: DynamicRealmObject) {
        it.setBoolean("sync", false)
    }
}
