package com.elnevik.ca.view.customviews

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.Window
import com.elnevik.ca.R

/**
 * Tells Huawei users that the phone stops apps in the background, so notifications only arrive
 * once the app is allowed to run there. Settings opens the app's system settings page.
 */
class HuaweiNotificationDialog(private val activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.huawei_notification_dialog)
        setCancelable(true)
        findViewById<View>(R.id.btn_huaweiDialog_settings).setOnClickListener {
            dismiss()
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
        }
        findViewById<View>(R.id.txt_huaweiDialog_close).setOnClickListener { dismiss() }
    }
}
