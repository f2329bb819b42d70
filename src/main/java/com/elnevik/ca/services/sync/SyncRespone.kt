/*
 * Outer wrapper whose only field, data, stays null when the JSON has no data key.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.SerializedName

class SyncRespone {

    @SerializedName("data")
    var data: SyncResponseData? = null
}
