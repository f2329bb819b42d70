/*
 * Checks that the Application Robolectric builds from the manifest is a CaApplication that also
 * serves as the shared instance. It must persist preferences, accept Realm writes to followed
 * sources, and have registered the DEFAULT_CHANNEL notification channel.
 */
package com.elnevik.ca

import android.app.NotificationManager
import android.content.Context
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.Source
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CaApplicationTest {
    @Test
    fun manifestApplicationSetsUpPreferencesDatabaseAndChannels() {
        val app = RuntimeEnvironment.getApplication() as CaApplication
        assertSame(app, CaApplication.getInstance())
        // Writes through the app object and reads back through getInstance(), so the value only
        // matches if both reach the same preferences.
        app.preferenceManager.writeToPreferences("CountryCode", "eg")
        assertEquals("eg", CaApplication.getInstance().preferenceManager.getStringPreferences("CountryCode"))

        val source = Source()
        source.id = "7"
        RealmUtils.getInstance().addSource(source)
        // Adding one source with id 7 must leave exactly that id among the followed sources.
        assertEquals(listOf("7"), RealmUtils.getInstance().followedSources!!.map { it.id })

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("DEFAULT_CHANNEL"))
    }
}
