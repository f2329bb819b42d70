/*
 * Hosts the app's five main screens behind a bottom navigation bar: one instance of each fragment
 * is added to a single container, and switching tabs hides all but the chosen one. onCreate builds
 * the fragments or recovers them after recreation, seeds one-time preferences, may open an
 * install-referrer connection, and registers for EventBus events; onDestroy undoes the
 * registration and the connection. Tab taps, notification intents, back presses and bus events end
 * in showFragment, or in setting the selected tab, which runs onNavigationItemSelected again. A
 * three-step home coach mark intercepts navigation and the edit icon while it is visible. Shared
 * preferences hold state across launches: the badge, the coach-mark flags, the weather card reset
 * and the account-tab unlock.
 */
package com.elnevik.ca.view.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.crashlytics.android.Crashlytics
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.SnowPlowTrackerEvents
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.ShowBottomViewEvent
import com.elnevik.ca.data.events.ShowNotificationFlowSuccessScreenEvent
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.ViewExtensions
import com.elnevik.ca.interfaces.FragmentInteractionListener
import com.elnevik.ca.interfaces.OnToolbarItemClickListener
import com.elnevik.ca.services.sync.SyncService
import com.elnevik.ca.view.activities.BaseActivity
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.activities.ToolbarItem
import com.elnevik.ca.view.categories.CategoriesFragment
import com.elnevik.ca.view.home.HomeFragment
import com.elnevik.ca.view.myaccount.AccountFragment
import com.elnevik.ca.view.mysource.FollowedSourcesFragment
import com.elnevik.ca.view.userNotificationsList.UserNotificationsListFragment
import com.elnevik.ca.view.userNotificationsList.newflow.ExploreNotificationsFlowFragment
import com.elnevik.ca.view.video.VideoTabsFragment

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Besides handling navigation, the activity is the presenter's view, the toolbar click target and
 * the install-referrer listener; onCreate also sets it as UserActionsHelper.listener.
 */
class MainActivity : BaseActivity(), BottomNavigationView.OnNavigationItemSelectedListener, OnToolbarItemClickListener,
    MainContract.View, FragmentInteractionListener, InstallReferrerStateListener {
    /**
     * Counts taps on the coach mark. changeCoashMark pre-increments it, so 1 and 2 swap the image
     * and 3 hides the mark.
     */
    private var coashCount = 0
    private var backClickCount = 0
    /**
     * Counts account-tab taps within the current window; each tap posts a delayed handler that
     * resets it to zero five seconds later.
     */
    private var accountCounterClick = 0

    /**
     * Only EDIT_ICON has behaviour; every other item and a null item fall through with no effect.
     */
    override fun onToolbarItemClicked(toolbarItem: ToolbarItem?, imageView: ImageView?) {
        if (toolbarItem != null) {
            when (toolbarItem) {
                ToolbarItem.EDIT_ICON -> {
                    // While the coach mark is showing, the edit icon advances it one step instead
                    // of opening the editor.
                    if (img_home_coash!!.visibility == View.VISIBLE) {
                        changeCoashMark()
                    } else {
                        //open categories in edit mode
                        val bundle = Bundle()
                        // Passed in the bundle so CategoriesFragment opens inside DetailsActivity
                        // in edit mode.
                        bundle.putBoolean("IsEditMode", true)
                        ApplicationHelper.startNewActivity(
                            DetailsActivity::class.java.name, CategoriesFragment::class.java.name, bundle
                        )
                    }
                }

                else -> {

                }
            }
        }
    }

    /**
     * Taken when the activity is constructed; initFragments and the notification path in onCreate
     * commit through it.
     */
    private val fm: FragmentManager = supportFragmentManager
    /**
     * These positions match the add order in initFragments (account 0, sources 1, notifications 2,
     * video 3, home 4), and the restore branch of onCreate reads supportFragmentManager.fragments
     * by them.
     */
    private var ACCOUNT_INDEX = 0
    private val TAG = "MainActivity"
    private val HOME_INDEX = 4
    private val USER_NOTIFICATIONS_INDEX = 2
    private val VIDEO_INDEX = 3
    private val SOURCES_INDEX = 1
    private var presenter: MainPresenter? = null
    private var referrerClient: InstallReferrerClient? = null
    /**
     * Red dot inflated onto a navigation item; it stays null when the dot preference is off, so
     * hideNotificationBadge reaches it through ?.
     */
    private var badge : View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserActionsHelper.listener = this
        setContentView(R.layout.activity_main)
        AppUtils.updateUserProfile(this)
        presenter = MainPresenter(this, ApiHelper())
        val countryCode = ApplicationHelper.getUserSelectedCountryCode()
        // Default categories are seeded once for the user's country code; the flag is written
        // afterwards so later launches skip seeding.
        if (!CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                "hasDefaultCategories", false
            )
        ) {
            RealmUtils.getInstance().setDefaultCategories(countryCode)
            CaApplication.getInstance().preferenceManager.writeToPreferences(
                "hasDefaultCategories", true
            )

        }
        // The preference defaults to true, so the dot shows until hideNotificationBadge writes
        // false.
        if (CaApplication.getInstance().preferenceManager.getBooleanPreferences("show_notification_red_dot", true)) {
            showNotificationBadge()
        }
        // The flag is cleared before connecting, so only one referrer connection is started per
        // install, whatever its outcome.
        if (CaApplication.getInstance().preferenceManager.getBooleanPreferences("callReferrerApiFirstInstall", true)) {
            CaApplication.getInstance().preferenceManager.writeToPreferences("callReferrerApiFirstInstall", false)
            this.referrerClient = InstallReferrerClient.newBuilder(this).build()
            referrerClient?.startConnection(this)
        }
        // Home is checked before the listener is attached, so this initial check runs none of the
        // tab logic.
        this.bottom_navigation_main.menu.findItem(R.id.action_home).isChecked = true
        this.bottom_navigation_main.setOnNavigationItemSelectedListener(this)
        // On a fresh start the fragments are created; after recreation the manager has already
        // restored them, and only the lateinit references need to be re-bound.
        if (savedInstanceState == null) {
            initFragments()
            if (intent.extras != null && intent.extras!!.containsKey("notification_type")) {
                // Flushes the five add commits from initFragments, so the fragments are attached
                // before handleNotification selects a tab or adds a fragment.
                fm.executePendingTransactions()
                handleNotification(intent)
            } else {
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                        "loadtabfromrefresh",
                        false
                )
                // The coach mark shows if either flag is missing. Both are written together, so it
                // shows on this launch only, and each tap steps it through changeCoashMark.
                if (!CaApplication.getInstance().preferenceManager.getBooleanPreferences("HomeCoashSeen", false) ||
                    !CaApplication.getInstance().preferenceManager.getBooleanPreferences("HomeCoashSeenV9", false)
                ) {
                    CaApplication.getInstance().preferenceManager.writeToPreferences("HomeCoashSeen", true)
                    CaApplication.getInstance().preferenceManager.writeToPreferences("HomeCoashSeenV9", true)
                    img_home_coash.visibility = View.VISIBLE
                    img_home_coash.setOnClickListener { changeCoashMark() }
                }
            }
        } else {
            // Casts by position rely on the fragment list keeping the initFragments add order.
            this.homeFragment = supportFragmentManager.fragments[HOME_INDEX] as HomeFragment
            this.userNotificationsListFragment = supportFragmentManager.fragments[USER_NOTIFICATIONS_INDEX] as UserNotificationsListFragment
            this.videoFragment = supportFragmentManager.fragments[VIDEO_INDEX] as VideoTabsFragment
            this.sourcesFragment = supportFragmentManager.fragments[SOURCES_INDEX] as FollowedSourcesFragment
            this.accountFragment = supportFragmentManager.fragments[ACCOUNT_INDEX] as AccountFragment
        }
        // Needed for the two @Subscribe methods; it is balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this@MainActivity)
        this.presenter?.storeFCMToken()
    }

    override fun recreate() {
        super.recreate()
    }

    override fun onResume() {
        setShowWeatherValue()
        // Sync work is enqueued on every resume unless the application reports that a sync is
        // already running.
        if (!CaApplication.isSyncing) {
            SyncService.enqueueWork(this, Intent(this, SyncService::class.java), false)
        }
        super.onResume()
    }

    /**
     * Resets the weather-card "seen today" flag once 24 hours have passed since the stored
     * last-seen time, or when no time has been stored.
     */
    private fun setShowWeatherValue() {

        val caApplication: CaApplication = CaApplication.getInstance()

        val weatherLastSeenTimeMillis =
            caApplication.preferenceManager.getLongPreferences("waather_last_seen", 0)

        // A stored 0 is the default and means no time was recorded, so the flag is reset straight
        // away.
        if (weatherLastSeenTimeMillis != 0L) {
            val weatherLastSeenTimeMillisAfter24Hours =
                TimeUnit.HOURS.toMillis(24) + weatherLastSeenTimeMillis


            val currentTimeMillis = Calendar.getInstance().timeInMillis

            // Example: lastSeen 1,000 ms gives 86,401,000. At now 50,000,000 this is true and the
            // method returns; at now 90,000,000 it is false and the flag is reset.
            val weatherLastSeenTimeMillisAfter24HoursBoolean =
                weatherLastSeenTimeMillisAfter24Hours > currentTimeMillis



            // less than 24 hours since the card was last seen:
            // lastSeen + 24 houres > currentTime  -> true
            if (weatherLastSeenTimeMillisAfter24HoursBoolean) return
        }

        // never seen or 24 hours passed, so show the card again.
        CaApplication.getInstance().preferenceManager.writeToPreferences(
            "is_waather_card_seend_today",
            false
        )


    }

    /**
     * When the running activity receives a new intent, it gets the same notification routing as a
     * launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleNotification(intent)
    }

    private fun handleNotification(intent: Intent?) {

        // Intents without extras are ignored; a missing notification_type key is ignored as well.
        if (intent?.extras == null) return

        val extras: Bundle? = intent.extras
        if (extras != null) {
            if (extras.containsKey("notification_type")) {
                val notificationType = extras.getString("notification_type")
                val bundle = Bundle()
                bundle.putString("notification_type", notificationType)
                // Matching trims and lowercases, so " Breaking " becomes "breaking" and opens the
                // home list.
                when (notificationType!!.trim().lowercase(Locale.getDefault())) {
                    "latest", "breaking", "popular" -> {
                        // Adds a new HomeFragment that carries the notification type, separate
                        // from the cached home tab instance.
                        ApplicationHelper.addFragment(
                            HomeFragment::class.java.name,
                            R.id.frameLayout_mainActivity_container, true, bundle
                        )
                    }

                    "video" -> {
                        // Setting the selected item runs onNavigationItemSelected, so tracking and
                        // the refresh happen just as for a tap.
                        bottom_navigation_main.selectedItemId = R.id.action_video

                    }

                    else -> {

                    }

                }

            }
        }
    }

    /**
     * Assigned in initFragments or re-bound in onCreate; reading one before either step throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var homeFragment: HomeFragment
    private lateinit var sourcesFragment: FollowedSourcesFragment
    private lateinit var videoFragment: VideoTabsFragment
    private lateinit var accountFragment: AccountFragment
    private lateinit var userNotificationsListFragment: UserNotificationsListFragment


    /**
     * Steps through three coach-mark screens: first tap shows coach_mark_2, second shows
     * coach_mark_3, third hides it. Later calls do nothing.
     */
    fun changeCoashMark() {
        when (++coashCount) {
            1 -> img_home_coash!!.setBackgroundResource(R.drawable.coach_mark_2)
            2 -> img_home_coash!!.setBackgroundResource(R.drawable.coach_mark_3)
            3 -> img_home_coash!!.visibility = View.GONE
            else -> {
            }
        }
    }

    /**
     * Unregisters from the bus before super.onDestroy and closes any referrer connection still
     * open.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this@MainActivity)
        referrerClient?.endConnection()
        referrerClient = null
        super.onDestroy()
    }


    /**
     * Returning true lets the bar mark the item selected. Returning false leaves the selection as
     * it was, which happens for coach-mark taps and re-taps on a visible tab.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        CaApplication.getInstance().preferenceManager.writeToPreferences(
            "loadtabfromrefresh",
            false
        )

        // While the coach mark is visible, any tab tap only advances it.
        if (img_home_coash!!.visibility == View.VISIBLE) {
            changeCoashMark()
            return false
        }
        when (menuItem.itemId) {
            R.id.action_home -> {
                SnowPlowTrackerEvents.trackUnstructuredEvent(
                    SnowPlowTrackerEvents.prepareSnowPlowHashData(
                        "list_view", "home_page", "list"
                    )
                )
                ApplicationHelper.trackScreen("home page")
                ApplicationHelper.logAnalyticEvent("click_home", null)
                // Re-tapping the visible home tab refreshes it in place rather than switching
                // fragments.
                if (homeFragment.isVisible) {
                    homeFragment.RefreshDataOnHomeClick()
                    return false
                }
                showFragment(homeFragment)
                homeFragment.updateData()
        }

            R.id.action_video -> {
                SnowPlowTrackerEvents.trackUnstructuredEvent(
                    SnowPlowTrackerEvents.prepareSnowPlowHashData(
                        "list_view",
                        "video_page",
                        "list"
                    )
                )

                ApplicationHelper.trackScreen("video page")
                ApplicationHelper.logAnalyticEvent("VideoSection_selected")
                // Re-tapping the visible video tab goes to onVideosTabClicked instead of a
                // refresh.
                if (videoFragment.isVisible) {
                    videoFragment.onVideosTabClicked()
                    return false
                }
                showFragment(videoFragment)
                videoFragment.refreshData()

            }
            R.id.action_notifications -> {
                // Opening notifications clears the dot for good through the preference, not just
                // for this session.
                hideNotificationBadge()
                val needToExplore =
                    CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                        "is_user_need_to_explor_notifications_flow",
                        false
                    )
                // The explore flow hides every cached fragment and adds its own fragment on top;
                // showFragment removes it later when it is current.
                if (needToExplore) {
                    hideAllFragments()
                    ApplicationHelper.addFragment(
                        ExploreNotificationsFlowFragment::class.java.name,
                        R.id.frameLayout_mainActivity_container
                    )
                } else {
                    showFragment(userNotificationsListFragment)
                    userNotificationsListFragment.updateDate()
                }
            }
            R.id.action_interests -> {
                ApplicationHelper.trackScreen("my source page")
                SnowPlowTrackerEvents.trackUnstructuredEvent(
                    SnowPlowTrackerEvents.prepareSnowPlowHashData(
                        "list_view",
                        "my_source_page",
                        "list"
                    )
                )
                if (sourcesFragment.isVisible) {
                    return false
                }
                showFragment(sourcesFragment)
                sourcesFragment.updateData()
            }
            R.id.action_account -> {
                // The unlock counting runs only after article_title_clicked_ten_times is set and
                // until account_clicked_tem_times is set.
                if (CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                        "article_title_clicked_ten_times", false
                    )
                ) {
                    if (!CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                            "account_clicked_tem_times", false
                        )
                    ) {
                        // The check comes before the increment, so the section appears on the
                        // eleventh tap (counter at 10). The first tap's reset fires five seconds
                        // after it, so all eleven taps must fall inside that span.
                        if (accountCounterClick == 10) {
                            CaApplication.getInstance().preferenceManager.writeToPreferences(
                                "account_clicked_tem_times", true
                            )
                            accountFragment.showRecommendationSection()
                        }
                        accountCounterClick++
                        Log.d(TAG, "counter : $accountCounterClick")
                        // Handler() binds to this thread's looper, here the main one, so the reset
                        // runs on the UI thread.
                        Handler().postDelayed(
                            {
                                Log.d(TAG, "Handler Started")
                                accountCounterClick = 0
                            }, 5000L
                        )
                    }
                }
                ApplicationHelper.trackScreen("profile page")
                ApplicationHelper.logAnalyticEvent("My_profile")
                if (accountFragment.isVisible) {
                    return false
                }
                showFragment(accountFragment)
            }
        }
        return true
    }

    /**
     * Hides every fragment the manager holds, added tabs and any others, in a single transaction.
     */
    private fun hideAllFragments() {
        val t = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach {
            t.hide(it)
        }
        t.commitAllowingStateLoss()
    }

    /**
     * The add order fixes the list positions used when restoring. Every tab except home is added
     * hidden, and home is added last and left visible.
     */
    private fun initFragments() {

        homeFragment = HomeFragment()
        videoFragment = VideoTabsFragment()
        sourcesFragment = FollowedSourcesFragment()
        accountFragment = AccountFragment()
        userNotificationsListFragment = UserNotificationsListFragment()
        fm.beginTransaction()
            .add(R.id.frameLayout_mainActivity_container, accountFragment, "settingsFragment")
            .hide(accountFragment).commit()
        fm.beginTransaction()
            .add(R.id.frameLayout_mainActivity_container, sourcesFragment, "notificationsFragment")
            .hide(sourcesFragment).commit()
        fm.beginTransaction().add(
            R.id.frameLayout_mainActivity_container,
            userNotificationsListFragment,
            "userNotificationsListFragment"
        ).hide(userNotificationsListFragment).commit()
        fm.beginTransaction().add(
            R.id.frameLayout_mainActivity_container, videoFragment, "cachedArticlesFragment"
        )
            .hide(videoFragment).commit()
        fm.beginTransaction().add(R.id.frameLayout_mainActivity_container, homeFragment, "homeFragment").commit()
    }


    /**
     * On home the back press goes to homeFragment.doBack. Elsewhere it switches to the home tab
     * through the navigation listener; super is never called here.
     */
    override fun onBackPressed() {
        if (homeFragment.isVisible) {
            homeFragment.doBack()
        } else {
            bottom_navigation_main.selectedItemId = R.id.action_home
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows the given tab and hides every other added fragment in one transaction; an exploration
     * fragment that is current is removed.
     */
    private fun showFragment(fragment: Fragment) {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.frameLayout_mainActivity_container)
        val showTransaction = supportFragmentManager.beginTransaction()
        if (currentFragment is ExploreNotificationsFlowFragment) showTransaction
            .remove(currentFragment)
        showTransaction.show(fragment)
        supportFragmentManager.fragments.forEach {
            // Fragments not yet added are skipped, since hide needs the fragment to be in the
            // manager.
            if (it != fragment && it.isAdded)
                showTransaction.hide(it)
        }
        // commitAllowingStateLoss does not throw after state is saved, but the change can be lost
        // if the activity is later restored.
        showTransaction.commitAllowingStateLoss()
    }


    /**
     * With the default POSTING mode this runs on whatever thread posted the event.
     */
    @Subscribe
    public fun hideBottomNavView(event: ShowBottomViewEvent) {
        if (event.showBottomNavView) {
            ViewExtensions.run {
                bottom_navigation_main.makeVisible()
            }

        } else {
            ViewExtensions.run {
                bottom_navigation_main.makeGone()
            }
        }
    }

    /**
     * Runs on the main thread. The success screen takes precedence over the list screen when both
     * flags are set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun showNotificationFlowSuccessScreen(event: ShowNotificationFlowSuccessScreenEvent) {
        showFragment(userNotificationsListFragment)
        if (event.showSuccessScreen)
            userNotificationsListFragment.showSuccessScreen()
        else if (event.showListScreen) {
            userNotificationsListFragment.onNoNotificationsList()

        }
    }


    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showMessage(messageID: Int) {

    }


    /**
     * Gives the presenter this activity as its context.
     */
    override fun context(): Context {
        return this
    }


    /**
     * Child 0 of the bar is its menu view, and child 2 is the third item view, where the inflated
     * badge is attached.
     */
    private fun showNotificationBadge() {
        val bottomNavigationMenuView: BottomNavigationMenuView =
                bottom_navigation_main.getChildAt(0) as BottomNavigationMenuView
        val v = bottomNavigationMenuView.getChildAt(2)
        val itemView = v as BottomNavigationItemView
        badge = LayoutInflater.from(this)
                .inflate(R.layout.notification_badge, bottomNavigationMenuView, false)
        val params = RelativeLayout.LayoutParams(badge!!.layoutParams)
        // These margins are raw pixels, not density-scaled.
        params.rightMargin = 40
        params.topMargin = 15
        badge!!.layoutParams = params
        itemView.addView(badge)
    }

    private fun hideNotificationBadge() {
        CaApplication.getInstance().preferenceManager.writeToPreferences(
                "show_notification_red_dot",
                false
        )
        badge?.visibility = View.GONE
    }

    /**
     * Uses a Chrome custom tab when Chrome is installed and enabled, or otherwise a generic
     * ACTION_VIEW intent; any exception from either path shows a no-browser toast.
     */
    override fun openSourceURL(url: String) {
        try {  // Open a custom chrome tab if chrome is installed.
            if (AppUtils.isPackageInstalled(
                            "com.android.chrome",
                            packageManager
                    ) && AppUtils.isPackageEnabled("com.android.chrome", packageManager)
            ) {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                customTabsIntent.intent.setPackage("com.android.chrome")
                customTabsIntent.launchUrl(ApplicationHelper.getActiveActivity(), Uri.parse(url))
            } else {
                Log.d("URL DETAILS ACTIVITY ", "url $url")
                val openURL = Intent()
                openURL.action = Intent.ACTION_VIEW
                openURL.data = Uri.parse(url)
                startActivity(openURL)
            }
        } catch (e: Exception) {
            ApplicationHelper.showToastMessage(R.string.no_browser_found_message)
        }
    }

    /**
     * On an OK response it reads installReferrer and closes the connection; any exception is
     * logged to Crashlytics. Other response codes leave the connection for onDestroy to end.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            try {
                referrerClient?.installReferrer
                referrerClient?.endConnection()
            } catch (e: Exception) {
                Crashlytics.logException(e)
            }
        }
    }

    /**
     * A disconnect is ignored, and no reconnection is attempted.
     */
    override fun onInstallReferrerServiceDisconnected() {

    }
}
