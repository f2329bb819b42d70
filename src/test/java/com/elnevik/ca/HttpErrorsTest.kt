package com.elnevik.ca

import com.elnevik.ca.common.ErrorHandlerActivity
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.view.sources.SourcesFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Single
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.SocketTimeoutException

@RunWith(RobolectricTestRunner::class)
class HttpErrorsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun theDebugBuildShowsEachHttpErrorThenTheScreenTellsTheUser() {
        host.start()
        // first run: the unregistered challenger lookup answers 422
        assertTrue(host.activity is ErrorHandlerActivity)
        assertEquals("422", host.texts()[0])
        assertTrue(host.texts()[1].contains("/v1/challenges/eg1/challengers"))
        host.back()

        // a server fault behind the sources of a category
        host.server.data().getAsJsonArray("sources")[0].asJsonObject.add("categories", JsonArray().apply { add(JsonObject()) })
        host.tap("سياسة")
        assertEquals("500", host.texts()[0])
        host.back()
        assertTrue(host.screen().contains("fragment: ${SourcesFragment::class.java.simpleName}"))
        assertEquals(string(R.string.message_somthing_went_wrong), toast())
    }

    @Test
    fun callbackBranchesForOtherFailures() {
        host.start()
        host.back()
        // no server: the network branch, and no error page
        host.server.stop()
        assertEquals("network", call(ApiHelper.getInstance().categoriesList).branch)
        host.settle()
        assertFalse(host.activity is ErrorHandlerActivity)
        // a token the server no longer takes (logged out): the general failure, after the error page
        host.app.preferenceManager.writeToPreferences("BaseUrl", host.server.start())
        assertEquals("success", call(ApiHelper.getInstance().logOut()).branch)
        assertEquals("fail", call(ApiHelper.getInstance().categoriesList).branch)
        host.settle()
        assertEquals("401", host.texts()[0])
        // not an HTTP answer: the general failure; a timeout is a network error
        assertEquals("fail", call(Single.error<Any>(IllegalStateException("bad body"))).branch)
        assertEquals("network", call(Single.error<Any>(SocketTimeoutException())).branch)
    }
}
