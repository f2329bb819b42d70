/*
 * Replaces all stored categories with the given list; because deletion runs first, any category
 * missing from the list is lost along with its follow state.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.Category
import io.realm.Realm

internal class RealmUtilsUpdateCategoriesTransaction(private val categoriesList: List<Category>) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Category::class.java).findAll().deleteAllFromRealm()
        realm.copyToRealmOrUpdate(categoriesList)
    }
}
