/*
 * Holds one content item that Gson fills from JSON, that Realm stores under its string key, and
 * that Android components can pass along as a Parcel. The block, bookmark, sync, screen, status
 * and update-time fields have no Gson annotations. getListItemType combines those flags with the
 * screen name and the content type to pick the row kind, and several of its branches read a stored
 * boolean preference. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so the two must change together.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.elnevik.ca.CaApplication
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.enumerators.TransactionStatus
import com.elnevik.ca.interfaces.Listable

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

@Suppress("Unchecked")
open class ContentData() : RealmObject(), Listable, Parcelable {

    var isBlocked = false

    var isBookmarked = false

    var sync: Boolean = false

    /**
     * Realm's primary key, so two stored objects cannot share the same key value.
     */
    @PrimaryKey var key: String = ""

    @SerializedName("id") @Expose var id: String? = null

    /**
     * The values "timeline", "inner_time_line" and "notification_screen" fix the row kind before
     * the content type is looked at.
     */
    var screenName: String = ""

    /**
     * Compared with TransactionStatus.DELETED.text to mark an item as deleted.
     */
    var status: String = ""

    var updatedAt:Long = 0

    @SerializedName("title") @Expose var title: String? = null

    @SerializedName("body") @Expose var body: String? = null

    @SerializedName("type") @Expose var type: String? = null

    @SerializedName("featured_image") @Expose var featuredImage: FeaturedImage? = null

    @SerializedName("source_url") @Expose var sourceUrl: String? = null

    @SerializedName("is_breaking") @Expose var isBreaking: Boolean? = null

    @SerializedName("timestamp") @Expose var timestamp: Long? = null

    @SerializedName("source") @Expose var source: ContentSource? = null

    @SerializedName("video") @Expose var video: ContentVideo? = null

    @Expose
    @SerializedName("gallery")
    var gallery: RealmList<String>? = null

    @Expose @SerializedName("is_gallery") var isGallery: Boolean = false

    @Expose @SerializedName("is_webview") var isWebview: Boolean = false

    /**
     * Starts at 0 but is nullable, so a null written to a Parcel comes back as null.
     */
    @Expose @SerializedName("comments_count") var commentsCount: Int? = 0

    /**
     * The JSON key "extra" lands here, and a type of "announcement_1" turns an article or headline
     * into a dynamic card.
     */
    @Expose @SerializedName("extra") var dynamicAnnouncement: ContentDynamicCard? = null


    // Methods
    override fun getListItemType(): ListItemType {
        // Checks run in priority order: blocked, then deleted, then screen name, then content
        // type. For example, a blocked gallery item on the timeline still gives
        // BLOCKED_CONTENT_ITEM.
        if (isBlocked)
            return ListItemType.BLOCKED_CONTENT_ITEM

        if (status == TransactionStatus.DELETED.text)
            return ListItemType.DELETED_CONTENT_ITEM

        if (screenName == "timeline") {
            return ListItemType.TIMELINE_CARD_ITEM
        } else if (screenName == "inner_time_line") {
            return ListItemType.TIMELINE_CARD_ITEM_NEW
        } else if (screenName == "notification_screen") {
            return ListItemType.NOTIFICATION_HISTORY_ITEM

        } else if (isGallery) {
            // When the "new_notifications_design_exp" preference is true (false if unset), a
            // gallery gets GALLERY_CARD, otherwise GALLERY. The article and video branches below
            // split on the same preference.
            return if (CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                    "new_notifications_design_exp", false
                )
            )
                ListItemType.GALLERY_CARD
            else
                ListItemType.GALLERY
        } else if ((type.equals("article")) || type.equals("headline")) {
            // An announcement_1 extra gives DYNAMIC_CARD whatever the preference says.
            return if (dynamicAnnouncement != null && dynamicAnnouncement!!.type.equals("announcement_1")) {
                ListItemType.DYNAMIC_CARD
            } else {
                if (CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                        "new_notifications_design_exp", false
                    )
                )
                    ListItemType.ARTICLE_HEADLINE_CARD
                else
                    ListItemType.CARDS
            }
        } else if (type.equals("video") && video != null) {
            return if (CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                    "new_notifications_design_exp", false
                )
            )
                ListItemType.VIDEO_CARD_ITEM
            else
                ListItemType.VIDEO_CARD
        }
        return ListItemType.NONE
    }

    // For Parcelable
    constructor(parcel: Parcel) : this() {
        // readString returns null where a null was written, and the elvis turns that into an empty
        // string for the non-null fields.
        key = parcel.readString() ?: ""
        screenName = parcel.readString() ?: ""
        id = parcel.readString()
        title = parcel.readString()
        body = parcel.readString()
        type = parcel.readString()
        featuredImage = parcel.readParcelable(FeaturedImage::class.java.classLoader)
        sourceUrl = parcel.readString()
        // readValue returns Any?, so the safe cast keeps a written null as null instead of
        // throwing.
        isBreaking = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        timestamp = parcel.readValue(Long::class.java.classLoader) as? Long
        source = parcel.readParcelable(ContentSource::class.java.classLoader)
        video = parcel.readParcelable(ContentVideo::class.java.classLoader)
        // Booleans travel as one byte: 1 for true, 0 for false.
        isGallery = parcel.readByte()!=0.toByte()
        isWebview = parcel.readByte()!=0.toByte()
        commentsCount = parcel.readValue(Int::class.java.classLoader) as? Int
        dynamicAnnouncement = parcel.readParcelable(ContentDynamicCard::class.java.classLoader)
        isBookmarked = parcel.readByte()!=0.toByte()
        isBlocked = parcel.readByte()!=0.toByte()
        status = parcel.readString() ?: ""
        updatedAt = parcel.readLong()
        sync = parcel.readByte()!=0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Writes fields in the order the Parcel constructor reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(screenName)
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(type)
        parcel.writeParcelable(featuredImage, flags)
        parcel.writeString(sourceUrl)
        // writeValue stores a type tag with the value, which lets the nullable Boolean, Long and
        // Int come back as either null or their value.
        parcel.writeValue(isBreaking)
        parcel.writeValue(timestamp)
        parcel.writeParcelable(source, flags)
        parcel.writeParcelable(video, flags)
        parcel.writeByte((if (isGallery) 1 else 0).toByte())
        parcel.writeByte((if (isWebview) 1 else 0).toByte())
        parcel.writeValue(commentsCount)
        parcel.writeParcelable(dynamicAnnouncement, flags)
        parcel.writeByte((if (isBookmarked) 1 else 0).toByte())
        parcel.writeByte((if (isBlocked) 1 else 0).toByte())
        parcel.writeString(status)
        parcel.writeLong(updatedAt)
        parcel.writeByte((if (sync) 1 else 0).toByte())

    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when rebuilding the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ContentData> {
        override fun createFromParcel(parcel: Parcel): ContentData {
            return ContentData(parcel)
        }

        /**
         * Returns an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<ContentData?> {
            return arrayOfNulls(size)
        }
    }

}
