/*
 * Marks a category as followed and moves it to the end of the follow ordering.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.Category
import io.realm.Realm

internal class RealmUtilsFollowCategoryTransaction(private val categoryID: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        // The new order is one past the current maximum, for example max 4 gives 5; with no
        // categories, max is null and order stays unchanged.
        val sourceOrder = realm.where(Category::class.java).max("order")?.toInt()?.let { it + 1 }
        realm.where(Category::class.java)?.equalTo("id", categoryID)?.findFirst()?.apply {
            isFollowed = true
        }?.apply {
            if (sourceOrder != null) order = sourceOrder
        }

    }
}
