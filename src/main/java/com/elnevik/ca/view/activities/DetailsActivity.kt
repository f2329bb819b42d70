/*
 * Hosts one fragment chosen at run time: the intent's fragmentName extra names a Fragment class,
 * which is created by reflection, given the intent's extras as arguments and placed in
 * frame_details_container. The back button, toolbar home and the hardware back key all end in
 * goBackFromFragment, which defers to the shown fragment's type or, for notification launches,
 * returns to MainActivity. Activity results go on to the hosted fragment by tag. openSourceURL,
 * called through FragmentInteractionListener, opens links in a Chrome custom tab or in any
 * browser, and creation sets UserActionsHelper.listener to this activity.
 */
package com.elnevik.ca.view.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.interfaces.FragmentInteractionListener
import com.elnevik.ca.view.categories.CategoriesFragment
import com.elnevik.ca.view.contentdetails.ContentDetailsFragment
import com.elnevik.ca.view.contentdetails.ImageViewerFragment
import com.elnevik.ca.view.main.MainActivity
import com.elnevik.ca.view.profilesource.SourceProfileFragment
import com.elnevik.ca.view.sources.SourcesFragment
import com.elnevik.ca.view.userNotificationsList.newflow.BreakingNotificationsFragment
import com.elnevik.ca.view.userNotificationsList.newflow.MowjazDailyNotificationsFragment

class DetailsActivity : BaseActivity(),PopupMenu.OnMenuItemClickListener, FragmentInteractionListener{

    companion object {
        private  var FRAGMENT_NAME = "fragmentName"
    }

    private var progressBar: ProgressBar? = null
    private var currentFragmentName: String? = null
    private var currentFragment: Fragment? = null

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when getIdentifier
     * finds no such resource.
     */
    private val statusBarHeight: Int
        get() {
            var result = 0
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            UserActionsHelper.listener = this
            setContentView(R.layout.activity_details)

            progressBar = findViewById(R.id.progress_mainactivity)
            // Only a fresh launch builds the fragment; on recreation the fragment manager restores
            // the one already shown.
            if (savedInstanceState == null) {
                changeProgressBarVisibility(View.GONE)
                initializeActivity()
            }
        } catch (e: Exception) {
            // Any failure during setup, including a bad fragmentName extra, is shown as a toast
            // with the exception message.
            Toast.makeText(ApplicationHelper.activeActivity, e.message, Toast.LENGTH_LONG).show()
        }
        savedInstanceState?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_details_container)
        supportFragmentManager.putFragment(outState!!, "CurrentFragment", fragment!!)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The tag equals the fragment's class name, which matches the tag set in changeFragment
        // because initializeActivity passes the same class-name string to both.
        val fragment = supportFragmentManager.findFragmentByTag(currentFragmentName)
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onBackPressed() {
        // On Lollipop and later the status bar is recolored to the theme's colorPrimary before the
        // back handling runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ApplicationHelper.getColorFromAttr(R.attr.colorPrimary)
        }
        goBackFromFragment()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key goes to whichever activity ApplicationHelper records as active, and the
        // event is always consumed, so the default key handling never runs for back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val activity = ApplicationHelper.activeActivity
            if (activity != null) {
                activity.onBackPressed()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar up button shares the back logic, then returns the superclass result.
                goBackFromFragment()
                super.onOptionsItemSelected(item)
            }
            else -> false
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return  false
    }

    /**
     * fragmentName must be the fully qualified name of a Fragment subclass with a public
     * no-argument constructor, such as com.elnevik.ca.view.sources.SourcesFragment; a null extra
     * or a non-Fragment class throws, and onCreate catches it.
     */
    private fun initializeActivity() {
        val extras = intent.extras
        val fragmentName = intent.getStringExtra(FRAGMENT_NAME)
        val inputFragment = Class.forName(fragmentName!!).newInstance()
        currentFragment = inputFragment as Fragment
        changeFragment(extras, fragmentName)
    }

    private fun finishActivity() {
        finish()
    }

    /**
     * Replaces the container content with currentFragment, tagged with fragmentName, and does not
     * add the transaction to the back stack. A null bundle leaves the fragment's arguments as they
     * are, and any exception, such as a null currentFragment, is ignored.
     */
    fun changeFragment(bundle: Bundle?, fragmentName: String) {
        try {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            if (bundle != null) {
                currentFragment!!.arguments = bundle
            }
            fragmentTransaction.replace(R.id.frame_details_container, currentFragment!!, fragmentName)
            currentFragmentName = currentFragment!!.javaClass.name
            fragmentTransaction.commit()
        } catch (e: Exception) {
        }

    }

    private fun changeProgressBarVisibility(visibility: Int) {
    }



    /**
     * The checks run in order, so a notification launch returns to MainActivity only when the
     * shown fragment is none of the first five types. CategoriesFragment and
     * ContentDetailsFragment get only their own back call and the activity stays.
     * SourceProfileFragment and SourcesFragment get it and then the default back.
     */
    private fun goBackFromFragment() {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.frame_details_container)

        if (currentFragment is CategoriesFragment) {
            currentFragment.performBack()

        } else if (currentFragment is ContentDetailsFragment) {
            currentFragment.doBack()

        } else if (currentFragment is SourceProfileFragment) {
            currentFragment.doBack()
            super.onBackPressed()

        } else if (currentFragment is SourcesFragment) {
            currentFragment.doBack()
            super.onBackPressed()
        } else if (currentFragment is ImageViewerFragment) {
            super.onBackPressed()
        } else if (intent.hasExtra("From") && intent.getStringExtra("From") == "Notification") {
            val mainIntent = Intent(this, MainActivity::class.java)
            mainIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(mainIntent)
            finish()
        } else if (currentFragment is MowjazDailyNotificationsFragment || currentFragment is BreakingNotificationsFragment) {
            return
        } else {
            val fm = supportFragmentManager
            // Pops an entry if the fragment manager has one; otherwise the default back finishes
            // this activity.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack()
            } else {

                super.onBackPressed()
            }
        }
    }
    override fun openSourceURL(url: String) {
        try {
            // A custom tab pinned to Chrome is used only when Chrome is both installed and
            // enabled; otherwise any ACTION_VIEW handler opens the URL. An exception on either
            // path, such as no handler, shows the no-browser message.
            if (AppUtils.isPackageInstalled("com.android.chrome", packageManager) &&
                    AppUtils.isPackageEnabled("com.android.chrome", packageManager)) {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.intent!!.setPackage("com.android.chrome")
                customTabsIntent.launchUrl(ApplicationHelper.activeActivity!!, Uri.parse(url))
            } else {
                Log.d("URL DETAILS ACTIVITY ","url "+url)

                val openURL = Intent()
                openURL.action = Intent.ACTION_VIEW
                openURL.data = Uri.parse(url)
                startActivity(openURL)
            }
        } catch (e: Exception) {
            ApplicationHelper.showToastMessage(R.string.no_browser_found_message)
        }
    }

}
