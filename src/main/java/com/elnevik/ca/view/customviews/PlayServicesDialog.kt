package com.elnevik.ca.view.customviews

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import com.elnevik.ca.R

/**
 * Shown when Google Play services is missing, disabled or out of date, since the app cannot start
 * without it. Update opens its store page; close leaves the app.
 */
class PlayServicesDialog(private val activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.play_services_dialog)
        setCancelable(false)
        findViewById<View>(R.id.btn_playServicesDialog_update).setOnClickListener {
            // The store app is tried first, then the store's web page.
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$PLAY_SERVICES_PACKAGE")))
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$PLAY_SERVICES_PACKAGE")))
            }
        }
        findViewById<View>(R.id.txt_playServicesDialog_close).setOnClickListener {
            dismiss()
            activity.finish()
        }
    }

    companion object {
        private const val PLAY_SERVICES_PACKAGE = "com.google.android.gms"
    }
}
