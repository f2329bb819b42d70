/*
 * Sets the stored order of the category with the given id. The order must be non-null whenever a
 * matching row exists, and an unmatched id does nothing.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.Category
import io.realm.Realm

internal class RealmUtilsUpdateCategoryOrderTransaction(
    private val id: String?,
    private val order: Int?
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Category::class.java)?.equalTo("id", id)?.findFirst()?.apply {
            this.order = this@RealmUtilsUpdateCategoryOrderTransaction.order!!
        }

    }
}
