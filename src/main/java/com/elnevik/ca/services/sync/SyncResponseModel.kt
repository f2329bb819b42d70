/*
 * Per-item result; the fields carry no annotations, so Gson matches JSON keys by field name under
 * its default naming.
 */
package com.elnevik.ca.services.sync

class SyncResponseModel {

    var status: Int = 0
    var term: String = ""
    var id: String = ""
    var message: String = ""
}
