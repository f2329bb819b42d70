/*
 * Marks the category with the given id as not followed; its order and other fields stay as they
 * are, and an unknown id does nothing.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.Category
import io.realm.Realm

internal class RealmUtilsUnFollowCategoryTransaction(private val categoryID: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Category::class.java)?.equalTo("id", categoryID)?.findFirst()?.apply {
            isFollowed = false
        }
    }
}
