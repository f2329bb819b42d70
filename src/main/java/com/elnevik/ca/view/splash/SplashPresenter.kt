/*
 * Runs the splash screen's startup work as a presenter. Each public method starts one network or
 * location request and reports the outcome to the SplashContract view through its callbacks.
 * Network calls subscribe on backgroundScheduler and deliver on mainScheduler, and most
 * subscriptions are handed to addDisposable. Results are saved along the way: app info, country
 * codes, the category timestamp and challenge flags go to the preference store, while the login
 * token, categories and sources go to Realm. Some calls chain: guestLogin may go on to
 * getCategoriesList, and getGpsLocation falls back to locationCallback when it has no cached fix
 * or address.
 */
package com.elnevik.ca.view.splash

import android.Manifest
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.firebase.messaging.FirebaseMessaging
import com.elnevik.ca.BuildConfig
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.AppInfoResponse
import com.elnevik.ca.data.models.CategoriesResponse
import com.elnevik.ca.data.models.ChallengerInfoData
import com.elnevik.ca.data.models.CountryResponse
import com.elnevik.ca.data.models.IpDetailsResponse
import com.elnevik.ca.data.models.LoginResponse
import com.elnevik.ca.data.models.SourcesResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

import okhttp3.Credentials
import okhttp3.ResponseBody

/**
 * The view type is nullable, so most callbacks check view for null before calling it.
 */
class SplashPresenter : BasePresenter<SplashContract.View?>, SplashContract.Presenter {

    /**
     * Serves every request except getChallengerInfo and getCategoriesList, which call
     * ApiHelper.getInstance() instead.
     */
    internal var apiHelper: ApiHelper
    /**
     * Used for token and subtitle work; category and source writes go through
     * RealmUtils.getInstance() instead.
     */
    internal var realmUtils: RealmUtils
    /**
     * Declared lateinit but assigned in both constructors; it supplies the last-known fix and
     * later removes locationCallback.
     */
    private lateinit var mFusedLocationClient: FusedLocationProviderClient

    /**
     * Requests subscribe on backgroundScheduler and deliver their results on mainScheduler.
     */
    private var backgroundScheduler: Scheduler
    private var mainScheduler: Scheduler

    private val TAG = "SplashPresenter  "
    /**
     * Holds the fix from the last successful lookup in getGpsLocation; locationCallback does not
     * update it.
     */
    private var mLastLocation: Location? = null



    /**
     * Production wiring: the IO scheduler does the work, the Android main thread receives
     * callbacks, and a new RealmUtils is created here.
     */
    constructor(view: SplashContract.View, apiHelper: ApiHelper, mFusedLocationProviderClient: FusedLocationProviderClient) {
        this.setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
        realmUtils = RealmUtils()
        this.mFusedLocationClient = mFusedLocationProviderClient
    }

    /**
     * One TestScheduler serves as both schedulers, so nothing subscribes or delivers until the
     * test advances it; the RealmUtils passed in replaces the default one.
     */
    @VisibleForTesting
    constructor(view: SplashContract.View, apiHelper: ApiHelper, realmUtils: RealmUtils, testBackgroundScheduler: TestScheduler, mFusedLocationProviderClient: FusedLocationProviderClient) {
        this.setView(view)
        this.apiHelper = apiHelper
        this.backgroundScheduler = testBackgroundScheduler
        this.mainScheduler = testBackgroundScheduler
        this.realmUtils = realmUtils
        this.mFusedLocationClient = mFusedLocationProviderClient
    }

    /**
     * Fetches app info, saves its shared texts and flags, then compares currentVersion with the
     * server build numbers to pick exactly one of three view callbacks.
     */
    override fun getAppInfo(currentVersion: Long) {
        val disposable = apiHelper.appInfo
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<AppInfoResponse>() {

                    override fun onSuccess(appInfo: AppInfoResponse) {
                        //save privacy policy / term of use / about us
                        if (CaApplication.getInstance() != null) {
                            // These preference writes run only when the application instance
                            // exists; the update decision below runs either way.
                            CaApplication.getInstance()!!.preferenceManager
                                    .writeToPreferences("PRIVACY_POLICY", appInfo.data!!.common!!.privacyPolicy)
                            CaApplication.getInstance()!!.preferenceManager
                                    .writeToPreferences("TERM_OF_USE", appInfo.data!!.common!!.termsOfUse)
                            CaApplication.getInstance()!!.preferenceManager
                                    .writeToPreferences("AboutUs", appInfo.data!!.common!!.aboutUs)

                            CaApplication.getInstance()!!.preferenceManager
                                    .writeToPreferences("smartlookEnabled", appInfo.data!!.android!!.smartlookEnabled!!)

                            CaApplication.getInstance()!!.preferenceManager
                                    .writeToPreferences("challenge_status", appInfo.data!!.common!!.challengeEg1)
                            // The server country code is stored only when it is non-empty, so an
                            // empty value leaves any earlier CountryCode in place.
                            if (!appInfo.data!!.user!!.countryCode.isNullOrEmpty()) {
                                Log.d(TAG, "Api Location Saved : " + appInfo.data!!.user!!.countryCode!!)
                                CaApplication.getInstance()!!.preferenceManager
                                        .writeToPreferences("CountryCode", appInfo.data!!.user!!.countryCode)
                            } else {
                                Log.d(TAG, "Location returned From API EMPTY")
                            }
                        }

                        val lastUpdate = appInfo.data!!.common!!.categoryLastUpdate

                        // Example: with minBuildNo 42 and latestBuildNo 45, version 40 forces an
                        // update, 43 offers an optional one, and 45 or higher needs none.
                        if (currentVersion < appInfo.data!!.android!!.minBuildNo!!) {
                            if (view != null)
                                view!!.onForceUpdate(appInfo.data!!.android!!.newFeatures, lastUpdate)
                        } else if (currentVersion < appInfo.data!!.android!!.latestBuildNo!!) {
                            if (view != null)
                                view!!.onOptionalUpdate(appInfo.data!!.android!!.newFeatures, lastUpdate)
                        } else {
                            if (view != null)
                                view!!.onNoUpdateNeeded(lastUpdate)
                        }
                    }

                    public override fun onFail() {
                        if (view != null)
                            view!!.showMessage(R.string.message_somthing_went_wrong)
                    }

                    public override fun onNetworkError() {
                        if (view != null)
                            view!!.onNetworkError()
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Sends the points request and ignores every outcome, so the view gets no callback.
     */
    override fun addNewPoints(id: String) {
        val disposable = apiHelper.addNewPointForChallenger(id)
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<ResponseBody>() {

                    override fun onSuccess(loginResponse: ResponseBody) {
                    }

                    public override fun onFail() {

                    }

                    public override fun onNetworkError() {

                    }
                })
        addDisposable(disposable)
    }

    override fun anonymousLogin() {
        // Credentials.basic encodes the user and password into an HTTP Basic Authorization value
        // for the anonymous login.
        val cridential = Credentials.basic("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD")
        val disposable = apiHelper.anonymousLogin(cridential)
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<LoginResponse>() {

                    override fun onSuccess(loginResponse: LoginResponse) {
                        // The returned token is saved to Realm before the view hears of success.
                        realmUtils.updateToken(loginResponse.userToken!!)
                        if (view != null)
                            view!!.onLoginSuccess()
                    }

                    public override fun onFail() {
                        if (view != null)
                            view!!.showMessage(R.string.message_somthing_went_wrong)
                    }

                    public override fun onNetworkError() {
                        if (view != null)
                            view!!.onNetworkError()
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Success marks the challenge as registered and keeps its share link; a failure marks it as
     * unregistered.
     */
    override fun getChallengerInfo() {
        val disposable = ApiHelper.getInstance().challengerData
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<ChallengerInfoData>() {

                    override fun onSuccess(info: ChallengerInfoData) {
                        CaApplication.getInstance()!!.preferenceManager
                                .writeToPreferences("isChallengeRegistered", true)
                        CaApplication.getInstance()!!.preferenceManager
                                .writeToPreferences("challengeShareData", info.data.link)
                        if (view != null)
                            view!!.onChallengerInfoAvailable()
                    }

                    override fun onFail() {
                        CaApplication.getInstance()!!.preferenceManager
                                .writeToPreferences("isChallengeRegistered", false)
                        if (view != null)
                            view!!.onNoChallengerInfoAvailable()
                    }

                    // A network error leaves isChallengeRegistered as it was.
                    override fun onNetworkError() {
                        if (view != null)
                            view!!.onNetworkError()
                    }
                })
        addDisposable(disposable)
    }

    override fun guestLogin(deviceID: String, categoryLastUpdate: Long) {

        //region basic auth credentials
        val username: String
        // Only the BackendDev flavor reads the Basic credentials from preferences; other flavors
        // use the fixed values.
        username = if (BuildConfig.FLAVOR == "BackendDev") {
            CaApplication.getInstance()!!.preferenceManager
                    .getStringPreferences("BasicUsername")
        } else {
            "BASIC_AUTH_USER"
        }

        val pass: String
        pass = if (BuildConfig.FLAVOR == "BackendDev") {
            CaApplication.getInstance()!!.preferenceManager
                    .getStringPreferences("BasicPass")
        } else {
            "BASIC_AUTH_PASSWORD"
        }

        //endregion

        //Request the user data release once, then reset the flag
        val releaseUserData = CaApplication.getInstance()!!.preferenceManager
                .getBooleanPreferences("ReleaseUserData", true)
        // The flag is cleared before the request is sent, so only the first call ever sends true,
        // even if that request fails.
        CaApplication.getInstance()!!.preferenceManager
                .writeToPreferences("ReleaseUserData", false)

        val cridential = Credentials.basic(username, pass)
        val disposable = apiHelper.guestLogin(cridential, deviceID, releaseUserData)
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<LoginResponse>() {

                    override fun onSuccess(loginResponse: LoginResponse) {
                        // The token is stored first, so the category request that may follow
                        // already runs after the login.
                        realmUtils.updateToken(loginResponse.userToken!!)

                        //check for categories update
                        val currentCategoryLastUpdate = CaApplication.getInstance()!!.preferenceManager
                                .getLongPreferences("CategoryLastUpdate", 0)

                        view!!.initialSnowPlowTracker()

                        // The stored CategoryLastUpdate defaults to 0. On a first run with a
                        // server value of 5, categories are fetched and 5 is saved; the next run
                        // with 5 skips the fetch.
                        if (categoryLastUpdate == currentCategoryLastUpdate) {
                            if (view != null)
                                view!!.onLoginSuccess()
                        } else
                            getCategoriesList(categoryLastUpdate)
                    }

                    public override fun onFail() {
                        if (view != null)
                            view!!.showMessage(R.string.message_somthing_went_wrong)
                    }

                    public override fun onNetworkError() {
                        if (view != null)
                            view!!.onNetworkError()
                    }
                })
        addDisposable(disposable)
    }


    /**
     * Downloads all categories, keeps the user's local settings on each one, saves them to Realm,
     * then records categoryLastUpdate.
     */
    override fun getCategoriesList(categoryLastUpdate: Long) {
        val disposable = ApiHelper.getInstance().categoriesList
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<CategoriesResponse>() {

                    override fun onSuccess(categoriesResponse: CategoriesResponse) {

                        if (categoriesResponse.dataList != null) {
                            // Copies mySourcesCount, order and isFollowed from the stored category
                            // with the same id, so a server refresh keeps the user's order and
                            // follow state.
                            for (category in categoriesResponse.dataList!!) {
                                val myCategory = RealmUtils.getInstance().getCategoryByID(category.id!!)
                                if (myCategory != null) {
                                    category.mySourcesCount = myCategory.mySourcesCount
                                    category.order = myCategory.order
                                    category.isFollowed = myCategory.isFollowed
                                }
                            }
                            RealmUtils.getInstance().updateCategories(categoriesResponse.dataList!!)

                            // The timestamp is saved only when a list came back, so a null list
                            // causes another fetch next time; the view still gets onLoginSuccess.
                            CaApplication.getInstance()!!.preferenceManager
                                    .writeToPreferences("CategoryLastUpdate", categoryLastUpdate)
                        }

                        if (view != null)
                            view!!.onLoginSuccess()
                    }

                    public override fun onFail() {
                        if (view != null)
                            view!!.showMessage(R.string.message_somthing_went_wrong)
                    }

                    public override fun onNetworkError() {
                        if (view != null)
                            view!!.onNetworkError()
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Shows progress and calls the country API. Success only hides the progress, and the response
     * is not read; failures send onLocationError or onNetworkError.
     */
    override fun getLocationRequest() {
        if (view != null)
            view!!.showProgress()

        val disposable = apiHelper.countryAPI
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<CountryResponse>() {

                    override fun onSuccess(response: CountryResponse) {
                        if (view != null)
                            view!!.hideProgress()
                    }

                    public override fun onFail() {
                        if (view != null)
                            view!!.onLocationError()
                    }

                    public override fun onNetworkError() {
                        if (view != null)
                            view!!.onNetworkError()
                    }
                })
        addDisposable(disposable)
    }

    override fun getGpsLocation() {
        val activity = ApplicationHelper.activeActivity
        // activeActivity must be non-null here. Without the fine-location permission the view is
        // told at once and no location is read.
        if (ContextCompat.checkSelfPermission(activity!!.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Needs Permission")
            if (view != null)
                view!!.gpsLocationFaild()
        } else
            mFusedLocationClient.lastLocation.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result != null) {
                    // Uses the cached last-known fix when the task succeeds with a result;
                    // otherwise it asks for fresh updates through locationCallback.
                    mLastLocation = task.result
                    Log.d(TAG, "Location retrieved with latitude " + mLastLocation!!.latitude + " and longitude " + mLastLocation!!.longitude)
                    // The reverse-geocoded list gives the country code of its first address; a
                    // null list falls back to a live location update.
                    val addressList = ApplicationHelper.getLastKnownLocationInformation(mLastLocation!!.latitude, mLastLocation!!.longitude)
                    if (addressList != null) {
                        Log.d(TAG, addressList.toString())
                        Log.d(TAG, "Location retrieved location city : " + addressList[0].locality + " || state : " + addressList[0].adminArea + " || country : " + addressList[0].countryName + " || country CODE : " + addressList[0].countryCode)

                        if (view != null)
                            view!!.onFindLocation(addressList[0].countryCode)
                    } else
                        ApplicationHelper.requestLocationUpdate(locationCallback, mFusedLocationClient)
                } else {
                    ApplicationHelper.requestLocationUpdate(locationCallback, mFusedLocationClient)
                }
            }
    }

    /**
     * Handles one live location result: it reverse-geocodes the latest fix to at most one address,
     * saves GPSCountryCode and notifies the view, then unregisters itself.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            try {
                val geocoder = Geocoder(ApplicationHelper.activeActivity?.applicationContext)
                var addresses: List<Address?>? = null
                locationResult?.lastLocation

                // The !! here throws on a missing result, which the catch below absorbs, so that
                // case gives no view callback.
                addresses = geocoder.getFromLocation(locationResult?.lastLocation?.latitude!!, locationResult?.lastLocation?.longitude!!, 1)

                // An empty address list writes nothing and calls no view method, but the callback
                // is still removed.
                if (addresses != null && addresses.isNotEmpty()) {
                    val countryName = addresses[0]!!.countryCode
                    // An empty code is saved as an empty string, so later reads of GPSCountryCode
                    // see no GPS country.
                    if (countryName.isNullOrEmpty()) {

                        Log.d(TAG, "call back location is null or empty")
                        CaApplication.getInstance()!!.preferenceManager
                                .writeToPreferences("GPSCountryCode", "")

                        if (view != null)
                            view!!.gpsLocationFaild()

                    } else {
                        CaApplication.getInstance()!!.preferenceManager
                                .writeToPreferences("GPSCountryCode", addresses[0]!!.countryCode)

                        if (view != null)
                            view!!.onFindLocation(addresses[0]!!.countryCode)
                    }

                }
                // Removing the callback makes it one-shot; without this every later location
                // update would repeat the geocoding and view calls.
                mFusedLocationClient.removeLocationUpdates(this)
            } catch (e: Exception) {
                // Geocoder I/O errors and null dereferences end here, and the view is not
                // notified.
                e.printStackTrace()
            }

        }

    }

    /**
     * Loads the default sources, gives each its first category id, subscribes to its push topic
     * and stores it; the flag is set before the loop starts.
     */
    override fun getDefaultSourcesList() {
        val disposable = apiHelper.defaultSourcesList
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<SourcesResponse>() {
                    override fun onSuccess(response: SourcesResponse) {
                        CaApplication.getInstance()!!.preferenceManager
                                .writeToPreferences("Default_categories_fetched", true)

                        for (source in response.listOfSource!!) {
                            if (source.categories != null && source.categories!!.size > 0)
                                // A source with no categories keeps whatever categoryID it already
                                // had.
                                source.categoryID = source.categories!![0]?.id
                            val topic = AppUtils.getTopicName(source.id)
                            // The Firebase topic name is built from the source id, so each stored
                            // default source also gets push messages.
                            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                            RealmUtils.getInstance().addSource(source)
                        }

                        if (view != null)
                            view!!.defaultSourcesRetrived()
                    }

                    // Both failure paths do nothing, so the view never gets defaultSourcesRetrived
                    // and the flag stays unwritten.
                    override fun onFail() = Unit

                    override fun onNetworkError() = Unit
                })

        addDisposable(disposable)
    }

    /**
     * Resolves the country from the IP address, saves the city and a timestamp, and may move the
     * push subscription from the old country topic to the new one.
     */
    override fun getIpDetails() {
        val disposable = apiHelper.ipDetails
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<IpDetailsResponse>() {

                    override fun onSuccess(response: IpDetailsResponse) {
                        if (response.data!!.country_code!!.isNotEmpty()) {
                            val prevLocalCode = CaApplication.getInstance()!!.preferenceManager.getStringPreferences("CountryCode")
                            val prevSelectedCode = CaApplication.getInstance()!!.preferenceManager.getStringPreferences("UserSelectedCountryCode")

                            CaApplication.getInstance()!!.preferenceManager.writeToPreferences("city_name", response.data!!.city)
                            CaApplication.getInstance()!!.preferenceManager.writeToPreferences("LastLocationUpdate", System.currentTimeMillis())
                            // Only a non-empty stored CountryCode with no user-selected code can
                            // trigger a topic change. Example: stored "eg", selected empty, IP
                            // "SA" gives "sa" ≠ "eg", so changeLocationTopic("eg", "SA") runs; IP
                            // "EG" would not.
                            if (!(prevLocalCode.isNullOrEmpty() && prevSelectedCode.isNullOrEmpty())) {
                                if (prevSelectedCode.isNullOrEmpty() && response.data!!.country_code!!.toLowerCase() != prevLocalCode!!.toLowerCase())
                                    AppUtils.changeLocationTopic(prevLocalCode, response.data!!.country_code)
                            }
                            // CountryCode is not written here; the new code reaches the view
                            // through onFindLocation.
                            if (view != null)
                                view!!.onFindLocation(response.data!!.country_code)

                        } else {
                            Log.d(TAG, "country code is empty")
                            if (view != null)
                                // An empty code, onFail and onNetworkError all lead to the same
                                // onIpDetailsFailed callback.
                                view!!.onIpDetailsFailed()
                        }

                    }

                    public override fun onFail() {
                        Log.d(TAG, "getIpDetails -> onFail")
                        if (view != null)
                            view!!.onIpDetailsFailed()
                    }

                    public override fun onNetworkError() {
                        Log.d(TAG, "getIpDetails -> onNetworkError")
                        if (view != null)
                            view!!.onIpDetailsFailed()
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Refreshes the subtitles of followed sources, and only when Realm already holds sources.
     */
    override fun getSourcesSubTitleByIds() {
        if(realmUtils.hasSources()){
            val followedSources = realmUtils.getFollowedSources()
            // Ids are joined with a trailing comma, so ids 12 and 7 become "12,7,".
            var sourceIds = ""
            for (source in followedSources) {
                sourceIds += source.id + ","
            }
            // This subscription is not passed to addDisposable, and failures are ignored.
            apiHelper.getSourcesWithSubtitleByID(sourceIds)
                    .subscribeOn(backgroundScheduler)
                    .observeOn(mainScheduler)
                    .subscribe(object: SingleRxjavaCallback<SourcesResponse>(){
                        override fun onSuccess(t: SourcesResponse) {
                            for(source in t.listOfSource!!){
                                // Each returned source's subtitle is written by id; a null
                                // subtitle or id throws inside onSuccess.
                                realmUtils.updateSourceSubTitle(source.subtitle!!, source.id!!)
                            }
                        }

                        override fun onFail() {}

                        override fun onNetworkError() {}

                    })
        }
    }
}
