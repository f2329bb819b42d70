/*
 * Gson type token that captures ContentData for generic deserialization.
 */
package com.elnevik.ca.view.contentdetails

import com.google.gson.reflect.TypeToken
import com.elnevik.ca.data.models.ContentData

internal class ContentDataTypeToken : TypeToken<ContentData>()
