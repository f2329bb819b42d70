/*
 * Per-object transform that sets shouldShow to true on each row it is applied to.
 */
package com.elnevik.ca.data.Realm

import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

internal object SetSearchShouldShow : RealmObjectSchema.Function {
    override fun apply(it: DynamicRealmObject) {
        it.setBoolean("shouldShow", true)
    }
}
