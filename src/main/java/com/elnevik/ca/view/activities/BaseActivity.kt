/*
 * Base for the app's activities: it applies the saved night-mode preference when an activity is
 * created and keeps ApplicationHelper's activeActivity and isApplicationInForeground fields in
 * step with the lifecycle. onCreate, onRestart, onResume, onNewIntent and onActivityResult record
 * this activity as the active one. onPause marks the app as out of the foreground until the next
 * onResume or onCreate. It also relaunches the app from SplashActivity, overrides the font scale,
 * trims Glide's caches on low memory, and gives subclasses an onRecycle hook that runs during
 * destruction.
 */
package com.elnevik.ca.view.activities

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.bumptech.glide.Glide
import com.elnevik.ca.CaApplication
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.view.splash.SplashActivity

/**
 * A base activity that handles common functionality in the app.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * The theme is set before super.onCreate, so the night mode is already chosen when AppCompat
     * builds this activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set the app's theme from the preferences
        setAppTheme()
        ApplicationHelper.activeActivity = this
        ApplicationHelper.isApplicationInForeground = true
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        ApplicationHelper.isApplicationInForeground = false
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        ApplicationHelper.activeActivity = this
    }

    override fun onResume() {
        super.onResume()
        ApplicationHelper.activeActivity = this
        ApplicationHelper.isApplicationInForeground = true
    }

    /**
     * Starts SplashActivity in a new task with the old task cleared and finishes this activity,
     * then ends the process with Runtime.exit(0), so nothing after this call runs.
     */
    fun restartApp() {
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
        Runtime.getRuntime().exit(0)
    }

    override fun onLowMemory() {
        Glide.get(this).trimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        super.onLowMemory()
    }

    override fun onNewIntent(intent: Intent?) {
        ApplicationHelper.activeActivity = this
        super.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ApplicationHelper.activeActivity = this
    }

    /**
     * Sets fontScale and recomputes scaledDensity as fontScale times density, so scale 1.2 on
     * density 2.0 gives 2.4, then applies both to the application context's resources.
     */
    fun adjustFontScale(configuration: Configuration, scale: Float) {
        configuration.fontScale = scale
        val metrics = resources.displayMetrics
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        metrics.scaledDensity = configuration.fontScale * metrics.density
        applicationContext.resources.updateConfiguration(configuration, metrics)
    }

    /**
     * Set the app's theme from the preferences
     */
    private fun setAppTheme() {
        val application = CaApplication.getInstance()
        // An unset NIGHT_MODE preference counts as false and gives day mode; setDefaultNightMode
        // applies to every AppCompat activity, not only this one.
        if (application.preferenceManager.getBooleanPreferences("NIGHT_MODE", false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }

    override fun onDestroy() {
        onRecycle()
        super.onDestroy()
    }

    /**
     * Empty hook called from onDestroy before super.onDestroy, for subclasses to override.
     */
    protected open fun onRecycle() {

    }
}
