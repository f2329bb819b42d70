/*
 * Per-object transform that removes each row it is applied to from the realm.
 */
package com.elnevik.ca.data.Realm

import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

internal object DeleteUserToken : RealmObjectSchema.Function {
    override fun apply(it: DynamicRealmObject) {
        it.deleteFromRealm()
    }
}
