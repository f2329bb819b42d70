package com.elnevik.ca

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CaApplicationTest {
    @Test
    fun manifestApplicationStartsAndKeepsPreferences() {
        val app = RuntimeEnvironment.getApplication() as CaApplication
        assertSame(app, CaApplication.getInstance())
        app.preferenceManager.writeToPreferences("CountryCode", "eg")
        assertEquals("eg", CaApplication.getInstance().preferenceManager.getStringPreferences("CountryCode"))
    }
}
