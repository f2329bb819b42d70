/*
 * Shows an update prompt whose type and new-feature list come from the launching intent, and
 * reports the user's choice back as the activity result. A FORCE update hides the continue option.
 * The update button logs an analytics event and opens the store listing, and when that store
 * activity returns with any result the screen finishes with RESULT_OK. Continuing finishes with
 * result code 3001, and back finishes with RESULT_CANCELED.
 */
package com.elnevik.ca.view.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.Constants

class UpdateActivity : BaseActivity() {
    internal var features: ArrayList<String>? = null
    internal var updateType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window feature must be requested before setContentView, and the extras are read
        // first because the layout setup below depends on updateType.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)

        getIntentExtras()
        setContentView(R.layout.activity_update)
        if (updateType == Constants.FORCE) {
            val contButton = findViewById<TextView>(R.id.txt_update_continue)
            contButton.visibility = View.GONE
            ApplicationHelper.trackScreen("force update msg")
        }
        val newFeatures = findViewById<TextView>(R.id.txt_update_newFeatures)
        newFeatures.movementMethod = ScrollingMovementMethod()
        val updateNow = findViewById<Button>(R.id.txt_update_updateNow)
        updateNow.setOnClickListener { goToPlayStore() }


        val continuePlay = findViewById<TextView>(R.id.txt_update_continue)
        continuePlay.setOnClickListener { goToHomePage() }

        // Each feature is appended followed by a newline, so A and B become two lines; a null or
        // empty list hides the whole scroll view instead.
        if (features != null && features!!.size > 0) {
            val count = features!!.size
            for (i in 0 until count) {
                val newFeature = findViewById<TextView>(R.id.txt_update_newFeatures)
                newFeature.append(features!![i] + "\n")
            }
        } else {
            val scrollNewFeatures = findViewById<ScrollView>(R.id.scroll_update_newFeatures)
            scrollNewFeatures.visibility = View.GONE
        }

    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun getIntentExtras() {
        val extras = intent.extras
        updateType = extras?.getString("updateType")
        features = intent?.getStringArrayListExtra("newFeatures")
    }

    fun goToPlayStore() {
        if (updateType == Constants.FORCE) {
            ApplicationHelper.logAnalyticEvent("user_accept_force_update")
        } else {
            ApplicationHelper.logAnalyticEvent("user_accept_optional_update")
        }
        val appPackageName = packageName // package name of the app
        try {
            // The market link is started for result with request code 100, so its return triggers
            // onActivityResult; if no store app handles it, the web listing opens with plain
            // startActivity, which reports nothing back.
            startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")), 100)
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                    Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }

    }

    /**
     * Any returning activity counts as acceptance, whatever its request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        setResult(Activity.RESULT_OK)
        finish()
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun goToHomePage() {
        ApplicationHelper.logAnalyticEvent("user_dismiss_optional_update")
        val intent = Intent()
        // 3001 is the result code the caller receives when the optional update is skipped.
        setResult(3001, intent)
        finish()
    }
}
