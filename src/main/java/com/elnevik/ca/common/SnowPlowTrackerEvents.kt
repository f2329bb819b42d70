/*
 * Builds analytics attribute maps and sends them as self-describing events through the Snowplow
 * tracker. prepareSnowPlowHashData fills fixed keys from its arguments plus device, user, build
 * and OS data. trackUnstructuredEvent wraps such a map in a SelfDescribingJson and tracks it,
 * calling initTracker first when Tracker.instance() throws. initTracker closes any existing
 * tracker and installs a new one built from an emitter and a subject carrying the user id. The
 * last prepared map is also kept in the shared companion field stringStringHashMap, which each
 * prepare call replaces.
 */
package com.elnevik.ca.common

import android.content.Context
import android.os.Build

import com.elnevik.ca.BuildConfig
import com.elnevik.ca.CaApplication
import com.elnevik.ca.data.Realm.RealmUtils
import com.snowplowanalytics.snowplow.tracker.DevicePlatforms
import com.snowplowanalytics.snowplow.tracker.Emitter
import com.snowplowanalytics.snowplow.tracker.Subject
import com.snowplowanalytics.snowplow.tracker.Tracker
import com.snowplowanalytics.snowplow.tracker.emitter.HttpMethod
import com.snowplowanalytics.snowplow.tracker.emitter.RequestCallback
import com.snowplowanalytics.snowplow.tracker.events.SelfDescribing
import com.snowplowanalytics.snowplow.tracker.payload.SelfDescribingJson
import com.snowplowanalytics.snowplow.tracker.utils.LogLevel

class SnowPlowTrackerEvents private constructor() {
    companion object {
        /**
         * Holds the map from the latest prepareSnowPlowHashData call; each call assigns a fresh
         * HashMap, so a map returned earlier is not changed by later calls.
         */
        var stringStringHashMap: HashMap<String, String?>? = null

        /**
         * The getter creates a new callback object on every access, and both handlers are empty,
         * so send successes and failures are ignored.
         */
        private val callback: RequestCallback?
            get() = object : RequestCallback {
                override fun onSuccess(successCount: Int) {

                }

                override fun onFailure(successCount: Int, failureCount: Int) {

                }
            }

        /**
         * Omitted arguments default to empty strings, so their keys are still present in the map;
         * shareVia and the three article values are nullable and a null is stored as is.
         */
        fun prepareSnowPlowHashData(
            eventType: String = "",
            itemID: String = "",
            itemType: String = "",
            shareVia: String? = "",
            referrerType: String = "",
            referrerID: String = "",
            expectedTimeToCompleteArticle: String? = "",
            actualTimeToCompleteArticle: String? = "",
            numberOfWordsInArticle: String? = ""
        ): HashMap<String, String?> {

            stringStringHashMap = HashMap()

            stringStringHashMap!!.put("event_type", eventType)
            stringStringHashMap!!.put("item_id", itemID)
            stringStringHashMap!!.put("item_type", itemType)
            stringStringHashMap!!.put("share_via", shareVia)
            stringStringHashMap!!.put("event_time", AppUtils.getTime())
            stringStringHashMap!!.put("schema_version", "1.1")
            stringStringHashMap!!.put(
                "device_hash",
                AppUtils.getDeviceId(ApplicationHelper.activeActivity?.applicationContext)
            )

            // The !! throws NullPointerException when there is no RealmUtils instance, no current
            // user token or no id, so this must only run for a signed-in user.
            stringStringHashMap!!.put(
                "user_id",
                RealmUtils.getInstance()?.currentUserToken?.id!!
            )


            // env_type follows the build flavour.
            if (BuildConfig.FLAVOR == "Live") {
                stringStringHashMap!!.put("env_type", "prod")
            } else if (BuildConfig.FLAVOR == "Testing") {
                stringStringHashMap!!.put("env_type", "rc")
            } else if (BuildConfig.FLAVOR == "Dev") {
                stringStringHashMap!!.put("env_type", "dev")
            } else if (BuildConfig.FLAVOR == "BackendDev") {
                stringStringHashMap!!.put("env_type", "backend")
            }

            // A flavour other than the four above leaves the env_type key absent from the map.
            stringStringHashMap!!.put("platform", "android")
            stringStringHashMap!!.put("os_version", Build.VERSION.RELEASE.toString())
            // On the Testing flavour app_version keeps the text before the first "-", e.g.
            // "2.3.1-rc" gives "2.3.1"; otherwise the version is kept whole.
            if (BuildConfig.FLAVOR == "Testing") {
                stringStringHashMap!!.put(
                    "app_version",
                    ApplicationHelper.getVersionNumber().split("-")[0]
                )
            } else {
                stringStringHashMap!!.put(
                    "app_version",
                    ApplicationHelper.getVersionNumber()
                )
            }
            stringStringHashMap!!.put("referrer_type", referrerType)
            stringStringHashMap!!.put("referrer_id", referrerID)
            stringStringHashMap!!.put("expected_time", expectedTimeToCompleteArticle)
            stringStringHashMap!!.put("actual_time", actualTimeToCompleteArticle)
            stringStringHashMap!!.put("number_of_words", numberOfWordsInArticle)

            // The cast only changes the static type; the returned map is the same object held in
            // stringStringHashMap.
            return stringStringHashMap as HashMap<String, String?>
        }

        /**
         * Closing first discards any previous global tracker so the new user id takes effect;
         * Tracker.init then installs the tracker that Tracker.instance() returns.
         */
        fun initTracker(context: Context, UID: String) {
            Tracker.close()
            val emitter = getEmitter(context)
            val subject = getSubject(context, UID)
            // Payloads are base64 encoded, logging is verbose, lifecycle events are on, and
            // session and mobile contexts are left out of events.
            val tracker = Tracker.TrackerBuilder(
                emitter,
                "snow_plow_track",
                "YOUR_APP_ID",
                context
            )
                .subject(subject)
                .lifecycleEvents(true)
                .platform(DevicePlatforms.General)
                .base64(true)
                .level(LogLevel.VERBOSE)
                .sessionContext(false)
                .mobileContext(false)
                .build()
            Tracker.init(tracker)
        }

        private fun getEmitter(context: Context): Emitter {
            // Events go to the collector endpoint with HTTP GET, and results are reported to the
            // callback getter, whose handlers do nothing.
            return Emitter.EmitterBuilder("collector.example/", context)
                .method(HttpMethod.GET)
                .tick(1)
                .callback(callback)
                .build()
        }

        private fun getSubject(context: Context, UID: String): Subject {
            val subject = Subject.SubjectBuilder()
                .context(context)
                .build()

            // The user id is attached to the subject, so every event tracked through this tracker
            // carries it.
            subject.setUserId(UID)

            return subject
        }

        fun trackUnstructuredEvent(attributesStringHashMap: HashMap<String, String?>) {
            // A throwing Tracker.instance() is taken to mean no tracker exists; one is then built
            // from the application context and the current user's id, and both !! throw if either
            // is missing.
            if (runCatching { Tracker.instance() }.isFailure) initTracker(
                CaApplication.getInstance()?.applicationContext!!,
                RealmUtils.getInstance()?.currentUserToken?.id!!
            )
            // The attribute map becomes the event data under the schema string "schema".
            val selfDescribingJson =
                SelfDescribingJson("schema", attributesStringHashMap)

            // trueTimestamp records the current wall-clock time in milliseconds as the event's
            // time.
            Tracker.instance().track(
                SelfDescribing.builder()
                    .eventData(selfDescribingJson)
                    .trueTimestamp(System.currentTimeMillis())
                    .build()
            )
        }

    }
}
