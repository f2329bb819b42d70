/*
 * Per-object transform that sets isFollowed to false on each row it is applied to.
 */
package com.elnevik.ca.data.Realm

import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

internal object SetCategoryNotFollowed : RealmObjectSchema.Function {
    override fun apply(it: DynamicRealmObject) {
        it.setBoolean("isFollowed", false)
    }
}
