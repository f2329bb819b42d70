// Stands in for Anko's helpers: intentFor and Context.runOnUiThread.
package org.jetbrains.anko

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

inline fun <reified T : Any> Context.intentFor(): Intent = Intent(this, T::class.java)

/** Runs f at once on the main thread, else posts it there. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
