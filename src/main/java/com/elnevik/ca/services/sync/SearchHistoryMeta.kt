/*
 * Plain class with no fields, serialized as an empty object; unlike the other meta types it does
 * not implement RealmModel.
 */
package com.elnevik.ca.services.sync

class SearchHistoryMeta
