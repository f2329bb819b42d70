/*
 * Per-source metadata; its single flag is written under the JSON key notifications and stays false
 * unless set.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmModel

class SourceMeta : RealmModel {
    @Expose
    @SerializedName("notifications")
    var notification: Boolean = false
}
