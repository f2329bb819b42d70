/*
 * Drives the app on Robolectric through AppHost to check the account tab's country picker and a
 * hidden recommendations row. Each test starts the app and on-boards, then reaches the account tab
 * through tab(), which first clears any coach marks left. The assertions read view visibility,
 * on-screen texts, Realm's followed categories, the stored country code and the FCM topics. The
 * recommendations row needs two steps in order: an article title tapped eleven times, then eleven
 * quick taps on the account tab. later() moves the main looper six seconds forward, which is how
 * the tests make taps count as slow.
 */
package com.elnevik.ca

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 16 and 17, rows of the account tab: the country and the hidden recommendations. */
@RunWith(RobolectricTestRunner::class)
class CountryRecommendationsTest {
    private val host = AppHost()
    /**
     * A getter, so each read asks RealmUtils again rather than keeping an instance from before
     * host.start().
     */
    private val realm get() = RealmUtils.getInstance()

    @After
    fun stop() = host.stop()

    /**
     * False both when the id has no view in the current activity and when the view or one of its
     * parents is hidden.
     */
    private fun shown(id: Int) = host.activity.findViewById<View>(id)?.isShown == true

    /** A bottom tab; the first-run coach marks take the first taps, as on a phone. */
    private fun tab(id: String) {
        // A loop rather than a fixed count, so this works whether three, one or no coach marks are
        // still up; on a later visit it makes no tap at all.
        while (shown(R.id.img_home_coash)) host.tap("img_home_coash")
        host.tap(id)
    }

    /** Six seconds later. */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

    /**
     * Both casts are unchecked: an adapter item that is not ContentData makes this throw
     * ClassCastException, and the ids keep the adapter's order.
     */
    private fun recommendations() = (host.activity.findViewById<RecyclerView>(R.id.rc_recommendation_fragment).adapter as GeneralListAdapter)
        .items.map { (it as ContentData).id }

    /** The hidden gesture's first half: the title of an opened article tapped eleven times. */
    private fun tapArticleTitle() {
        // Opens the first article card, then leaves the details with back once the title taps are
        // done.
        host.tap("card_newsitem_root")
        host.tap("txt_carddetails_title", 11)
        host.back()
    }

    @Test
    fun countryListSearchesAndSavesTheLocalNewsCategory() {
        host.start().onBoard()
        tab("action_account")
        host.tap("relative_account_country")
        // The save button stays hidden until a country is picked.
        assertFalse(shown(R.id.btn_countryFragment_save))
        // Typing a prefix of the Saudi name, then settling so the filter runs; the next line
        // expects Saudi kept and the Emirates filtered out.
        host.activity.findViewById<EditText>(R.id.editText_countryFragment_search).setText("السع")
        host.settle()
        assertTrue(host.texts().contains("السعودية") && !host.texts().contains("الإمارات"))
        host.tap("السعودية")
        host.tap("btn_countryFragment_save")
        assertTrue(host.texts().contains("الدولة (أخبار السعودية)"))
        assertEquals("sa", ApplicationHelper.getUserSelectedCountryCode())
        assertEquals(listOf("6"), realm.followedCategoriesList!!.map { it.id }) // local news: Saudi, in place of Egypt
        assertTrue("trending_sa" in FirebaseMessaging.getInstance().topics && "trending_eg" !in FirebaseMessaging.getInstance().topics)
        tab("action_home")
        host.tap("أخبار محلية") // home's local news, Saudi now
        assertTrue(host.texts().contains("ارتفاع أسعار النفط في الأسواق العالمية"))
    }

    @Test
    fun countryChangeFollowsNoLocalCategoryWhenTheOldOneWasUnfollowed() {
        host.start().onBoard()
        host.tap("editTabs_imageView")
        host.tap("img_myCategoryItem_remove") // local news
        host.tap("editTabs_imageView")
        tab("action_account")
        host.tap("relative_account_country")
        host.tap("الأردن")
        host.tap("btn_countryFragment_save")
        assertEquals("jo", ApplicationHelper.getUserSelectedCountryCode())
        // With the old local category unfollowed, the change leaves the followed list empty
        // instead of adding Jordan's.
        assertEquals(listOf<String>(), realm.followedCategoriesList!!.map { it.id })
    }

    @Test
    fun hiddenGestureRevealsRecommendationsOfUnfollowedSources() {
        host.start().onBoard()
        tapArticleTitle()
        tab("action_account")
        // Before the account-tab taps the row is hidden, even after the title taps.
        assertFalse(shown(R.id.relative_account_recommendation))
        // Eleven taps on the account tab, following the title taps, make the row appear.
        host.tap("action_account", 11)
        host.tap("relative_account_recommendation")
        // most commented first, none of the followed source (101)
        assertEquals(listOf("2001", "1004", "1002", "1003", "2002"), recommendations())
    }

    @Test
    fun recommendationsStayHiddenWithoutTheTitleTapsOrWhenTheTapsAreSlowAndLeaveBlockedSourcesOut() {
        // Without the title taps, eleven account-tab taps leave the row hidden.
        host.start().onBoard()
        tab("action_account")
        host.tap("action_account", 11)
        assertFalse(shown(R.id.relative_account_recommendation))

        tab("action_home")
        tapArticleTitle()
        tab("action_account")
        // Ten taps and then one, with six seconds before each group, make eleven in all but too
        // slow; the row stays hidden until eleven quick taps follow.
        later()
        host.tap("action_account", 10)
        later()
        host.tap("action_account", 1)
        assertFalse(shown(R.id.relative_account_recommendation))
        host.tap("action_account", 11)
        assertTrue(shown(R.id.relative_account_recommendation))

        // Blocking source 103 after the row is revealed; the list opened next is expected to drop
        // item 2001.
        realm.blockSource(Source().apply { id = "103"; name = "يلا كورة"; thumb = "" }, true)
        host.tap("relative_account_recommendation")
        assertFalse(recommendations().contains("2001"))
    }
}
