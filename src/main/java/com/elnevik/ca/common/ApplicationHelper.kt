/*
 * Static helpers shared across the app's screens, built around a process-wide reference to the
 * current activity and a single shared toast. Navigation helpers create activity intents and
 * fragment transactions, often by class name through reflection. Other helpers show toasts,
 * Snackbars and choice dialogs, read themed resources, query location and geocoding, and log
 * Firebase Analytics events. Notification and challenge settings are read from and written to the
 * application's preference manager, and FCM topic subscriptions follow the stored choices. Times
 * of day are stored as UTC "HH:mm" strings and turned back into local 12-hour text for display.
 * Most helpers dereference activeActivity, so it must be set before they are called.
 */
package com.elnevik.ca.common

import android.app.Activity
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.auth0.android.jwt.JWT
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.enumerators.ChallengeState
import com.elnevik.ca.enumerators.DailyMowjazTime
import com.elnevik.ca.enumerators.GenderTypes
import com.elnevik.ca.enumerators.NotificationsFrequency
import com.elnevik.ca.extensions.makeGone
import com.elnevik.ca.view.activities.BaseActivity
import com.elnevik.ca.view.customviews.PlayServicesDialog

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Carries no instance state: every helper lives in the companion object and is called as
 * ApplicationHelper.name, and the nested interfaces are the callbacks the dialog and picker
 * helpers report through.
 */
class ApplicationHelper {
    companion object {
        /**
         * Shared by all three toast helpers; each cancels the toast stored here before creating a
         * new one, so a toast from an earlier call is dismissed rather than queued behind the new
         * one.
         */
        private var toast: Toast? = null

        /**
         * Renames the generated property getter on the JVM so it does not clash with the explicit
         * getActiveActivity() function below, which would otherwise have the same JVM signature.
         */
        @get:JvmName("activeActivityProperty")
        var activeActivity: BaseActivity? = null
        fun getActiveActivity() = activeActivity
        var isApplicationInForeground = false

        /**
         * Reads the connectivity service through activeActivity, so that property must be set.
         * Returns true only when an active network exists and reports itself connected, and false
         * when there is no active network.
         */
        fun isNetworkAvailable(): Boolean {
            val connectivityManager = activeActivity!!
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return (connectivityManager.activeNetworkInfo != null
                    && connectivityManager.activeNetworkInfo!!.isConnected)
        }

        @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
        fun startNewActivity(
            activityName: String,
            fragmentName: String,
            bundle: Bundle? = null,
            flags: List<Int>? = null
        ) {
            // Class.forName throws ClassNotFoundException for an unknown activity name; that
            // exception is declared and passes to the caller instead of being caught. Each entry
            // in flags is OR-ed into the intent in turn.
            val intent = Intent(activeActivity, Class.forName(activityName))
            if (bundle != null)
                intent.putExtras(bundle)
            if (flags != null) {
                for (flag in flags) {
                    intent.addFlags(flag)
                }
            }
            // The target activity receives the fragment class name under the "fragmentName" extra,
            // next to any extras copied from bundle.
            intent.putExtra("fragmentName", fragmentName)
            activeActivity!!.startActivity(intent)
        }

        fun changeFragment(fragmentName: String, container: Int, addToBackStack: Boolean, bundle: Bundle?) {
            try {
                // The fragment is built by reflection, so the named class needs a public
                // no-argument constructor. Any failure here, or a null activeActivity, is printed
                // and swallowed, and no transaction is committed.
                val currentFragment = Class.forName(fragmentName).newInstance() as Fragment
                val fragmentTransaction = activeActivity!!.supportFragmentManager.beginTransaction()
                if (bundle != null)
                    currentFragment.arguments = bundle
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                // Both the tag and the back-stack entry name are the class name, which is the name
                // addFragment(String, ...) later looks for when it pops back.
                fragmentTransaction.replace(container, currentFragment, fragmentName)
                if (addToBackStack)
                    fragmentTransaction.addToBackStack(fragmentName)
                fragmentTransaction.commit()

            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

        /**
         * Replaces whatever fills container with the given instance, tagged with its class name;
         * nothing goes on the back stack, so Back does not restore the previous fragment.
         */
        fun changeFragment(fragment: Fragment, container: Int) {
            try {
                val fragmentTransaction = activeActivity!!.supportFragmentManager.beginTransaction()
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                fragmentTransaction.replace(container, fragment, fragment.javaClass.name)
                fragmentTransaction.commit()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

        /**
         * Adds the instance on top of the container's existing fragments instead of replacing
         * them, tagged with its class name and without a back-stack entry.
         */
        fun addFragment(fragment: Fragment, container: Int) {
            try {
                val fragmentTransaction = activeActivity!!.supportFragmentManager.beginTransaction()
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                fragmentTransaction.add(container, fragment, fragment.javaClass.name)
                fragmentTransaction.commit()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

        /**
         * When popBackStack is set and a back stack entry with the same name exists,
         * the stack is popped back to it instead of adding a new fragment.
         */
        fun addFragment(
            fragmentName: String,
            container: Int,
            addToBackStack: Boolean = true,
            bundle: Bundle? = null,
            popBackStack: Boolean = true
        ) {
            try {
                val currentFragment = Class.forName(fragmentName).newInstance() as Fragment
                val fragmentTransaction = activeActivity!!.supportFragmentManager.beginTransaction()
                if (bundle != null)
                    currentFragment.arguments = bundle

                // popBackStackImmediate with flag 0 pops down to the newest entry named
                // fragmentName and keeps that entry on top. Example: with stack A, B, C and
                // fragmentName B, C is popped and B is shown again.
                if (popBackStack) {
                    val fragmentPopped =
                        activeActivity?.supportFragmentManager?.popBackStackImmediate(fragmentName, 0)
                    // When the pop succeeded, the instance created above and its transaction are
                    // discarded without a commit. When no entry has that name, the method falls
                    // back to a normal add.
                    if (!fragmentPopped!!) {
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        fragmentTransaction.add(container, currentFragment, fragmentName)
                        if (addToBackStack)
                            fragmentTransaction.addToBackStack(fragmentName)
                        fragmentTransaction.commit()
                    }
                } else {
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    fragmentTransaction.add(container, currentFragment, fragmentName)
                    if (addToBackStack)
                        fragmentTransaction.addToBackStack(fragmentName)
                    fragmentTransaction.commit()
                }

            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

        fun hideSoftKeyboard(activity: Activity) {
            val inputMethodManager = activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            // Without a focused view there is no window token to pass, so the keyboard is left as
            // it is.
            if (activity.currentFocus != null && activity.currentFocus!!.windowToken != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
            }
        }

        /**
         * Short Snackbar anchored to the given view; message is a string resource id.
         */
        fun showSnackbarMessage(message: Int, view: View) {
            val snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
            snackbar.show()
        }

        /**
         * Inflates custom_toast_2 through activeActivity. When activeActivity is null the layout
         * stays null and no text is set, but a toast is still created with that null view.
         */
        fun showToastMessage(msg: Int) {
            val layout = activeActivity?.layoutInflater?.inflate(R.layout.custom_toast_2, null)
            var text:TextView? = null
            if (layout != null) {
                text = layout.findViewById<TextView>(R.id.textView_toast_message)
            }
            if (text != null) {
                text.setText(msg)
            }
            if (toast != null) {
                toast?.cancel()
            }
            toast = Toast(activeActivity)
            toast?.setDuration(Toast.LENGTH_SHORT)
            toast?.setView(layout)
            toast?.show()
        }

        /**
         * Same flow as the single-argument showToastMessage, but uses the success_toast layout and
         * shows it near the top of the screen.
         */
        fun showSuccessToastMessage(msg: Int) {
            val layout = activeActivity?.layoutInflater?.inflate(R.layout.success_toast, null)
            var text:TextView? = null
            if (layout != null) {
                text = layout.findViewById<TextView>(R.id.textView_toast_message)
            }
            if (text != null) {
                text.setText(msg)
            }

            if (toast != null) {
                toast?.cancel()
            }
            toast = Toast(activeActivity)
            // Pins the toast to the top edge, shifted 94 pixels down, with no horizontal offset.
            toast?.setGravity(Gravity.TOP, 0, 94)
            toast?.setDuration(Toast.LENGTH_SHORT)
            toast?.setView(layout)
            toast?.show()
        }

        /**
         * Reads versionName for the application's own package through the application instance,
         * not activeActivity. A PackageManager.NameNotFoundException is printed and yields an
         * empty string.
         */
        fun getVersionNumber(): String {
            val pInfo: PackageInfo
            try {
                val instance = CaApplication.getInstance()
                val context = instance.getApplicationContext()
                val packageManager = context?.getPackageManager()
                pInfo = if (context != null && packageManager != null) {
                    packageManager?.getPackageInfo(context.getPackageName(), 0)
                } else {
                    null
                }!!
                return pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return ""
            }

        }

        /**
         * Returns the full version code as a Long. It falls back to 1 when activeActivity or its
         * package manager is null, or when the package lookup throws NameNotFoundException.
         */
        fun getBuildNumber(): Long {
            val pInfo: PackageInfo?
            try {
                val activity = activeActivity
                val packageManager = activity?.getPackageManager()
                pInfo = if (activity != null && packageManager != null) {
                    packageManager.getPackageInfo(activity.getPackageName(), 0)
                } else {
                    null
                }
                return if (pInfo != null) {
                    // PackageInfoCompat picks the version-code field that matches the running API
                    // level, so one call works on old and new devices.
                    PackageInfoCompat.getLongVersionCode(pInfo)
                } else {
                    1
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return 1
            }

        }

        fun getDrawableFromAttr(attrID: Int): Drawable? {
            // Looks the attribute up in the AppTheme style resource itself, not in the activity's
            // current theme, so a theme applied at runtime does not change the result.
            val typedArray = activeActivity!!.theme.obtainStyledAttributes(R.style.AppTheme, intArrayOf(attrID))
            // When AppTheme does not define the attribute, 0 is returned here and passed on as the
            // resource id.
            val attributeResourceId = typedArray.getResourceId(0, 0)
            val drawable =
                AppCompatResources.getDrawable(activeActivity!!.applicationContext, attributeResourceId)
            // The TypedArray is recycled only after the resource id has been read; reading from it
            // after recycle() is not allowed.
            typedArray.recycle()
            return drawable
        }

        fun getColorFromAttr(colorID: Int): Int {
            val typedArray = activeActivity!!.theme.obtainStyledAttributes(R.style.AppTheme, intArrayOf(colorID))
            val attributeResourceId = typedArray.getResourceId(0, 0)
            // Despite the variable name, this is a resolved ARGB color int. It is found the same
            // way as in getDrawableFromAttr, through AppTheme and not the live theme.
            val drawable = ContextCompat.getColor(activeActivity!!.applicationContext, attributeResourceId)
            typedArray.recycle()
            return drawable
        }

        /**
         * Takes the network provider's cached last fix, with no new location request, and
         * reverse-geocodes it to at most one address. Any exception, including a missing location
         * permission, returns an empty string.
         */
        fun getLastKnownCountryCode(): String {
            try {
                val locationProvider = LocationManager.NETWORK_PROVIDER
                val locationManager = activeActivity?.applicationContext?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val location = locationManager.getLastKnownLocation(locationProvider)

                val geoCoder = Geocoder(activeActivity?.applicationContext)
                // When no fix is cached, location is null and the !! throws, so the catch below
                // returns "".
                val addresses = geoCoder.getFromLocation(location!!.latitude,
                    location.longitude,
                    1
                )

                if (addresses.size > 0) {
                    val address = addresses[0]
                    return if (address!!.getCountryCode() != null)
                        address.getCountryCode()
                    else
                        ""
                } else {
                    return ""
                }
            } catch (e: Exception) {
                return ""
            }

        }

        /**
         * Reverse-geocodes the given coordinates in the device's default locale, asking for at
         * most one result.
         */
        fun getLastKnownLocationInformation(latitude: Double, longitude: Double): List<Address>? {
            val geocoder = Geocoder(activeActivity, Locale.getDefault())
            var addresses: List<Address>? = null
            try {
                addresses = geocoder.getFromLocation(
                    latitude,
                    longitude,
                    1
                )
            } catch (ioException: IOException) {
                ioException.printStackTrace()
            }

            // Callers get null both when the geocoder throws IOException and when it finds
            // nothing; a non-null result always has at least one address.
            return if (addresses == null || addresses.isEmpty())
                null
            else addresses
        }

        fun requestLocationUpdate(
            locationCallback: LocationCallback,
            mFusedLocationClient: FusedLocationProviderClient?
        ) {
            // Asks for high-accuracy fixes about every 5000 ms, and accepts them as often as every
            // 2000 ms when other clients request faster updates.
            val mLocationRequest = LocationRequest()
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            mLocationRequest.interval = 5000
            mLocationRequest.fastestInterval = 2000

            /**
             * settings request
             */
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(mLocationRequest)
            val mLocationSettingsRequest = builder.build()

            val mSettingsClient = LocationServices.
                getSettingsClient(activeActivity?.applicationContext!!)
            // The returned task is not observed, so updates are requested below whatever the
            // settings check reports.
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
            // With a null client only the settings check runs; no updates are requested and the
            // callback is never invoked.
            mFusedLocationClient?.requestLocationUpdates(mLocationRequest, locationCallback, null)
        }

        /**
         * Uses the custome_toast layout, which has both text and an image. This overload calls
         * activeActivity with !!, so it needs a current activity, unlike the one-argument
         * overload.
         */
        fun showToastMessage(message: Int, imageId: Int? = null, isShort: Boolean, showCenter: Boolean = false, hideImage: Boolean = false) {
            val layout = activeActivity!!.layoutInflater.inflate(R.layout.custome_toast, null)

            val text = layout.findViewById<TextView>(R.id.textView_toast_message)
            val image = layout.findViewById<ImageView>(R.id.imageview_toast_message)
            text.setText(message)

            // hideImage takes precedence: when it is true, imageId is ignored even if given. When
            // both are unset, the layout's default image is kept.
            if (hideImage) {
                image.makeGone()
            } else if (imageId != null) {
                image.setBackgroundResource(imageId)
            }
            if (toast != null) {
                toast?.cancel()
            }
            toast = Toast(activeActivity!!)
            // Centering sets both the text's own gravity and the toast's screen position; without
            // it the toast keeps the system's default position.
            if (showCenter) {
                text.setGravity(Gravity.CENTER)
                toast?.setGravity(Gravity.CENTER, 0, 0)
            }
            toast?.setDuration(if (isShort) Toast.LENGTH_SHORT else Toast.LENGTH_LONG)
            toast?.setView(layout)
            toast?.show()
        }

        fun logAnalyticEvent(eventName: String, params: Bundle? = null) {
            // Any String value longer than 100 characters is cut in place to its first 99.
            // Example: a 150-character title is logged as 99 characters, while a value of exactly
            // 100 characters is kept. Other value types pass through unchanged.
            params?.let {
                for (key in it.keySet()) {
                    val value: Any? = it.get(key)
                    if (value is String) {
                        if (value.length > 100) {
                            it.putString(key, value.substring(0, 99))
                        }
                    }
                }
            }

            // Uses the application context, so logging events does not depend on activeActivity.
            FirebaseAnalytics.getInstance(CaApplication.getInstance().applicationContext!!)
                .logEvent(eventName, params)
        }

        /**
         * Sets a Firebase user property named eventName to the value in params.
         */
        fun logUserPropriety(eventName: String, params: String? = null) {
            FirebaseAnalytics.getInstance(CaApplication.getInstance().applicationContext!!)
                .setUserProperty(eventName, params)
        }

        fun trackScreen(screenName: String) {
            val context = CaApplication.getInstance().applicationContext
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context!!)
            // setCurrentScreen needs an activity, so the screen name is attached to
            // activeActivity, which must not be null.
            mFirebaseAnalytics.setCurrentScreen(activeActivity!!, screenName, null)

        }

        fun sendSecondArticleReadEvent(id: String, screenName: String,type:String) {

            // Counts distinct article ids for the session. The event fires only when the second
            // distinct id is added; a repeated id is ignored, and a third or later id does not
            // fire it again.
            if (!CaApplication.readArticalsPerSession.contains(id)) {
                CaApplication.readArticalsPerSession.add(id)
                if (CaApplication.readArticalsPerSession.size == 2) {
                    val bundle = Bundle()
                    var contentTypeNumber= AppUtils.getContentTypeNumber(type)
                    // The string type is mapped to a number by AppUtils, and !! requires that
                    // mapping to give a non-null result.
                    bundle.putInt("content type",contentTypeNumber!!)
                    bundle.putString("trigger page", screenName)
                    logAnalyticEvent("2nd article read",bundle)
                }
            }
        }

        fun checkGooglePlayServices(activity :Activity): Boolean {
            val status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity)
            if (status != ConnectionResult.SUCCESS) {
                // Only these four states, which need the user to install, update or enable Play
                // services, open PlayServicesDialog. Any other non-success state returns false
                // without showing a dialog.
                if(status == ConnectionResult.SERVICE_MISSING || status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || status == ConnectionResult.SERVICE_DISABLED || status == ConnectionResult.SERVICE_INVALID)
                {
                    val dialog=  PlayServicesDialog(activity)
                    dialog.show()
                }
                return false
            }
            return true
        }

        /**
         * Precedence is GPS-derived code, then the API code, then the literal "xx" when both
         * preferences are null or empty. Example: GPS "" and API "eg" give "eg".
         */
        fun getCountryCode(): String{
            var countryCode="xx"
            val APIcountryCode = CaApplication.getInstance().getPreferenceManager()
                .getStringPreferences("CountryCode")
            val GPScountryCode = CaApplication.getInstance().getPreferenceManager()
                .getStringPreferences("GPSCountryCode")

            if(!GPScountryCode.isNullOrEmpty()){
                countryCode = GPScountryCode
            }else if(!APIcountryCode.isNullOrEmpty()){
                countryCode = APIcountryCode
            }
            return countryCode
        }

        /**
         * Same precedence as getCountryCode, except that the user's selected code comes first and
         * the fallback is an empty string, not "xx".
         */
        fun getUserSelectedCountryCode(): String{
            var countryCode = ""
            val APIcountryCode = CaApplication.getInstance().getPreferenceManager()
                .getStringPreferences("CountryCode")
            val UserSelectedCountryCode = CaApplication.getInstance().getPreferenceManager()
                .getStringPreferences("UserSelectedCountryCode")
            if(!UserSelectedCountryCode.isNullOrEmpty()){
                countryCode = UserSelectedCountryCode
            }else if(!APIcountryCode.isNullOrEmpty()){
                countryCode = APIcountryCode
            }
            return countryCode
        }

        /**
         * Returns false when no token is stored. Otherwise it checks whether the "scopes" claim
         * lists the permission exactly.
         */
        fun checkUserPermission(permission: String = ""): Boolean {
            val token = RealmUtils.getInstance().currentUserToken
            if (token!= null) {
                val jwt = JWT(token.token)
                val claim = jwt.getClaim("scopes")
                val scopes = claim.asList(String::class.java)
                if (scopes.contains(permission)) return true
            }
            return false
        }

        /**
         * Builds a non-cancelable dialog, so only the save and back buttons close it. The current
         * frequency is pre-checked, and the listener hears the chosen option's label and enum
         * value only on save.
         */
        fun showNotificationsNumberDialog(context: Context,frequency : NotificationsFrequency, listener: NotificationNumberListener) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.notifications_number_dialog)
            dialog.setCancelable(false)
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(dialog.window!!.attributes)
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            lp.windowAnimations = R.style.FromBottomDialogAnimation
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

            val saveBtn = dialog.findViewById<TextView>(R.id.notificationNumberDialog_saveTextView)
            val backBtn = dialog.findViewById<TextView>(R.id.notificationNumberDialog_backTextView)
            val lessRadio = dialog.findViewById<RadioButton>(R.id.notificationNumberDialog_lessRadioButton)
            val midRadio= dialog.findViewById<RadioButton>(R.id.notificationNumberDialog_midrRadioButton)
            val highRadio = dialog.findViewById<RadioButton>(R.id.notificationNumberDialog_highRadioButton)
            val radioGroup = dialog.findViewById<RadioGroup>(R.id.notificationNumberDialog_radioGroup)

            // Any other frequency value leaves every option unchecked, so the user has to pick one
            // before saving.
            when(frequency) {
                NotificationsFrequency.LOW   ->lessRadio.isChecked = true
                NotificationsFrequency.MEDIUM  ->midRadio.isChecked = true
                NotificationsFrequency.HIGH  ->highRadio.isChecked = true
                else -> { }
            }

            saveBtn.setOnClickListener {
                val selectedId = radioGroup.checkedRadioButtonId
                // RadioGroup reports -1 when nothing is checked. The toast is shown and the dialog
                // stays open.
                if (selectedId == -1) {
                    ApplicationHelper.showToastMessage(R.string.please_choose_one_choise)
                    return@setOnClickListener
                }
                when (selectedId) {
                    R.id.notificationNumberDialog_highRadioButton -> listener.onNotificationNumberChanged(
                        highRadio.text.toString(),NotificationsFrequency.HIGH
                    )
                    R.id.notificationNumberDialog_lessRadioButton -> listener.onNotificationNumberChanged(
                        lessRadio.text.toString(),NotificationsFrequency.LOW
                    )
                    R.id.notificationNumberDialog_midrRadioButton -> listener.onNotificationNumberChanged(
                        midRadio.text.toString(),NotificationsFrequency.MEDIUM
                    )
                }
                dialog.dismiss()
            }

            backBtn.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
            // lp is a copy of the window attributes, so its size, gravity and animation take
            // effect only when assigned here, after show().
            dialog.window!!.attributes = lp
        }

        /**
         * Same structure as showNotificationsNumberDialog, with two gender options and no window
         * animation; a GenderTypes value other than MALE or FEMALE starts with nothing checked.
         */
        fun selectGenderDialog(context: Context,frequency : GenderTypes, listener: GenderSelectListener) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.select_gender_dialog)
            dialog.setCancelable(false)
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(dialog.window!!.attributes)
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val saveBtn = dialog.findViewById<TextView>(R.id.txt_selectGender_saveTextView)
            val backBtn = dialog.findViewById<TextView>(R.id.txt_selectGender_backTextView)
            val male = dialog.findViewById<RadioButton>(R.id.radio_selectGender_male)
            val female = dialog.findViewById<RadioButton>(R.id.radio_selectGender_female)
            val radioGroup = dialog.findViewById<RadioGroup>(R.id.radioGroup_selectGender)
            when(frequency){
                GenderTypes.MALE -> male.isChecked = true
                GenderTypes.FEMALE ->female.isChecked = true
                else -> {  }
            }
            saveBtn.setOnClickListener {
                val selectedId = radioGroup.checkedRadioButtonId
                if (selectedId == -1) {
                    ApplicationHelper.showToastMessage(R.string.please_choose_one_choise)
                    return@setOnClickListener
                }
                when (selectedId) {
                    R.id.radio_selectGender_female ->
                        listener.onGnederChanged(female.text.toString(),GenderTypes.FEMALE)
                    R.id.radio_selectGender_male ->
                        listener.onGnederChanged(male.text.toString(),GenderTypes.MALE)
                }
                dialog.dismiss()
            }

            backBtn.setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
            dialog.window!!.attributes = lp
        }

        /**
         * Shows a picker in the device's 12-hour mode, starting at the current local time. The
         * listener receives the UTC "HH:mm" string and its local display form.
         */
        fun showTimePicker(context: Context,listener: TimePickerListener) {
            var timeFormatTxt = ""
            val c = Calendar.getInstance()

            val timePickerDialog = TimePickerDialog(context,
                R.style.TimePickerTheme,
                TimePickerDialog.OnTimeSetListener { view, hour, minute ->
                    c.set(Calendar.MINUTE, minute)
                    c.set(Calendar.HOUR_OF_DAY,hour)
                    var simpDate = SimpleDateFormat("HH:mm")
                    simpDate.timeZone  = TimeZone.getTimeZone("UTC")
                    val utcTime : String = simpDate.format(c.getTime())
                    // The display text is rebuilt from the UTC string, so it shows the same local
                    // time together with a morning or evening label.
                    timeFormatTxt = convertTimeToLocalTimeZone(utcTime,context)
                    listener.onTimeSelected(timeFormatTxt,utcTime)
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false)
            timePickerDialog.show()
        }

        /**
         * Interprets hour and min as local time today and formats them in UTC. Example: 23, 0 on a
         * device at UTC+3 gives "20:00". The seconds and date of "now" are not part of the output.
         */
        fun convertTimeToUTC(hour: Int,min:Int): String {
            val c = Calendar.getInstance()
            c.set(Calendar.MINUTE, min)
            c.set(Calendar.HOUR_OF_DAY,hour)
            var simpDate = SimpleDateFormat("HH:mm")
            simpDate.timeZone  = TimeZone.getTimeZone("UTC")
            val utcTime : String = simpDate.format(c.getTime())
            return utcTime
        }


        /**
         * Formats the current instant as UTC text with second precision, then parses it back in
         * UTC, which drops the milliseconds. The result is epoch seconds; for example, 12,345,678
         * ms becomes 12345.
         */
        fun getCurrentTimeInUTC():Long{
            var c = Calendar.getInstance()
            var simpDate = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            simpDate.timeZone  = TimeZone.getTimeZone("UTC")
            val utcTime = simpDate.format(c.getTimeInMillis())
            val date = simpDate.parse(utcTime)
            return date.time/1000
        }

        /**
         * Both parsers read the input as UTC. The displayed part uses the "hh:mm" pattern in the
         * device zone, which has no AM/PM marker, so a morning or evening string is appended.
         */
        fun convertTimeToLocalTimeZone(time: String,context: Context) : String{
            var df = SimpleDateFormat("HH:mm",Locale.ENGLISH)
            var df12hours = SimpleDateFormat("hh:mm",Locale.ENGLISH)
            df.timeZone = TimeZone.getTimeZone("UTC")
            df12hours.timeZone = TimeZone.getTimeZone("UTC")
            var date = df.parse(time)
            var date12 = df12hours.parse(time)
            df12hours.timeZone = TimeZone.getDefault()
            var formattedDate = df12hours.format(date12)
            val c = Calendar.getInstance()
            c.time = date
            var dayInterval = ""
            // The label follows the local hour of the "HH:mm" parse. Example: "21:30" UTC on a
            // device at UTC+3 is local hour 0, so the morning string is used.
            if(c.get(Calendar.HOUR_OF_DAY)<12) {
                dayInterval = context.getString(R.string.morning_text)
            }else{
                dayInterval = context.getString(R.string.evening_text)
            }
            return "$formattedDate $dayInterval"
        }

        /**
         * Seeds notification preferences once per install of the preference store; the guard flag
         * is written before any branch, so later calls do nothing.
         */
        fun setUserNotificationsDefaultValues() {
            val isValuesSet = CaApplication.getInstance().getPreferenceManager()
                .getBooleanPreferences("IsNotificationsDefaultValesSet",false)
            if(!isValuesSet) {

                // Default quiet window for breaking news runs from 23:00 to 06:00 local time,
                // stored as UTC strings.
                CaApplication.getInstance().getPreferenceManager()
                    .writeToPreferences("BreakingDisturbStartTime", convertTimeToUTC(23,0))
                CaApplication.getInstance().getPreferenceManager()
                    .writeToPreferences("BreakingDisturbEndTime", convertTimeToUTC(6,0))
                CaApplication.getInstance().getPreferenceManager()
                    .writeToPreferences("IsNotificationsDefaultValesSet", true)
                val isTrendingEnabled = CaApplication.getInstance().getPreferenceManager()
                    .getBooleanPreferences("NotificationTrending",false)
                val isBreakingEnabled = CaApplication.getInstance().getPreferenceManager()
                    .getBooleanPreferences("IsNotificationEnabled",false)

                var homeCoashSeen = CaApplication.getInstance().preferenceManager
                    .getBooleanPreferences("HomeCoashSeen",false)
                // The first three cases need HomeCoashSeen and at least one of trending or
                // breaking enabled; all three combinations of those flags are covered, so no case
                // writes nothing.
                if(homeCoashSeen && (isTrendingEnabled || isBreakingEnabled)){
                    // Both enabled: DailyMowjaz is turned on for the evening, breaking frequency
                    // is set to HIGH, and the settings red dot is flagged.
                    if (isBreakingEnabled && isTrendingEnabled){
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("DailyMowjazEnabled",true)
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("DailyMowjazTime",DailyMowjazTime.EVENING.time)
                        subscribeToDailyMowjaz(DailyMowjazTime.EVENING)
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("BreakingNotificationsFrequency",NotificationsFrequency.HIGH.frequency)
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("show_settings_red_dot",true)
                    }else if(!isBreakingEnabled && isTrendingEnabled){
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("DailyMowjazEnabled",true)
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("DailyMowjazTime",DailyMowjazTime.EVENING.time)
                        subscribeToDailyMowjaz(DailyMowjazTime.EVENING)
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("IsNotificationEnabled",true)
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("BreakingNotificationsFrequency",NotificationsFrequency.LOW.frequency)
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("show_settings_red_dot",true)
                        enableSourcesNotification()
                    }else if(isBreakingEnabled && !isTrendingEnabled){
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("DailyMowjazEnabled",false)
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("BreakingNotificationsFrequency",NotificationsFrequency.HIGH.frequency)
                        CaApplication.getInstance().getPreferenceManager()
                            .writeToPreferences("show_settings_red_dot",true)
                    }
                }else{
                    // Reached when HomeCoashSeen is false or both flags are off. It enables
                    // don't-disturb and breaking notifications at MEDIUM, keeps DailyMowjaz off,
                    // flags the notifications flow for exploring, and subscribes source topics.
                    CaApplication.getInstance().getPreferenceManager()
                        .writeToPreferences("IsBreakingDontDisturbEnabled",true)
                    CaApplication.getInstance().getPreferenceManager()
                        .writeToPreferences("DailyMowjazEnabled",false)
                    CaApplication.getInstance().getPreferenceManager()
                        .writeToPreferences("IsNotificationEnabled",true)
                    CaApplication.getInstance().getPreferenceManager()
                        .writeToPreferences("BreakingNotificationsFrequency",NotificationsFrequency.MEDIUM.frequency)
                    CaApplication.getInstance().getPreferenceManager()
                        .writeToPreferences("is_user_need_to_explor_notifications_flow",true)
                    enableSourcesNotification()
                }

            }
        }

        /**
         * For each followed source, subscribes to its FCM topic and records the breaking-news
         * subscription locally. Any exception stops the loop at that source and is swallowed, so
         * earlier sources stay subscribed.
         */
        private fun enableSourcesNotification(){
            try {
                val followedSources = RealmUtils.getInstance().followedSources
                for (source in followedSources) {
                    val topicName = AppUtils.getTopicName(source.id)
                    FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                    // The FCM subscription call above runs before this local record, so a failure
                    // here can leave a topic subscribed with no local record for it.
                    RealmUtils.getInstance().subscribeToBreakingNews(source.id!!)
                }
            }catch (e: Exception){

            }
        }


        /**
         * Keeps the stored time, the enabled flag and the FCM topics in step. MORNING or EVENING
         * subscribes to that topic and unsubscribes the other; NONE disables the feature and
         * unsubscribes both.
         */
        fun subscribeToDailyMowjaz(dailyMowjazTime: DailyMowjazTime) {
            var topicName=""
            var unSubscribeTopicName=""
            if (dailyMowjazTime == DailyMowjazTime.MORNING) {
                CaApplication.getInstance().preferenceManager
                    .writeToPreferences("DailyMowjazTime",DailyMowjazTime.MORNING.time)
                topicName = AppUtils.getDailyMowjazTopicName(DailyMowjazTime.MORNING)
                unSubscribeTopicName = AppUtils.getDailyMowjazTopicName(DailyMowjazTime.EVENING)
            } else if (dailyMowjazTime == DailyMowjazTime.EVENING) {
                CaApplication.getInstance().preferenceManager
                    .writeToPreferences("DailyMowjazTime",DailyMowjazTime.EVENING.time)
                topicName = AppUtils.getDailyMowjazTopicName(DailyMowjazTime.EVENING)
                unSubscribeTopicName = AppUtils.getDailyMowjazTopicName(DailyMowjazTime.MORNING)
            }
            if(dailyMowjazTime!= DailyMowjazTime.NONE){
                CaApplication.getInstance().preferenceManager
                    .writeToPreferences("DailyMowjazEnabled",true)
                // Subscribe and unsubscribe complete asynchronously and independently; each
                // failure only shows a generic error toast, which needs activeActivity when it
                // runs, and the preferences written above are not rolled back.
                FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                        }
                    }
                FirebaseMessaging.getInstance().unsubscribeFromTopic(unSubscribeTopicName)
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                        }
                    }
            }else{
                CaApplication.getInstance().preferenceManager
                    .writeToPreferences("DailyMowjazEnabled",false)
                FirebaseMessaging.getInstance().unsubscribeFromTopic(AppUtils.getDailyMowjazTopicName(DailyMowjazTime.MORNING))
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                        }
                    }
                FirebaseMessaging.getInstance().unsubscribeFromTopic(AppUtils.getDailyMowjazTopicName(DailyMowjazTime.EVENING))
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                        }
                    }
            }
        }

        /**
         * && binds tighter than ||, so the result is: API country equals countryCode, and the
         * challenge is either ACTIVE or FINISHED with the user registered. Example: FINISHED and
         * not registered gives false.
         */
        fun showChallenge(countryCode : String): Boolean {
            val APIcountyCode = CaApplication.getInstance().getPreferenceManager()
                .getStringPreferences("CountryCode")
            val challengeStatus = CaApplication.getInstance().getPreferenceManager()
                .getStringPreferences("challenge_status")
            val isChallengeRegistered = CaApplication.getInstance().getPreferenceManager()
                .getBooleanPreferences("isChallengeRegistered",false)

            return (APIcountyCode == countryCode
                && (challengeStatus == ChallengeState.ACTIVE.status
                    || challengeStatus == ChallengeState.FINISHED.status && isChallengeRegistered))
        }

        /**
         * Logs "contest_enter" with its source; values over 100 characters are truncated by
         * logAnalyticEvent.
         */
        fun sendEnterChallengeFireBaseEvent(clickedFrom: String){
            val params: Bundle = Bundle()
            params.putString("clicked_from", clickedFrom)
            logAnalyticEvent("contest_enter", params)
        }

        fun sendShareChallengeFireBaseEvent(sharedBy: String){
            val params: Bundle = Bundle()
            params.putString("shared_by", sharedBy)
            logAnalyticEvent("contest_share", params)
        }

    }

    /**
     * formatedTime is the local display text from convertTimeToLocalTimeZone, and utcTime is the
     * UTC "HH:mm" value meant for storage.
     */
    interface TimePickerListener {
        /**
         * Called when a time is picked in the TimePicker dialog.
         *
         */
        fun onTimeSelected(formatedTime: String,utcTime :String)
    }

    interface NotificationNumberListener {
        /**
         * Called when the selected NotificationFrequency dialog is clicked.
         *
         */
        fun onNotificationNumberChanged(title : String,frequency : NotificationsFrequency)
    }

    interface NotificationTimesListener {
        /**
         * Called when a notification time is selected.
         *
         */
        fun onNotificationTimesChanged(title : String, time : DailyMowjazTime)
    }

    interface GenderSelectListener {
        /**
         * Called when the selected gender dialog is clicked.
         *
         */
        fun onGnederChanged(title : String, frequency : GenderTypes)
    }
}
