/*
 * Turns on breaking-news alerts for one source, records that choice as the last status, refreshes
 * updatedAt and marks the row unsynced. A missing source id leaves everything untouched because
 * the chain stops at the first null.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.Source
import com.elnevik.ca.enumerators.TransactionStatus
import io.realm.Realm
import java.util.Calendar

internal class RealmUtilsSubscribeToBreakingNewsTransaction(private val sourceID: String) :
    Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Source::class.java)?.equalTo("id", sourceID)?.findFirst().apply {
            this?.breakingNotification = true
        }?.apply {
            breakingNotificationLastStatus = true
        }?.apply {
            updatedAt = Calendar.getInstance().timeInMillis
        }?.apply {
            // A row that is still created and never synced keeps its created status; any other
            // row, or one already synced, becomes updated.
            if (status != TransactionStatus.CREATED.text || sync) {
                status = TransactionStatus.UPDATED.text
            }
        }?.apply {
            sync = false
        }
    }
}
