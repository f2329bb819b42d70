/*
 * Runs app startup behind a full-screen splash and ends by opening the screen that the launch
 * intent asks for. onCreate builds a SplashPresenter, starts a background Firebase Remote Config
 * fetch and copies deep-link or Branch referral data into this activity's own intent extras; after
 * that, getAppInfo hands control to the presenter. The presenter answers through the View
 * callbacks. They pass through update handling, guestLogin, onLoginSuccess and the location steps
 * (IP lookup, GPS, permission dialog), and every route ends in openHome or a direct start of
 * MainActivity. Shared state lives in the intent extras (written early, read by openHome), in
 * preference counters and timestamps, and in categoryLastUpdate, which the update callbacks set
 * before guestLogin reads it. A presenter must exist before getAppInfo does anything; in the
 * BackendDev build it is created only in onConfigSaved.
 */
package com.elnevik.ca.view.splash

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.auth0.android.jwt.JWT
import com.google.android.gms.location.LocationServices
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.elnevik.ca.BuildConfig
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.Constants
import com.elnevik.ca.common.GpsUtils
import com.elnevik.ca.common.SnowPlowTrackerEvents
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.enumerators.ChallengeState
import com.elnevik.ca.services.sync.SyncService
import com.elnevik.ca.view.activities.BaseActivity
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.activities.UpdateActivity
import com.elnevik.ca.view.categories.CategoriesFragment
import com.elnevik.ca.view.challenge.ChallengeLandPageFragment
import com.elnevik.ca.view.challenge.ChallengeScoreFragment
import com.elnevik.ca.view.contentdetails.ContentDetailsFragment
import com.elnevik.ca.view.main.MainActivity
import com.elnevik.ca.view.profilesource.SourceProfileFragment
import com.elnevik.ca.view.timeline.TimelineFragment
import com.elnevik.ca.view.video.VideoListActivity
import io.branch.referral.Branch
import io.branch.referral.BranchError
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.intentFor
import org.json.JSONException
import org.json.JSONObject
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Implements the splash view callbacks and the config dialog listener, and each callback moves
 * startup one step further along the chain.
 */
class SplashActivity : BaseActivity(), SplashContract.View, ConfigDialogFragment.OnConfigDialogListener {

    /**
     * Stays null until onCreate or onConfigSaved creates it. Every call goes through ?., so calls
     * made while it is null, such as before the BackendDev config is saved, do nothing.
     */
    private var presenter: SplashPresenter? = null
    private val TAG = "SplashActivity"

    private var userId: String = ""

    /**
     * Set by build type in fetchRemoteData. Testing keeps 0 and Live uses 3600, and any other
     * build type keeps the initial 0, which asks for fresh values on every fetch.
     */
    private var cacheExpiration: Long = 0 // in seconds.
    /**
     * Written by each update callback before guestLogin runs, then compared there with the stored
     * "CategoryLastUpdate" preference to decide whether categories must be fetched again.
     */
    private var categoryLastUpdate: Long = 0
    /**
     * Set from the GPS prompt result and from the GPS activity result; it is only read for
     * logging.
     */
    private var isGpsOn = false
    /**
     * Request codes that let onActivityResult tell the optional update screen apart from the
     * forced one.
     */
    private val OPTIONAL_UPDATE_CODE = 1000
    private val FORCE_UPDATE_CODE = 2000
    private var experiment_variant: String? = null
    /**
     * Assigned in onCreate, before any presenter callback can reach guestLogin, which sends it
     * with the guest login request.
     */
    lateinit var deviceID: String
    /**
     * Initialised only on the non-deep-link branch of handleShareData and read nowhere else.
     */
    lateinit var branch: Branch

    /**
     * Runs the launch checks and screen setup, then starts the presenter chain. Early returns stop
     * everything after them, including the build number text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If this activity is not the task root while launched from the launcher icon,
        // the app is already running, so close it instead of starting the app again.
        if (intent?.extras?.containsKey("notification_type") != true) {
            // in case of opening the app from a notification this activity will not be the task root
            // so the check is skipped for notifications
            if (!CaApplication.appStartFromRoot && !isTaskRoot &&
                intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN.equals(intent.action)
            ) {
                // Returning right after finish keeps the rest of onCreate from creating a
                // presenter or starting network calls for an activity that is closing.
                finish()
                return
            }
        }
        // Default network type preference
        CaApplication.getInstance().preferenceManager.apply {
            // Writes the default only when the stored value is an empty string, so a choice the
            // user has already saved is kept.
            if (getStringPreferences("wifi_or_mobile_or_none_type") == "")
                writeToPreferences("wifi_or_mobile_or_none_type", "wifiordata")
        }
        // Set the return value to false in case user come from background
        CaApplication.appStartFromRoot = false
        // Window features must be requested before setContentView; Android throws if the request
        // comes after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)
        ApplicationHelper.trackScreen("splash screen")

        // Read once here because guestLogin may pass it to the presenter several callbacks later.
        deviceID = AppUtils.getDeviceId(this)

        splash_fading_text.setTimeout(900, TimeUnit.MILLISECONDS)

        // When the Play services check fails, startup stops: no presenter is created and no
        // further callback will ever open home.
        if (!ApplicationHelper.checkGooglePlayServices(this)) {
            return
        }

        // The BackendDev build only shows the config dialog here; it skips remote config and share
        // handling, and the chain starts from onConfigSaved instead.
        if (BuildConfig.BUILD_TYPE.equals("BackendDev")) {
            val ft = supportFragmentManager.beginTransaction()
            ConfigDialogFragment.newInstance().show(ft, "dialog")
        } else {
            presenter = SplashPresenter(
                this, ApiHelper.getInstance(),
                LocationServices.getFusedLocationProviderClient(this)
            )
            // The fetch is asynchronous and nothing waits for it, so its flags take effect when a
            // later screen reads the preferences.
            fetchRemoteData()
            // Every completed path of share handling ends in getAppInfo, which starts the
            // presenter chain.
            handleShareData()
        }

        txt_splash_buildNo.text = "${ApplicationHelper.getVersionNumber()} (${ApplicationHelper.getBuildNumber()})"
    }

    /**
     * Decides how the launch link is carried to openHome. A path whose first segment is "source"
     * only gets the DEEP_LINK marker. Any other launch goes through a Branch session, whose
     * referral params become intent extras. For example, share_type "content" with content_id "42"
     * and content_type "video" becomes share_type "shareContent" plus those two extras, and
     * openHome then opens the video list.
     */
    private fun handleShareData() {
        if (intent.data != null && intent.data!!.pathSegments.size > 0 && intent.data!!.pathSegments[0] == "source") {// Indicate that this is a deep link, which is only to open the source profile
            intent.putExtra(Constants.DEEP_LINK, Constants.DEEP_LINK)

            getAppInfo()
        } else {
            // branch
            branch = Branch.getInstance(this.applicationContext)

            branch.initSession(object : Branch.BranchReferralInitListener {
                override fun onInitFinished(referringParams: JSONObject?, error: BranchError?) {
                    if (error == null) {
                        // This return comes before the try, so the finally block does not run and
                        // getAppInfo is never called from this callback.
                        if (presenter?.view == null)
                            return

                        try {
                            if (referringParams?.has("share_type") == true) {
                                if (referringParams["share_type"] == "content") {

                                    // Both getString calls come before any putExtra. If either key
                                    // is missing, the JSONException leaves no share extras at all,
                                    // and openHome falls through to its later routes.
                                    val id = referringParams.getString("content_id")
                                    val contentType = referringParams.getString("content_type")

                                    // store them in the intent to be handled when opening home
                                    intent.putExtra("share_type", "shareContent")
                                    intent.putExtra("content_id", id)
                                    intent.putExtra("content_type", contentType)
                                } else if (referringParams.get("share_type") == "challenge_egy_1") {
                                    // The challenge referral is used only while
                                    // "FirstTimeOpenSplash" is still true, and only for a user not
                                    // yet registered. The flag is cleared only inside that inner
                                    // case, so a registered user's later launches still reach this
                                    // check.
                                    if (CaApplication.getInstance()
                                            .preferenceManager.getBooleanPreferences(
                                            "FirstTimeOpenSplash", true
                                        )
                                    ) {
                                        if (!CaApplication.getInstance()
                                                .preferenceManager.getBooleanPreferences(
                                                "isChallengeRegistered", false
                                            )
                                        ) {
                                            CaApplication.getInstance()
                                                .preferenceManager.writeToPreferences(
                                                    "FirstTimeOpenSplash",
                                                    false
                                                )

                                            // This local shadows the userId field; only the intent
                                            // extra and the analytics bundle receive it.
                                            val userId = referringParams.getString("challenger_id")

                                            // openHome reads this extra to award points to the
                                            // challenger, but only while the stored challenge
                                            // status is ACTIVE.
                                            intent.putExtra("challenger_id", userId)

                                            val firebaseBundle = Bundle()
                                            firebaseBundle.putString("shared_from", userId)
                                            ApplicationHelper.logAnalyticEvent(
                                                "share_install",
                                                firebaseBundle
                                            )
                                        }
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            // Parse errors are only printed, and the finally block still continues
                            // startup with whatever extras were written before the error.
                            e.printStackTrace()
                        } finally {
                            getAppInfo()
                        }
                    } else {
                        // A Branch error does not block startup; the launch continues without
                        // referral data.
                        getAppInfo()
                    }
                }
            }, intent.data, this)
        }
    }

    /**
     * The common restart point: share handling, onLocationError, an accepted force update, the
     * network retry and onConfigSaved all lead here. It sends the build number and does nothing
     * while the presenter is null.
     */
    private fun getAppInfo() {
        presenter?.getAppInfo(ApplicationHelper.getBuildNumber())
    }

    /**
     * Reached from onIpDetailsFailed. It asks for GPS only when no "GPSCountryCode" is stored and
     * the rejection counter is below 2. For example, counters 0 and 1 prompt, and 2 goes straight
     * to openHome. Each branch ends in openHome, either here or later through the GPS, permission
     * or location callbacks.
     */
    private fun handleLocation() {
        if (CaApplication.getInstance().preferenceManager.getStringPreferences("GPSCountryCode").isEmpty()) {
            Log.d(TAG, "user has no GPS Location Stored in Device...")
            if (CaApplication.getInstance()
                    .preferenceManager.getIntPreferences("LocationPermissionRejectionCounter", 0) < 2) {
                Log.d(TAG, "Rejection Count is : ${CaApplication.getInstance()
                    .preferenceManager.getIntPreferences("LocationPermissionRejectionCounter", 0)}")
                // The GPS prompt answers through this listener; if a system dialog is needed, the
                // answer may instead come back as Constants.GPS_REQUEST in onActivityResult.
                GpsUtils(this).turnGPSOn(object : GpsUtils.onGpsListener {
                    override fun gpsStatus(isGPSEnable: Boolean) {
                        // GPS status result
                        isGpsOn = isGPSEnable
                        Log.d(TAG, "********************* GPS status $isGpsOn ************************")

                        if (isGpsOn) {
                            Log.d(TAG, "user turn Gps On...")

                            // The check goes through ApplicationHelper.activeActivity, and the !!
                            // throws if no active activity is recorded at this point.
                            if (ContextCompat.checkSelfPermission(
                                    ApplicationHelper.activeActivity!!.applicationContext,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ) == PackageManager.PERMISSION_GRANTED
                            ) {
                                Log.d(TAG, "user gave Location permission to Mwjaz...")

                                getGpsLocation()
                            } else {
                                Log.d(TAG, "user DOSE NOT gave Location Permission to Mwjaz...")

                                // The in-app explanation dialog comes before the system prompt;
                                // its buttons lead either to requestPermissions or to a rejection.
                                showCustomPermissionDialog()
                            }

                        } else {
                            Log.d(TAG, "user turn Gps Off...")

                            openHome()
                        }
                    }
                })
            } else {
                openHome()
            }
        } else {
            Log.d(TAG, "user has location...")

            openHome()
        }
    }

    /**
     * A location error restarts the whole chain from the app info request rather than going
     * straight to home.
     */
    override fun onLocationError() {
        getAppInfo()
    }

    /**
     * Configures Remote Config, with developer mode on in debug builds and defaults from the XML
     * resource, then fetches in the background. On success it stores two experiment flags in
     * preferences for later reads.
     */
    private fun fetchRemoteData() {
        val firebaseInstance = FirebaseRemoteConfig.getInstance()
        val firebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(BuildConfig.DEBUG)
            .build()
        firebaseInstance.setConfigSettings(firebaseRemoteConfigSettings)
        firebaseInstance.setDefaults(R.xml.remote_config_defaults)

        when {
            BuildConfig.BUILD_TYPE.equals("Testing") -> cacheExpiration = 0
            BuildConfig.BUILD_TYPE.equals("Live") -> cacheExpiration = 3600
        }

        firebaseInstance.fetch(cacheExpiration).addOnCompleteListener {
            if (it.isSuccessful)
                // Activation has to happen before the getBoolean reads below; without it those
                // reads return the previously active values or the XML defaults.
                firebaseInstance.activateFetched()

            if (it.isSuccessful) {
                // A key missing from the fetched config falls back to the value from
                // remote_config_defaults set above.
                val selectedTapExperiment = firebaseInstance.getBoolean("rec_selected")
                CaApplication.getInstance()
                    .preferenceManager.writeToPreferences("taps_exp_data", selectedTapExperiment)

                val newNotificationsDesign = firebaseInstance.getBoolean("new_design")
                CaApplication.getInstance()
                    .preferenceManager.writeToPreferences("new_notifications_design_exp", newNotificationsDesign)
            }
        }
    }

    override fun onDestroy() {
        // The presenter is terminated before super.onDestroy, so it is torn down while the
        // activity is still valid.
        presenter?.terminate()
        super.onDestroy()
    }

    /**
     * The final routing step. The checks run in a fixed order: notification_type, then share_type,
     * then the DEEP_LINK marker, then an empty followed-sources list (categories screen), and
     * otherwise MainActivity. Each route ends with finish.
     */
    private fun openHome() {
        // This expects a current user token with an id. It runs before the try below, so the catch
        // there does not cover it.
        SnowPlowTrackerEvents.initTracker(
            applicationContext, RealmUtils.getInstance().currentUserToken?.id!!
        )

        // The challenger reward happens before routing and only while "challenge_status" equals
        // the ACTIVE status; any other status ignores the extra.
        if (intent?.extras?.containsKey("challenger_id") == true) {
            if (CaApplication.getInstance()
                    .preferenceManager
                    .getStringPreferences("challenge_status") == ChallengeState.ACTIVE.status
            ) {
                presenter?.addNewPoints(intent?.extras?.getString("challenger_id")
                    ?: throw NullPointerException())
            }
        }

        // Fired before routing, and the result is not waited for.
        presenter?.getSourcesSubTitleByIds()

        // Any exception in routing is printed, then home is opened and the activity finishes. An
        // example is a key that is present with a null value, which hits one of the
        // throw NullPointerException() branches.
        try {

            if (intent?.extras?.containsKey("notification_type") == true) {

                val notificationType = intent?.extras?.getString("notification_type")
                val flags = ArrayList<Int>()
                flags.add(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                flags.add(Intent.FLAG_ACTIVITY_CLEAR_TASK)

                // The type is trimmed and lowercased before matching, so " Timeline " matches
                // "timeline". A type that matches no case starts no screen, and the activity still
                // finishes below.
                when (notificationType?.trim()?.toLowerCase()) {
                    "timeline" -> {
                        val bundle = Bundle()
                        // Stays an empty string when the notification carries no tag id; the title
                        // may be null.
                        var tagId = ""
                        val tagTitle = intent.extras?.getString("timeline_tag_title")

                        if (intent.extras!!.containsKey("timeline_tag_id"))
                            tagId = intent?.extras?.getString("timeline_tag_id")?.trim() ?: throw NullPointerException()

                        bundle.putString("timeline_tag_id", tagId)
                        bundle.putString("timeline_tag_title", tagTitle)
                        bundle.putString("From", "Notification")

                        ApplicationHelper.startNewActivity(
                            DetailsActivity::class.java.name,
                            TimelineFragment::class.java.name, bundle
                        )
                    }
                    "latest", "popular", "breaking", "sport", "video" -> {
                        // These types all open MainActivity and pass the type on, leaving the
                        // choice of tab to MainActivity.
                        startActivity(
                            intentFor<MainActivity>().putExtra("notification_type", notificationType)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                    }
                    "challenge_eg1" -> {
                        val firebaseBundle = Bundle()
                        firebaseBundle.putString("clicked_from", "notification")

                        ApplicationHelper.logAnalyticEvent(
                            "contest_enter",
                            firebaseBundle
                        )
                        val challengeFlags = ArrayList<Int>()
                        challengeFlags.add(Intent.FLAG_ACTIVITY_CLEAR_TOP)

                        val bundle = Bundle()
                        bundle.putString("From", "Notification")

                        // Registered users go to the score screen and everyone else to the landing
                        // page; both get only CLEAR_TOP.
                        if (CaApplication.getInstance()
                                .preferenceManager.getBooleanPreferences(
                                "isChallengeRegistered",
                                false
                            )
                        ) {
                            ApplicationHelper.startNewActivity(
                                DetailsActivity::class.java.name,
                                ChallengeScoreFragment::class.java.name,
                                bundle, challengeFlags
                            )
                        } else {
                            ApplicationHelper.startNewActivity(
                                DetailsActivity::class.java.name,
                                ChallengeLandPageFragment::class.java.name, bundle, challengeFlags
                            )
                        }
                    }
                    "content" -> {

                        // Defaults apply when a key is absent: an empty id and "article". So a
                        // notification without content_type opens the content details screen.
                        var contentId = ""
                        var contentType = "article"

                        if (intent?.extras!!.containsKey("content_id"))
                            contentId = intent?.extras?.getString("content_id")?.trim() ?: throw NullPointerException()

                        if (intent?.extras!!.containsKey("content_type"))
                            // Lowercased then trimmed, so "VIDEO" becomes "video" and opens the
                            // video list. Any value other than video or article opens
                            // MainActivity.
                            contentType = intent?.extras?.getString("content_type")?.toLowerCase()?.trim()
                                ?: throw NullPointerException()

                        SnowPlowTrackerEvents.trackUnstructuredEvent(
                            SnowPlowTrackerEvents.prepareSnowPlowHashData(
                                "notification_open", contentId,
                                "content", null, "", ""
                            )
                        )

                        // notification for trending content
                        if (intent?.extras?.containsKey("is_trending") ?: throw NullPointerException()) {
                            // The flag is compared as the string "1"; any other value, or a
                            // missing one, logs nothing.
                            if (intent?.extras?.getString("is_trending") == "1") {
                                ApplicationHelper.logAnalyticEvent("notification_trending_open")
                            }
                        }

                        // Video notifications reuse From "shareContent" with referrer_type
                        // "notification"; only the article branch uses From "Notification".
                        if(contentType.equals("video")){
                            val bundle = Bundle()
                            bundle.putString("content_id", contentId)
                            bundle.putString("From", "shareContent")
                            bundle.putString("referrer_type", "notification")
                            bundle.putString("referrer_id", "")

                            ApplicationHelper.startNewActivity(
                                VideoListActivity::class.java.name,
                                "",
                                bundle
                            )
                        }else if (contentType.equals("article")){
                            val bundle = Bundle()
                            bundle.putString("content_id", contentId)
                            bundle.putString("From", "Notification")
                            bundle.putString("referrer_type", "notification")
                            bundle.putString("referrer_id", "")

                            ApplicationHelper.startNewActivity(
                                DetailsActivity::class.java.name,
                                ContentDetailsFragment::class.java.name, bundle
                            )
                        }else{
                            startActivity(intentFor<MainActivity>().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                        }
                    }
                }
                finish()
            } else if (intent?.extras != null && intent.extras.containsKey("share_type")) {
                // Only "shareContent" starts a screen here. Any other share_type value starts
                // nothing and reaches the final finish.
                if (intent.getStringExtra("share_type").equals("shareContent")) {
                    // A missing content_id throws here, and the catch then opens MainActivity.
                    val contentId = intent?.extras?.getString("content_id") ?: throw NullPointerException()
                    val contentType = intent?.extras?.getString("content_type")

                    SnowPlowTrackerEvents.trackUnstructuredEvent(
                        SnowPlowTrackerEvents.prepareSnowPlowHashData(
                            "share_open", contentId,
                            "content", null, "", ""
                        )
                    )

                    // contentType may be null; String?.equals("video") is then false, so a share
                    // without content_type opens the article details screen.
                    if (contentType.equals("video"))
                    {
                        val bundle = Bundle()
                        bundle.putString("content_id", contentId)
                        bundle.putString("From", "shareContent")
                        bundle.putString("referrer_type", "share")
                        bundle.putString("referrer_id", "")

                        ApplicationHelper.startNewActivity(
                            VideoListActivity::class.java.name,
                            "",
                            bundle
                        )
                    }
                    else{
                        val bundle = Bundle()
                        bundle.putString("content_id", contentId)
                        bundle.putString("From", "Notification")
                        bundle.putString("referrer_type", "share")
                        bundle.putString("referrer_id", "")

                        ApplicationHelper.startNewActivity(
                            DetailsActivity::class.java.name,
                            ContentDetailsFragment::class.java.name, bundle
                        )
                    }
                    finish()
                }
            } else if (intent.extras != null && intent.extras!!.containsKey(Constants.DEEP_LINK)) {
                // Expects a path like /source/abc, where the second segment is the source id
                // passed to the profile screen. Shorter paths open MainActivity.
                if (intent.data!!.pathSegments[0] == "source" && intent.data!!.pathSegments.size > 1) {
                    // Blocked sources are not opened; a toast explains this and MainActivity opens
                    // instead.
                    if (RealmUtils.getInstance()
                            .isSourceBlocked(intent.data!!.pathSegments[1])
                    ) {
                        ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                        startActivity(intentFor<MainActivity>())
                    } else {
                        val bundle = Bundle()
                        bundle.putString("sourceId", intent.data!!.pathSegments[1])
                        bundle.putString("From", Constants.DEEP_LINK)

                        val flags = ArrayList<Int>()
                        flags.add(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        flags.add(Intent.FLAG_ACTIVITY_CLEAR_TASK)

                        ApplicationHelper.startNewActivity(
                            DetailsActivity::class.java.name,
                            SourceProfileFragment::class.java.name, bundle, flags
                        )
                    }
                } else {
                    startActivity(intentFor<MainActivity>())
                }
                finish()
            } else if (RealmUtils.getInstance().followedSources.isEmpty()) {
                startActivity(
                    intentFor<DetailsActivity>()
                        .putExtra("fragmentName", CategoriesFragment::class.java.name)
                        .putExtra("is_from_splash_activity", true)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
            } else {
                startActivity(intentFor<MainActivity>())
            }

            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            startActivity(intentFor<MainActivity>())
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun hideProgress() {
    }

    /**
     * Returns the application context rather than the activity, so the presenter keeps no
     * reference to this activity through it.
     */
    override fun context(): Context = applicationContext

    /**
     * Also used by onOptionalUpdate when the optional prompt is suppressed; it stores the category
     * timestamp before login reads it.
     */
    override fun onNoUpdateNeeded(categoryLastUpdate: Long) {
        this.categoryLastUpdate = categoryLastUpdate
        guestLogin()
    }

    /**
     * With a stored token that is still valid, no login call is made: only the defaults and the
     * tracker are set up, and categories are fetched only when the timestamps differ. For example,
     * equal values such as 0 and 0 go straight to onLoginSuccess. The 10 passed to isExpired is a
     * leeway in seconds around the token's time claims. A missing or expired token goes through
     * presenter.guestLogin.
     */
    private fun guestLogin() {
        when {
            RealmUtils.getInstance().currentUserToken != null -> {
                val token: String = RealmUtils.getInstance().currentUserToken?.token!!
                if (JWT(token).isExpired(10))
                    presenter?.guestLogin(deviceID, categoryLastUpdate)
                else {
                    //  No need to call API if all needed data are available.
                    ApplicationHelper.setUserNotificationsDefaultValues()

                    initialSnowPlowTracker()

                    val currentCategoryLastUpdate =
                        CaApplication.getInstance()
                            .preferenceManager.getLongPreferences("CategoryLastUpdate", 0)

                    if (categoryLastUpdate == currentCategoryLastUpdate)
                        onLoginSuccess()
                    else
                        presenter?.getCategoriesList(categoryLastUpdate)
                }
            }
            else -> presenter?.guestLogin(deviceID, categoryLastUpdate)
        }
    }

    /**
     * Shows the optional update screen at most once every 24 hours. If it was last shown at time
     * T, a call at T+5h continues as if no update were needed, and a call at T+25h shows it again.
     * A stored 0 means it was never shown, so the screen is shown.
     */
    override fun onOptionalUpdate(newFeatures: List<String>, categoryLastUpdate: Long) {
        this.categoryLastUpdate = categoryLastUpdate

        val lastOptionalUpdateShowTimeInMills = CaApplication.getInstance().preferenceManager.getLongPreferences(
            "LastOptionalUpdateShowTime", 0
        )
        //If the last optional update is showed within 24 hours we continue with the app flow
        //normally without being interrupted.
        if (lastOptionalUpdateShowTimeInMills != 0L &&
            (lastOptionalUpdateShowTimeInMills + TimeUnit.HOURS.toMillis(24)) > Calendar.getInstance().timeInMillis
        ) {
            onNoUpdateNeeded(categoryLastUpdate)
        } else {
            // The show time is saved before the screen starts, so leaving the screen in any way
            // still counts as shown.
            CaApplication.getInstance().preferenceManager.writeToPreferences(
                "LastOptionalUpdateShowTime", Calendar.getInstance().timeInMillis
            )
            startUpdateActivity(Constants.OPTIONAL, newFeatures, OPTIONAL_UPDATE_CODE)
        }
    }

    /**
     * No time limit applies; every forced update opens the screen. Its result is handled in
     * onActivityResult.
     */
    override fun onForceUpdate(newFeatures: List<String>, categoryLastUpdate: Long) {
        this.categoryLastUpdate = categoryLastUpdate
        startUpdateActivity(Constants.FORCE, newFeatures, FORCE_UPDATE_CODE)
    }

    override fun showProgress() {
    }

    /**
     * A separate intent is used, so the extras set at launch or by handleShareData
     * (notification_type, share_type, challenger_id, the deep-link marker) are still seen by
     * openHome. The cast below throws if newFeatures is not an ArrayList.
     */
    private fun startUpdateActivity(updateType: String, newFeatures: List<String>?, requestCode: Int) {
        val updateIntent = Intent(this, UpdateActivity::class.java).putExtra("updateType", updateType)
        if (newFeatures != null) {
            updateIntent.putStringArrayListExtra("newFeatures", newFeatures as ArrayList<String>)
        }
        startActivityForResult(updateIntent, requestCode)
    }

    /**
     * Continues the chain once a child screen returns. An accepted force update re-checks app
     * info, and any other result closes the splash. The optional update continues to login
     * whatever the result. The GPS request either moves on to the permission check or goes home.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FORCE_UPDATE_CODE)
            if (resultCode == Activity.RESULT_OK)
                getAppInfo()
            else
                finish()
        else if (requestCode == OPTIONAL_UPDATE_CODE)
            guestLogin()
        else if (requestCode == Constants.GPS_REQUEST){
            if (resultCode == Activity.RESULT_OK){
                isGpsOn = true
                Log.d(TAG, "onActivity isGpsOn $isGpsOn")

                // Same permission check as in handleLocation, used when the GPS prompt answered
                // through an activity result instead of its listener.
                if (ContextCompat.checkSelfPermission(ApplicationHelper.activeActivity!!.applicationContext,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    getGpsLocation()

                } else {
                    showCustomPermissionDialog()
                }
            }else{
                Log.d(TAG, "user dose not enable GPS")
                openHome()
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code is the one passed by showCustomPermissionDialog. An empty grantResults
        // counts as a rejection.
        if (requestCode == Constants.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d(TAG, "onRequestPermissionsResult user allow the app to access location")

                getGpsLocation()

            } else {

                Log.d(TAG, "onRequestPermissionsResult granted result received empty")

                Log.d(TAG, "onRequestPermissionsResult user prevent the app to access location")

                // Each rejection adds one to the counter that handleLocation compares with 2, so
                // after two rejections the GPS prompt is skipped.
                increaseRejectionCount()
                openHome()
            }
        }
    }

    /**
     * Reads, increments and writes the counter in preferences, so it persists across launches; for
     * example, 1 becomes 2.
     */
    private fun increaseRejectionCount() {
        Log.d(TAG, "Rejection Count before increase: ${CaApplication.getInstance()
            .preferenceManager.getIntPreferences("LocationPermissionRejectionCounter", 0)}")
        var rejectionCount = CaApplication.getInstance()
            .preferenceManager.getIntPreferences("LocationPermissionRejectionCounter", 0)
        rejectionCount++
        CaApplication.getInstance()
            .preferenceManager.writeToPreferences("LocationPermissionRejectionCounter", rejectionCount)
        Log.d(TAG, "Rejection Count After increase: ${CaApplication.getInstance()
            .preferenceManager.getIntPreferences("LocationPermissionRejectionCounter", 0)}")
    }

    /**
     * Starts background sync, then decides whether location is fresh. A "LastLocationUpdate"
     * within 24 hours plus a stored country code and city skip the IP lookup; a stored 0 always
     * triggers it. For country "eg" with an ACTIVE or FINISHED challenge, challenger info is
     * fetched first, and both of its callbacks end in openHome.
     */
    override fun onLoginSuccess() {

        ApplicationHelper.setUserNotificationsDefaultValues()

        SyncService.enqueueWork(this@SplashActivity, Intent(this, SyncService::class.java), false)

        // Check if we should get a new location from IP.
        val lastLocationUpdateInMills =
            CaApplication.getInstance().preferenceManager.getLongPreferences("LastLocationUpdate", 0)

        if (lastLocationUpdateInMills != 0L && (lastLocationUpdateInMills + TimeUnit.HOURS.toMillis(24)) >
            Calendar.getInstance().timeInMillis &&
            !CaApplication.getInstance().preferenceManager.getStringPreferences("CountryCode").isNullOrEmpty() &&
            !CaApplication.getInstance().preferenceManager.getStringPreferences("city_name").isNullOrEmpty()) {

            if (CaApplication.getInstance().preferenceManager.getStringPreferences("CountryCode") == "eg") {
                if (CaApplication.getInstance().preferenceManager
                        .getStringPreferences("challenge_status") == ChallengeState.ACTIVE.status ||
                    CaApplication.getInstance().preferenceManager
                        .getStringPreferences("challenge_status") == ChallengeState.FINISHED.status)
                    presenter?.getChallengerInfo()
                else
                    openHome()
            } else {
                openHome()
            }

        } else
            presenter?.getIpDetails()
    }

    /**
     * Stores the code lowercased, so "EG" becomes "eg", then applies the same challenge decision
     * as onLoginSuccess.
     */
    override fun onFindLocation(countryCode: String?) {
        CaApplication.getInstance().preferenceManager.writeToPreferences("CountryCode", countryCode?.toLowerCase())

        if (CaApplication.getInstance().preferenceManager.getStringPreferences("CountryCode") == "eg") {
            if (CaApplication.getInstance().preferenceManager
                    .getStringPreferences("challenge_status") == ChallengeState.ACTIVE.status ||
                CaApplication.getInstance().preferenceManager
                    .getStringPreferences("challenge_status") == ChallengeState.FINISHED.status)
                presenter?.getChallengerInfo()
            else
                openHome()
        } else {
            openHome()
        }
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    /**
     * Hides the progress views and shows a snackbar that stays until acted on. Retry checks the
     * network again: online restarts the chain through getAppInfo, and offline calls this method
     * again to show a new snackbar.
     */
    override fun onNetworkError() {
        splash_fading_text.visibility = View.GONE
        splash_progress_bar.visibility = View.INVISIBLE

        val snack = Snackbar.make(
            splash_main_layout,
            R.string.message_no_internet_connection,
            Snackbar.LENGTH_INDEFINITE
        )

        snack.setAction(R.string.txt_retry) {
            if (ApplicationHelper.isNetworkAvailable()) {
                splash_fading_text.visibility = View.VISIBLE
                splash_progress_bar.visibility = View.VISIBLE
                getAppInfo()
            } else
                onNetworkError()
        }
        snack.show()
    }

    /**
     * The BackendDev starting point: it creates the presenter with ApiHelper.getNewInstance and
     * requests app info directly, so remote config and share handling never run in that build.
     */
    override fun onConfigSaved() {
        presenter = SplashPresenter(
            this,
            ApiHelper.getNewInstance(),
            LocationServices.getFusedLocationProviderClient(this)
        )
        presenter?.getAppInfo(ApplicationHelper.getBuildNumber())
    }

    /**
     * Needs the current token's id, like the tracker setup at the start of openHome; guestLogin
     * calls it on the valid-token path.
     */
    override fun initialSnowPlowTracker() {
        SnowPlowTrackerEvents.initTracker(
            applicationContext, RealmUtils.getInstance().currentUserToken?.id!!
        )
    }

    /**
     * The result returns through presenter callbacks; a failure arrives in gpsLocationFaild, which
     * opens home.
     */
    private fun getGpsLocation() {
        Log.d(TAG, "getGpsLocation called.....")
        presenter?.getGpsLocation()
    }

    override fun gpsLocationFaild() {
        Log.d(TAG, getString(R.string.message_location_failed))
        openHome()
    }

    /**
     * Opens MainActivity directly and skips the routing in openHome, so any notification or share
     * extras are not acted on from here.
     */
    override fun defaultSourcesRetrived() {
        startActivity(intentFor<MainActivity>())
        finish()
    }

    /**
     * Explains the location request before the system prompt. The dialog cannot be cancelled, so
     * only its two buttons close it. Accept starts the system request, whose answer comes back in
     * onRequestPermissionsResult. Deny counts as a rejection and opens home.
     */
    private fun showCustomPermissionDialog() {
        val dialog: Dialog = Dialog(this@SplashActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_cutom_gps_permission)
        dialog.setCancelable(false)

        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        lp.windowAnimations = R.style.FromBottomDialogAnimation
        dialog.window.setBackgroundDrawableResource(android.R.color.transparent)

        val accept = dialog.findViewById<View>(R.id.permissionGrantedBtn) as Button

        accept.setOnClickListener(View.OnClickListener {
            dialog.dismiss()

            ActivityCompat.requestPermissions(
                this@SplashActivity,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), Constants.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            )
        })

        val deny = dialog.findViewById<Button>(R.id.permissionDeniedBtn)
        deny.setOnClickListener(View.OnClickListener {
            dialog.dismiss()

            increaseRejectionCount()
            openHome()
        })
        dialog.show()

        dialog.window!!.attributes = lp
    }

    /**
     * When the IP lookup fails, the GPS route is tried next.
     */
    override fun onIpDetailsFailed() {
        handleLocation()
    }

    /**
     * Whether or not challenger info is found, startup ends in the same routing step.
     */
    override fun onChallengerInfoAvailable() {
        openHome()
    }

    override fun onNoChallengerInfoAvailable() {
        openHome()
    }
}
