/*
 * Turns off breaking-news alerts for one source, bumps updatedAt and flags the row unsynced. An
 * unknown id changes nothing.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.Source
import com.elnevik.ca.enumerators.TransactionStatus
import io.realm.Realm
import java.util.Calendar

internal class RealmUtilsUnSubscribeFromBreakingNewsTransaction(
    private val sourceID: String,
    private val changeLastStatus: Boolean
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.where(Source::class.java)?.equalTo("id", sourceID)?.findFirst().apply {
            this?.breakingNotification = false
        }?.apply {
            // Only when changeLastStatus is true does this also clear the remembered last status;
            // otherwise breakingNotificationLastStatus keeps its earlier value.
            if (changeLastStatus)
                breakingNotificationLastStatus = false
        }?.apply {
            updatedAt = Calendar.getInstance().timeInMillis
        }?.apply {
            // This uses the same status rule as subscribing: a row that is created and unsynced
            // stays created, and every other row becomes updated.
            if (status != TransactionStatus.CREATED.text || sync) {
                status = TransactionStatus.UPDATED.text
            }
        }?.apply {
            this.sync = false
        }
    }
}
