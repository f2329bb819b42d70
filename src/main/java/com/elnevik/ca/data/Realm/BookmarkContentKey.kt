/*
 * Per-object transform that fills the key and screenName fields of each row it is applied to.
 */
package com.elnevik.ca.data.Realm

import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

internal object BookmarkContentKey : RealmObjectSchema.Function  {
    override fun apply(it: DynamicRealmObject) {
        // The key is derived from the id, so an id of 42 becomes 42_Bookmark.
        it.setString("key", "${it.getString("id")}_Bookmark")
        it.setString("screenName", "BookmarkContent")
    }
}
