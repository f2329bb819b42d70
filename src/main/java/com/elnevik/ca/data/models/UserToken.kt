/*
 * Realm and Gson model of a token; the token string, not id, is the primary key.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName
import io.realm.RealmModel
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass

@RealmClass
open class UserToken : RealmModel {
    @SerializedName("id")
    var id: String = ""

    @SerializedName("token")
    @PrimaryKey
    var token: String = ""
}
