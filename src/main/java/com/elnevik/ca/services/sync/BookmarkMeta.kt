/*
 * Has no fields, so Gson serializes each bookmark meta as an empty JSON object.
 */
package com.elnevik.ca.services.sync

import io.realm.RealmModel

class BookmarkMeta : RealmModel
