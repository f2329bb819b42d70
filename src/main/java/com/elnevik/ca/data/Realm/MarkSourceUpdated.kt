/*
 * Per-object transform that flags a live source as changed and unsynced, clears both
 * breaking-notification flags and unsubscribes it from its old topics.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.enumerators.TransactionStatus
import io.realm.DynamicRealmObject
import io.realm.RealmObjectSchema

internal object MarkSourceUpdated : RealmObjectSchema.Function {
    override fun apply(it: DynamicRealmObject) {
        // DELETED rows are left untouched, including their topic subscriptions.
        if (it.getString("status") != TransactionStatus.DELETED.text) {
            val id = it.getString("id")

            it.setBoolean("breakingNotification",false)
            it.setBoolean("breakingNotificationLastStatus",false)
            it.setString("status", TransactionStatus.UPDATED.text)
            // updatedAt takes the wall-clock time in milliseconds at migration.
            it.setLong("updatedAt", System.currentTimeMillis())
            it.setBoolean("sync", false)

            AppUtils.unSubscribeOldTopics(id)
        }
    }
}
