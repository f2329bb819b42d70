/*
 * Upgrades a stored Realm schema step by step. Each block is an independent if guarded by
 * oldVersion <= N rather than an else-if, so a database at version v runs every block from v
 * upward in source order. Later blocks look up classes created or changed by earlier ones, so the
 * blocks must stay in ascending order and new steps go at the end. Row-level rewrites are
 * delegated to the RealmObjectSchema.Function objects in this package, which transform calls once
 * for each existing row of the class.
 */
package com.elnevik.ca.data.Realm

import io.realm.DynamicRealm
import io.realm.RealmMigration
import io.realm.RealmObjectSchema

class MyRealmMigration : RealmMigration {
    override fun migrate(
        realm: DynamicRealm,
        oldVersion: Long,
        newVersion: Long
    ) {
        // A name lookup on the schema returns null for a class that does not exist, so each
        // safe-call chain below does nothing for such a class.
        val schema = realm.schema
        // Versions 0 and 1 both take this block, so any database this old gets Source. Later
        // blocks assume it exists.
        if (oldVersion.toInt() <= 1) {
            schema.create("Source")
                .addField("id", String::class.java).addPrimaryKey("id")
                .addField("name", String::class.java)
                .addField("thumb", String::class.java)
                .addField("categoryID", String::class.java)
                .addField("isSelected", Boolean::class.javaPrimitiveType)
        }

        // The flag is renamed before ContentData is built, so ContentData.source links to the
        // updated Source class. bSchema is null if Source is missing.
        if (oldVersion.toInt() <= 2) {
            val bSchema: RealmObjectSchema? = schema["Source"]
            bSchema?.renameField("isSelected", "isSubscribed")

            // FeaturedImage is created inline as the target of featuredImage. isBreaking,
            // timestamp and isVideo are made nullable so they can hold null, while isSelected
            // stays a non-null primitive.
            schema.create("ContentData")
                .addField("id", String::class.java).addPrimaryKey("id")
                .addField("title", String::class.java)
                .addField("body", String::class.java)
                .addField("type", String::class.java)
                .addField("sourceUrl", String::class.java)
                .addField("isBreaking", Boolean::class.javaPrimitiveType)
                .setNullable("isBreaking", true)
                .addField("timestamp", Long::class.javaPrimitiveType)
                .setNullable("timestamp", true)
                .addField("isSelected", Boolean::class.javaPrimitiveType)
                .addRealmObjectField("featuredImage",
                    schema.create("FeaturedImage")
                        .addField("url", String::class.java)
                        .addField("isVideo", Boolean::class.javaPrimitiveType)
                        .setNullable("isVideo", true))
                .addRealmObjectField("source", bSchema)
        }

        if (oldVersion.toInt() <= 3) {
            // Category gets no primary key here. Block 8 deletes every Category row before making
            // id its primary key, and imageURL is required, so it cannot hold null.
            val categorySchema = schema.create("Category")
                .addField("id", String::class.java)
                .addField("name", String::class.java)
                .addField("slug", String::class.java)
                .addField("imageURL", String::class.java).setRequired("imageURL", true)
                .addField("mySourcesCount", Integer.TYPE)

            // The !! throws a NullPointerException, and so fails the migration, if Source does not
            // exist at this point.
            val sourceSchema = schema["Source"]!!
            sourceSchema
                .addField("breakingNotification", Boolean::class.javaPrimitiveType)
            sourceSchema
                .addField(
                    "breakingNotificationLastStatus",
                    Boolean::class.javaPrimitiveType
                )
            // No transform fills listItemType, so existing rows keep the value Realm gives a newly
            // added required field.
            sourceSchema
                .addField("listItemType", String::class.java)
                .setRequired("listItemType", true)
            sourceSchema
                .addRealmListField("categories", categorySchema)

            // ContentSource has no primary key, so the transform below can create one instance per
            // ContentData row with createObject(className), even when several rows share a source
            // id.
            schema.create("ContentSource")
                .addField("id", String::class.java)
                .addField("name", String::class.java)
                .addField("thumb", String::class.java)

            // These steps replace ContentData.source, which linked to a shared Source row, with a
            // per-row ContentSource copy. They add a temporary link, copy the fields row by row,
            // then drop the old link and give the new one its name.
            val contentDataSchema = schema["ContentData"]
            val contentSourceSchema = schema["ContentSource"]

            //add temp field
            contentDataSchema?.addRealmObjectField("sourceTemp", contentSourceSchema)

            //copy source data into source temp
            contentDataSchema?.transform {
                // When a row has no source link, getObject returns null, so id, name and thumb are
                // all null and the new ContentSource gets null fields.
                val id = it.getObject("source")?.getString("id")
                val name = it.getObject("source")?.getString("name")
                val thumb = it.getObject("source")?.getString("thumb")
                val newInstance = realm.createObject("ContentSource")
                it.setObject("sourceTemp", newInstance)

                // The values are written through the link just set, so valueObj is the same
                // ContentSource as newInstance.
                val valueObj = it.getObject("sourceTemp")
                valueObj?.setString("id", id)
                valueObj?.setString("name", name)
                valueObj?.setString("thumb", thumb)
            }
            //delete old source field and rename temp field
            contentDataSchema?.removeField("source")
            // The old field has to be removed first, because the temporary field cannot take the
            // name source while the old field still holds it.
            contentDataSchema?.renameField("sourceTemp", "source")
        }

        if (oldVersion.toInt() <= 4) {
            schema.create("ContentObject")
                .addField("id", String::class.java).addPrimaryKey("id")
                .addField("hasRead", Boolean::class.javaPrimitiveType)
        }

        // ContentVideo has no primary key and is linked one-to-one from ContentData.video.
        // Existing rows start with a null video link.
        if (oldVersion.toInt() <= 5) {
            val videoSchema = schema.create("ContentVideo")
                .addField("host", String::class.java)
                .addField("url", String::class.java)

            val contentDataSchema = schema["ContentData"]

            contentDataSchema?.addRealmObjectField("video", videoSchema)
        }

        if (oldVersion.toInt() <= 6) {
            // Adds isGallery and gallery, a list of strings. The chain stops at the first null.
            schema["ContentData"]?.addField("isGallery", Boolean::class.javaPrimitiveType)
                ?.addRealmListField("gallery", String::class.java)

            // UserToken is never created in this migration, so this line only changes databases
            // that already contain that class.
            schema["UserToken"]?.addField("id", String::class.java)
                ?.setRequired("id", true)
        }

        // Moves ContentData's primary key from id to the new key field, and the order matters. The
        // old key is removed first, then both required fields are added. Next, BookmarkContentKey
        // fills them: id 42 becomes key 42_Bookmark with screenName BookmarkContent. Only then is
        // key made primary, so every existing row already has a key, and the keys are distinct
        // because the ids were unique under the old primary key.
        if (oldVersion.toInt() <= 7) {
            val contentDataSchema = schema["ContentData"]

            contentDataSchema?.removePrimaryKey()
            contentDataSchema?.addField("key", String::class.java)?.setRequired("key", true)
            contentDataSchema?.addField("screenName", String::class.java)
                ?.setRequired("screenName", true)
            contentDataSchema?.transform(BookmarkContentKey)
            contentDataSchema?.addPrimaryKey("key")

            // ContentSource gains a categories list pointing at Category. Block 8 repoints it to
            // SourceCategory.
            val contentSourceSchema = schema["ContentSource"]
            val categorySchema = schema["Category"]
            contentSourceSchema?.addRealmListField("categories", categorySchema)

        }

        // Moves per-source categories to the new SourceCategory class. Both categories lists are
        // dropped and re-added against SourceCategory, so existing category links on sources and
        // content sources are lost. Category is then emptied before id becomes its primary key,
        // which means no old rows with duplicate ids have to be checked.
        if (oldVersion.toInt() <= 8) {
            val sourceCategorySchema = schema.create("SourceCategory")
                .addField("id", String::class.java).addPrimaryKey("id")
                .addField("name", String::class.java)
                .addField("slug", String::class.java)
                .addField("imageURL", String::class.java).setRequired("imageURL", true)

            val sourceSchema = schema["Source"]
            sourceSchema?.removeField("categories")
            sourceSchema?.addRealmListField("categories", sourceCategorySchema)

            val contentSourceSchema = schema["ContentSource"]
            contentSourceSchema?.removeField("categories")
            contentSourceSchema?.addRealmListField("categories", sourceCategorySchema)

            // findAll with no conditions matches every Category row, so the whole table is
            // emptied. The lists that referenced it were removed just above.
            val categoryResults = realm.where("Category").findAll()
            categoryResults.deleteAllFromRealm()

            val categorySchema = schema["Category"]
            categorySchema?.addPrimaryKey("id")
            // Because Category is empty at this point, no existing row needs a value for order.
            categorySchema?.addField("order", Integer.TYPE)

        }

        // Adds the bookkeeping fields status, updatedAt and sync to ContentData and Source. Each
        // transform runs after its fields exist and marks every row CREATED with sync false.
        // Neither transform sets updatedAt.
        if (oldVersion.toInt() <= 9) {
            val videoSchema = schema["ContentVideo"]
            videoSchema?.addField("youtubeExtractedURL", String::class.java)
            videoSchema?.addField("isAvailable", Boolean::class.javaPrimitiveType)

            val contentSchema = schema["ContentData"]
            contentSchema?.addField("status", String::class.java)
                ?.setRequired("status", true)
            contentSchema?.addField("updatedAt", Long::class.javaPrimitiveType)
            contentSchema?.addField("sync", Boolean::class.javaPrimitiveType)
            contentSchema?.transform(ResetContentStatus)

            val sourceSchema = schema["Source"]
            sourceSchema?.addField("status", String::class.java)
                ?.setRequired("status", true)
            sourceSchema?.addField("updatedAt", Long::class.javaPrimitiveType)
            sourceSchema?.addField("sync", Boolean::class.javaPrimitiveType)
            sourceSchema?.transform(ResetSourceStatus)

        }

        // Existing Source rows are explicitly set not blocked and Category rows not followed.
        // ContentData.isBlocked gets no transform.
        if (oldVersion.toInt() <= 10) {
            val sourceSchema = schema["Source"]
            sourceSchema?.addField("isBlocked", Boolean::class.javaPrimitiveType)
            sourceSchema?.transform(SetSourceNotBlocked)

            val contentSchema = schema["ContentData"]
            contentSchema?.addField("isBlocked", Boolean::class.javaPrimitiveType)

            // BlockedSource is keyed by id, and its id, name, thumb and status fields are all
            // required.
            schema.create("BlockedSource")
                .addField("id", String::class.java).addPrimaryKey("id")
                .setRequired("id", true)
                .addField("isBlocked", Boolean::class.javaPrimitiveType)
                .addField("name", String::class.java)
                .setRequired("name", true)
                .addField("thumb", String::class.java)
                .setRequired("thumb", true)
                .addField("status", String::class.java)
                .setRequired("status", true)
                .addField("updatedAt", Long::class.javaPrimitiveType)
                .addField("sync", Boolean::class.javaPrimitiveType)

            val categorySchema = schema["Category"]
            categorySchema?.addField("isFollowed", Boolean::class.javaPrimitiveType)
            categorySchema?.transform(SetCategoryNotFollowed)
        }

        if (oldVersion.toInt() <= 11) {
            // SearchHistory is keyed by an integer id rather than a string.
            schema.create("SearchHistory")
                .addField("query", String::class.java)
                .setRequired("query", true)
                .addField("id", Integer.TYPE).addPrimaryKey("id")
        }

        // Each field is followed by the transform that fills it, so existing searches become
        // shouldShow true, status CREATED and sync false. updatedAt is added last and left unset.
        if (oldVersion.toInt() <= 12) {
            val searchHistorySchema = schema["SearchHistory"]
            searchHistorySchema?.addField("shouldShow", Boolean::class.javaPrimitiveType)
            searchHistorySchema?.transform(SetSearchShouldShow)
            searchHistorySchema?.addField("status", String::class.java)
                ?.setRequired("status", true)
            searchHistorySchema?.transform(ResetSearchStatus)
            searchHistorySchema?.addField("sync", Boolean::class.javaPrimitiveType)
            searchHistorySchema?.transform(ResetSearchSync)
            searchHistorySchema?.addField("updatedAt", Long::class.javaPrimitiveType)
        }

        if (oldVersion.toInt() <= 13) {
            val sourceSchema = schema["Source"]
            sourceSchema?.addField("subtitle", String::class.java)

            // UserAccountData is keyed by a required id, and profilePicURL is required as well.
            schema.create("UserAccountData")
                .addField("id", String::class.java).addPrimaryKey("id")
                .setRequired("id", true)
                .addField("name", String::class.java)
                .addField("email", String::class.java)
                .addField("profilePicURL", String::class.java)
                .setRequired("profilePicURL", true)
                .addField("providerType", String::class.java)
        }

        // Runs MarkSourceUpdated over every Source row. Each source that is not deleted is marked
        // UPDATED and unsynced, and its old topics are unsubscribed.
        if (oldVersion.toInt() <= 14) {
            val sourceSchema = schema["Source"]
            sourceSchema?.transform(MarkSourceUpdated)
        }

        // A database at version 14 or older has just passed block 14, so every source marked
        // UPDATED there is turned back to CREATED here, after its topics were already
        // unsubscribed. Sync is also reset on content, blocked sources and search history, and
        // every UserToken row is deleted.
        if (oldVersion.toInt() <= 15) {
            val sourceSchema = schema["Source"]
            sourceSchema?.transform(ConvertUpdatedToCreated)

            val contentSchema = schema["ContentData"]
            contentSchema?.transform(ResetContentSync)

            val blockedSourceSchema = schema["BlockedSource"]
            blockedSourceSchema?.transform(ResetBlockedSourceSync)

            val searchHistorySchema = schema["SearchHistory"]
            searchHistorySchema?.transform(ResetSearchHistorySync)

            val tokenSchema = schema["UserToken"]
            tokenSchema?.transform(DeleteUserToken)
        }

        if (oldVersion.toInt() <= 16) {
            // These renames keep the data stored in each field.
            schema["Source"]?.renameField("isSubscribed", "isFollowed")
            schema["ContentData"]?.renameField("isSelected", "isBookmarked")
        }

        if (oldVersion.toInt() <= 17) {
            // javaObjectType makes this a list of boxed, nullable Integer values rather than
            // primitive ints.
            schema["ContentVideo"]?.addRealmListField("aspectRatio", Int::class.javaObjectType)
        }
        if (oldVersion.toInt() <= 18) {
            // A boxed Int makes commentsCount nullable, so existing rows start with null.
            schema["ContentData"]?.addField("commentsCount", Int::class.javaObjectType)
            schema["Category"]?.addField("viewType",String::class.java)
        }
        // Builds the ContentDynamicCard graph bottom-up, with each nested class created inline as
        // the target of its link field. None of these classes has a primary key.
        if (oldVersion.toInt() <= 19) {
            val dynamicCard = schema.create("ContentDynamicCard")
                .addRealmObjectField(
                    "background",
                    schema.create("ContentDynamicBackground")
                        .addField("type", String::class.java)
                        .addField("nightValue", String::class.java)
                        .addField("lightValue", String::class.java)
                        .addField("url", String::class.java)
                ).addRealmObjectField(
                    "title",
                    schema.create("ContentDynamicTitle")
                        .addField("text", String::class.java)
                        .addField("nightValue", String::class.java)
                        .addField("lightValue", String::class.java)
                ).addField("thumbnail", String::class.java)
                .addRealmObjectField(
                    "button",
                    schema.create("ContentDynamicButton")
                        .addField("backgroundColor", String::class.java)
                        .addField("text", String::class.java)
                        .addField("textNightValue", String::class.java)
                        .addField("textLightValue", String::class.java)
                ).addRealmObjectField(
                    "action",
                    schema.create("ContentDynamicActionButton")
                        .addField("type",String::class.java)
                        .addRealmObjectField(
                            "destination",
                            schema.create("ContentDynamicActionDestination")
                                .addField("type",String::class.java).addField("value",String::class.java)
                        )
                ).addField("type",String::class.java)

            schema["ContentData"]?.addField("isWebview",Boolean::class.javaPrimitiveType)
            // dynamicAnnouncement links to the card class built above, so existing rows start with
            // a null link.
            schema["ContentData"]?.addRealmObjectField("dynamicAnnouncement",dynamicCard)
        }
    }
}
