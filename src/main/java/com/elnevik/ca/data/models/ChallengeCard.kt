/*
 * Represents a challenge card entry in a list. It has no fields, so writeToParcel writes nothing
 * and createFromParcel just builds a fresh instance through the empty constructor. Every card
 * reports the CHALLENGE_CARD list item type.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

open class ChallengeCard() : Listable, Parcelable {

    override fun getListItemType(): ListItemType {
        return ListItemType.CHALLENGE_CARD
    }

    // PARCEL
    constructor(parcel: Parcel) : this() {

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

    }

    companion object CREATOR : Parcelable.Creator<ChallengeCard> {
        override fun createFromParcel(parcel: Parcel): ChallengeCard {
            return ChallengeCard(parcel)
        }

        override fun newArray(size: Int): Array<ChallengeCard?> {
            return arrayOfNulls(size)
        }
    }
}
