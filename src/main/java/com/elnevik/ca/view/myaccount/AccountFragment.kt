/*
 * Runs the account screen. Taps on each settings row open a screen hosted in DetailsActivity, or
 * SettingsActivity for the settings row. The header switches between a guest view and a signed-in
 * user view, and a label shows the selected country. Rows are disabled when tapped and turned back
 * on in onResume, once the launched screen is closed and this fragment resumes. The fragment is
 * subscribed on the default EventBus from onViewCreated to onDestroyView, and logout goes through
 * AccountPresenter, whose onLogoutSuccess callback starts a guest login.
 */
package com.elnevik.ca.view.myaccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.elnevik.ca.BuildConfig
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.Constants
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.CountryChangedEvent
import com.elnevik.ca.data.events.LogInOutEvent
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.events.StopNotificationAlertEvent
import com.elnevik.ca.data.models.Category
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.ViewExtensions
import com.elnevik.ca.view.DeveloperOptionsFragment
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.addsuggestion.AddSuggestionFragment
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.blockedsources.BlockedSourcesFragment
import com.elnevik.ca.view.bookmark.BookmarkFragment
import com.elnevik.ca.view.fragments.WebViewFragment
import com.elnevik.ca.view.login.LoginFragment
import com.elnevik.ca.view.recommendation.CountryFragment
import com.elnevik.ca.view.recommendation.RecommendationFragment
import com.elnevik.ca.view.settings.NotificationSettingsFragment
import com.elnevik.ca.view.settings.SettingsActivity
import com.elnevik.ca.view.settings.VideoSettingsFragment

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_account.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountFragment : BaseFragment(), View.OnClickListener, AccountContract.View {

    /**
     * Null until onCreateView runs, so every use goes through ?. and silently does nothing before
     * then.
     */
    var presenter: AccountPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // A new presenter is built each time the view is created, with this fragment as its view
        // and a fresh ApiHelper.
        presenter = AccountPresenter(this, ApiHelper())
        return inflater.inflate(R.layout.fragment_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registration is paired with unregister in onDestroyView. The subscriber methods call
        // requireView(), which throws when there is no view, so they must only receive events
        // while the view exists.
        EventBus.getDefault().register(this)
        // Every row routes to onClick, which branches on the view id. A new row needs a branch
        // there and, to be guarded against repeat taps, a line in enableDisableViews.
        requireView().relative_account_aboutUs.setOnClickListener(this@AccountFragment)
        requireView().relative_account_termsOfUse.setOnClickListener(this@AccountFragment)
        requireView().relative_account_privacyPolicy.setOnClickListener(this@AccountFragment)
        requireView().relative_account_settings.setOnClickListener(this@AccountFragment)
        requireView().relative_account_blockedSources.setOnClickListener(this@AccountFragment)
        requireView().relative_account_notification_settings.setOnClickListener(this@AccountFragment)
        requireView().relative_account_developerOptions.setOnClickListener(this@AccountFragment)
        requireView().relative_account_recommendation.setOnClickListener(this@AccountFragment)
        requireView().relative_account_country.setOnClickListener(this@AccountFragment)
        requireView().relative_account_autoPlaySettings.setOnClickListener(this@AccountFragment)
        requireView().relative_account_bookmarks.setOnClickListener(this@AccountFragment)
        requireView().relative_rate_review.setOnClickListener(this@AccountFragment)

        // build flavour check: developer options are hidden on the Live flavour
        if (BuildConfig.FLAVOR == "Live")
            ViewExtensions.makeGone(requireView().relative_account_developerOptions)

        // This only opens LoginFragment. The header is switched later by showUserInfoHeader when a
        // LogInOutEvent arrives.
        requireView().txt_toolbar_login.setOnClickListener {
            ApplicationHelper.logAnalyticEvent("click_sign_in")
            ApplicationHelper.startNewActivity(DetailsActivity::class.java.name,
                    LoginFragment::class.java.name, null)
        }

        requireView().fragment_account_txt_logout.setOnClickListener {
            presenter?.logout()
        }

        // The application instance is forced non-null with !!. The flag defaults to false, so when
        // the key was never written the recommendation row keeps whatever visibility the layout
        // gives it.
        val mAppsSharedPrefs = CaApplication.getInstance()

        if (mAppsSharedPrefs!!.preferenceManager.getBooleanPreferences("account_clicked_tem_times", false)) {
            requireView().relative_account_recommendation.setVisibility(View.VISIBLE)
        }

        // The header is set by a direct call because registering on the bus does not replay events
        // posted before this point.
        if (RealmUtils.getInstance().hasUserAccountData()) {
            showUserInfoHeader(LogInOutEvent(true))
        }

        //set the user's country
        setUserCountry()
    }

    /**
     * Looks up the Category whose slug equals the user's selected country code. With a category
     * named X, the label becomes the country string followed by " (X)". With no match, the label
     * is left unchanged.
     */
    private fun setUserCountry() {
        val category: Category? = RealmUtils.getInstance().getCategoryBySlug(ApplicationHelper.getUserSelectedCountryCode())

        if (category != null) {
            requireView().txt_account_country.text = getString(R.string.country) + " (" + category.name + ")"
        }
    }

    /**
     * Asks the presenter for a guest login with this device's id, then shows the guest header at
     * once, without waiting for that request.
     */
    override fun onLogoutSuccess() {
        presenter?.guestLogin(AppUtils.getDeviceId(activity))

        showUserInfoHeader(LogInOutEvent(false))
    }

    /**
     * Does nothing, so a successful login has no effect here.
     */
    override fun onLoginSuccess() {
    }


    override fun showProgress() {
        ViewExtensions.makeVisible(requireView().progress_accountFragment)
    }

    override fun hideProgress() {
        ViewExtensions.makeGone(requireView().progress_accountFragment)
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    /**
     * Throws instead of returning null when the fragment is detached, so the presenter always gets
     * a non-null Context.
     */
    override fun context(): Context {
        return activity ?: throw NullPointerException()
    }

    override fun onClick(view: View?) {
        // A null view or an unlisted id matches no branch, and nothing happens.
        when (view?.id) {

            R.id.relative_account_aboutUs -> {
                enableDisableViews(false)
                ApplicationHelper.logAnalyticEvent("about_us")
                // When offline, a toast is shown, nothing opens and the rows are turned back on.
                if (ApplicationHelper.isNetworkAvailable()) {
                    val bundle = Bundle()
                    // The page address is read from a stored string preference. WebViewFragment
                    // receives it under "url" and the screen title under "Title".
                    bundle.putString("url", CaApplication.getInstance()!!.preferenceManager
                            .getStringPreferences("AboutUs"))
                    bundle.putString("Title", getString(R.string.about_us))
                    ApplicationHelper.startNewActivity(
                            DetailsActivity::class.java.name,
                            WebViewFragment::class.java.name, bundle)
                    ApplicationHelper.trackScreen("about us")
                } else {
                    ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
                    enableDisableViews(true)
                }
            }

            R.id.relative_account_termsOfUse -> {
                enableDisableViews(false)
                ApplicationHelper.logAnalyticEvent("terms_of_uses")
                if (ApplicationHelper.isNetworkAvailable()) {
                    val bundle = Bundle()
                    bundle.putString("url", CaApplication.getInstance()!!.preferenceManager
                            .getStringPreferences("TERM_OF_USE"))
                    bundle.putString("Title", getString(R.string.terms_of_use))
                    ApplicationHelper.startNewActivity(
                            DetailsActivity::class.java.name,
                            WebViewFragment::class.java.name,
                            bundle)
                    ApplicationHelper.trackScreen("use policy")
                } else {
                    ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
                    enableDisableViews(true)
                }
            }

            R.id.relative_account_privacyPolicy -> {
                enableDisableViews(false)
                ApplicationHelper.logAnalyticEvent("privacy_policy")
                if (ApplicationHelper.isNetworkAvailable()) {
                    val bundle = Bundle()
                    bundle.putString("url", CaApplication.getInstance()!!.preferenceManager
                            .getStringPreferences("PRIVACY_POLICY"))
                    bundle.putString("Title", getString(R.string.privacy_policy))
                    ApplicationHelper.startNewActivity(
                            DetailsActivity::class.java.name,
                            WebViewFragment::class.java.name,
                            bundle)

                    ApplicationHelper.trackScreen("privacy")
                } else {
                    ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
                    enableDisableViews(true)
                }

            }

            // Unlike the web pages, this branch has no network check. It clears both notification
            // prompt flags and records the current time in milliseconds under LAST_NOTI_SHOW_TIME.
            // It then posts the two events before opening the screen.
            R.id.relative_account_notification_settings -> {
                enableDisableViews(false)
                ApplicationHelper.logAnalyticEvent("Notifications_Settings")
                val sp = CaApplication.getInstance()
                sp!!.preferenceManager.writeToPreferences("SHOW_NOTI_CARD", false)

                val sp1 = CaApplication.getInstance()
                sp1!!.preferenceManager.writeToPreferences("SHOW_NOTI_POPUP", false)

                val itemApp = CaApplication.getInstance()
                itemApp!!.preferenceManager.writeToPreferences("LAST_NOTI_SHOW_TIME", Calendar.getInstance().getTimeInMillis())

                EventBus.getDefault().post(StopNotificationAlertEvent())
                EventBus.getDefault().post(RefreshDataEvent())

                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        NotificationSettingsFragment::class.java.name,
                        null)
            }

            R.id.relative_account_settings -> {
                enableDisableViews(false)
                ApplicationHelper.logAnalyticEvent("Settings")
                // Started on the host activity, so the result for SETTINGS_SCREEN_CODE is
                // delivered to the activity's onActivityResult rather than this fragment's. When
                // the fragment is detached, nothing opens and the rows stay disabled until the
                // next onResume.
                activity?.also { it.startActivityForResult(Intent(it, SettingsActivity::class.java), Constants.SETTINGS_SCREEN_CODE) }
            }

            R.id.relative_account_blockedSources -> {
                enableDisableViews(false)
                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        BlockedSourcesFragment::class.java.name,
                        null)

            }

            R.id.relative_account_developerOptions -> {
                enableDisableViews(false)
                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        DeveloperOptionsFragment::class.java.name,
                        null)
            }

            R.id.relative_account_recommendation -> {
                enableDisableViews(false)
                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        RecommendationFragment::class.java.name,
                        null)
            }

            R.id.relative_account_country -> {
                enableDisableViews(false)
                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        CountryFragment::class.java.name,
                        null)
            }

            R.id.relative_account_autoPlaySettings -> {
                enableDisableViews(false)
                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        VideoSettingsFragment::class.java.name,
                        null)
            }


            R.id.relative_account_bookmarks -> {
                enableDisableViews(false)
                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        BookmarkFragment::class.java.name,
                        null)
            }

            // This branch does not disable rows, and enableDisableViews does not cover this row.
            R.id.relative_rate_review -> {
                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        AddSuggestionFragment::class.java.name,
                        null)

            }
        }
    }

    /**
     * The event's flag picks the branch. On true, it needs a stored user account and an active
     * activity, both forced with !!. On false, it only swaps visibilities and hides the logout
     * button.
     */
    @Subscribe
    fun showUserInfoHeader(event: LogInOutEvent) {
        if (event.loggedIn) {
            val userAccount = RealmUtils.getInstance().userAccount!!

            requireView().unknown_user_view.visibility = View.GONE
            requireView().registered_user_view.visibility = View.VISIBLE
            requireView().fragment_account_txt_logout.visibility = View.VISIBLE

            requireView().txt_user_name.text = userAccount.name
            // Glide is given the application context of the active activity, so the image request
            // is not bound to this fragment's lifecycle.
            Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!).load(userAccount.profilePicURL).into(requireView().img_user_profile)
        } else {
            requireView().unknown_user_view.visibility = View.VISIBLE
            requireView().registered_user_view.visibility = View.GONE
            requireView().fragment_account_txt_logout.visibility = View.GONE
        }
    }

    /**
     * Re-reads the selected country from Realm and refreshes the label through setUserCountry.
     */
    @Subscribe
    fun onCountryChanged(event: CountryChangedEvent) {
        setUserCountry()
    }

    /**
     * Shows the row regardless of the preference flag checked in onViewCreated.
     */
    fun showRecommendationSection() {
        requireView().relative_account_recommendation.setVisibility(View.VISIBLE)
    }


    /**
     * Re-enables the rows that were disabled when a screen was launched. This also runs on the
     * first resume, so every row starts enabled.
     */
    override fun onResume() {
        enableDisableViews(true)
        super.onResume()
    }

    /**
     * Unregistering here stops bus events from reaching the subscriber methods after requireView()
     * would start throwing.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


    /**
     * Covers eleven rows, all except rate_review. Each branch disables rows before launching, so a
     * quick second tap cannot open a second screen. Only the offline path and onResume turn them
     * back on.
     */
    fun enableDisableViews(shouldEnable: Boolean) {
        requireView().relative_account_autoPlaySettings.setEnabled(shouldEnable)
        requireView().relative_account_blockedSources.setEnabled(shouldEnable)
        requireView().relative_account_bookmarks.setEnabled(shouldEnable)
        requireView().relative_account_country.setEnabled(shouldEnable)
        requireView().relative_account_developerOptions.setEnabled(shouldEnable)
        requireView().relative_account_notification_settings.setEnabled(shouldEnable)
        requireView().relative_account_recommendation.setEnabled(shouldEnable)
        requireView().relative_account_settings.setEnabled(shouldEnable)
        requireView().relative_account_aboutUs.setEnabled(shouldEnable)
        requireView().relative_account_privacyPolicy.setEnabled(shouldEnable)
        requireView().relative_account_termsOfUse.setEnabled(shouldEnable)
    }
}
