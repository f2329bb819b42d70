/*
 * Exercises the categories on-boarding, the home tab editor, the my-sources tab, source profiles
 * and the /source/<id> deep link. The checks cover both the visible texts and the Realm store read
 * through RealmUtils.getInstance(). Some tests edit the fake server's data before start. Others
 * block a source straight in Realm after start to set up a case. The helpers wrap the coach-mark
 * and debug error-page detours, so a test reads as a user's steps found by view id names or
 * visible texts.
 */
package com.elnevik.ca

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.main.MainActivity
import com.elnevik.ca.view.profilesource.SourceProfileFragment
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Jobs 11-14 and the source deep link: categories, home tabs, my sources, source profile. */
@RunWith(RobolectricTestRunner::class)
class SourcesTest {
    /**
     * Each test instance owns one host, and stop() ends it after the test.
     */
    private val host = AppHost()
    /**
     * This is a getter, so getInstance() is called at each use after the host has started the app,
     * not once when the test object is built.
     */
    private val realm get() = RealmUtils.getInstance()

    @After
    fun stop() = host.stop()

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView_toast_message)?.text?.toString()

    /**
     * A missing view gives false instead of throwing. isShown also needs every ancestor to be
     * visible.
     */
    private fun shown(id: Int) = host.activity.findViewById<View>(id)?.isShown == true

    /** A bottom tab; the first-run coach marks take the first taps, as on a phone. */
    private fun tab(id: String) {
        // The loop runs until the coach mark is hidden or gone, so it works however many marks
        // remain.
        while (shown(R.id.img_home_coash)) host.tap("img_home_coash")
        host.tap(id)
    }

    /** Opens a shared source link (under the debug build's error page of the challenger lookup). */
    private fun profileOf(id: String) = host.launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/source/$id"))).pastDebugError()

    @Test
    fun onBoardingCountsFollowedSourcesPerCategoryThenSaves() {
        host.start()
        // On-boarding is driven by hand here, so the debug error page is dismissed before the
        // category list is used.
        host.pastDebugError()
        host.tap("سياسة")
        host.tap("containerSubscribe")
        assertTrue(host.texts().contains("إلغاء المتابعة"))
        host.back()
        // Back on the categories list, the politics row's counter now shows one followed source.
        assertTrue(host.texts().contains("(1 مصادر)"))
        host.tap("btn_categories_save")
        assertTrue(host.activity is MainActivity)
        // 101 is the politics category's first source, and it is the one followed above.
        assertTrue(realm.hasSource("101"))
    }

    @Test
    fun onBoardingSaveShowsOnlyWhileASourceIsAddedAndBlockedSourcesAreNotListed() {
        host.start()
        host.pastDebugError()
        // The source is blocked before the category opens, so its list is built without it. true
        // blocks, and false would unblock.
        realm.blockSource(Source().apply { id = "102"; name = "المصري اليوم"; thumb = "" }, true)
        host.tap("سياسة")
        assertFalse(host.texts().contains("المصري اليوم"))
        host.tap("linear_source_root") // the row toggles: follow
        host.tap("linear_source_root") // and unfollow
        host.back()
        // Follow then unfollow leaves no net change, so the save container stays hidden and no
        // count text appears.
        assertFalse(shown(R.id.btn_categories_save_container))
        assertFalse(host.texts().contains("(1 مصادر)"))
        host.tap("سياسة")
        host.tap("containerSubscribe")
        host.back()
        // Once a follow is kept, the save container shows.
        assertTrue(shown(R.id.btn_categories_save_container))
    }

    @Test
    fun rearrangingHomeTabsFollowsReordersAndUnfollowsCategories() {
        host.start().onBoard()
        host.tap("editTabs_imageView")
        host.tap("txt_addCategoryItem_add") // the first category that can be added: politics
        // The new category is appended after the one already followed: 5 is local news and 1 is
        // politics.
        assertEquals(listOf("5", "1"), realm.followedCategoriesList!!.map { it.id })
        assertTrue(host.texts().contains("سياسة"))
        host.tap("imgMyCategoryItemDown") // local news below politics
        // Moving local news down swaps the two ids.
        assertEquals(listOf("1", "5"), realm.followedCategoriesList!!.map { it.id })
        host.tap("img_myCategoryItem_remove") // politics, now first
        assertEquals(listOf("5"), realm.followedCategoriesList!!.map { it.id })
        host.tap("editTabs_imageView")
        assertFalse(host.texts().contains("سياسة"))
    }

    @Test
    fun mySourcesTabListsEditsAndOpensProfiles() {
        host.start().onBoard()
        // The tab() helper first clears any coach marks, then opens the my-sources tab.
        tab("action_interests")
        assertTrue(host.texts().contains("الأهرام"))
        host.tap("linear_mySources_edit")
        host.tap("رياضة")
        host.tap("circleImage_sourceItem_logo") // profiles open while editing (not on-boarding)
        // screen() lists a "fragment: <name>" line for each fragment shown. simpleName ties the
        // check to the class's current name.
        assertTrue(host.screen().contains("fragment: ${SourceProfileFragment::class.java.simpleName}"))
        host.back()
        host.tap("containerSubscribe")
        host.back()
        host.tap("btn_categories_save")
        // Saving the edit adds the followed sports source beside the existing one.
        assertTrue(host.texts().containsAll(listOf("الأهرام", "يلا كورة")))
        host.tap("يلا كورة")
        assertTrue(host.texts().contains("فيديو: أهداف مباراة الأمس"))
        host.tap("relativeLayout_selected") // unfollow from the profile
        host.back()
        assertFalse(host.texts().contains("يلا كورة"))
    }

    @Test
    fun unfollowingFromAProfileReloadsHomesLatestFromItsFirstPage() {
        host.start().pastDebugError()
        host.tap("سياسة")
        // Three politics sources are followed by tapping their names.
        listOf("الأهرام", "المصري اليوم", "سبق").forEach { host.tap(it) }
        host.back()
        host.tap("btn_categories_save")
        // The home list then starts with الأهرام's item, so its actor text opens that source's
        // profile.
        host.pastCoachMarks()
        host.tap("txt_newsitem_actor") // الأهرام's profile, from its card
        host.tap("relativeLayout_selected")
        host.back()
        // the first page of the two left (not the page after the first of the three)
        assertTrue(host.texts().contains("إقبال كبير على اللجان في القاهرة"))
    }

    @Test
    fun sourceProfileShowsItsItemsFollowsAndTogglesTheBell() {
        host.start().onBoard()
        tab("action_interests")
        host.tap("الأهرام")
        assertTrue(host.texts().containsAll(listOf("الأهرام", "إلغاء المتابعة", "بدء التصويت في الانتخابات البرلمانية")))
        // The bell state is read before the tap, so the test holds for either default. The tap
        // must flip it.
        val bell = realm.isSourceNotificationEnabled("101")
        host.tap("img_sourceProfile_notification")
        assertEquals(!bell, realm.isSourceNotificationEnabled("101"))
        host.tap("relativeLayout_selected")
        // relativeLayout_selected stands for following: tapping it unfollows, and
        // relativeLayout_unselected follows again.
        assertFalse(realm.hasSource("101"))
        host.tap("relativeLayout_unselected")
        assertTrue(realm.hasSource("101"))
    }

    @Test
    fun blockingFromAProfileItemBlocksTheSourceAndLeavesItsProfile() {
        host.start().onBoard()
        tab("action_interests")
        host.tap("الأهرام")
        host.tap("linear_block_item")
        host.tap("relative_block_source")
        // The confirmation dialog's yes button is found by its text.
        host.tap("نعم")
        assertTrue(realm.isSourceBlocked("101"))
        // Blocking the shown source leaves its profile for home.
        assertTrue(host.activity is MainActivity)
    }

    @Test
    fun sourceProfilePagesThroughTheSourcesItems() {
        // data() is the live JSON the fake server answers from. Six items of source 105 are added
        // before start, with ids 301 to 306 and ages 601 to 606.
        val contents = host.server.data().getAsJsonArray("contents")
        for (i in 1..6) contents.add(JsonObject().apply {
            addProperty("id", "30$i"); addProperty("type", "article"); addProperty("source", "105")
            addProperty("age", 600 + i); addProperty("title", "خبر تقني $i"); addProperty("body", "")
        })
        host.start().onBoard()
        profileOf("105")
        val list = host.activity.findViewById<RecyclerView>(R.id.recycler_sourceprofile_news)
        assertEquals(5, list.adapter!!.itemCount) // first page of the server's five
        // Scrolling to the last of the five loaded rows asks for the next page, and settle() lets
        // it load.
        list.scrollToPosition(4)
        host.settle()
        assertEquals(8, list.adapter!!.itemCount) // 1005, 2003 and the six added
    }

    @Test
    fun deepLinkOpensTheSourceProfileAndBackGoesHome() {
        host.start().onBoard()
        profileOf("103")
        // The profile opens inside DetailsActivity.
        assertTrue(host.activity is DetailsActivity)
        // متابعة, the follow button, shows because source 103 is not followed after on-boarding to
        // politics.
        assertTrue(host.texts().containsAll(listOf("يلا كورة", "متابعة", "فيديو: أهداف مباراة الأمس")))
        host.back()
        assertTrue(host.activity is MainActivity)
    }

    @Test
    fun deepLinkWithoutASourceIdOpensHome() {
        host.start().onBoard()
        host.link("https://share.example/source").pastDebugError()
        // The first line of screen() names the activity stack. Passing it as the message shows the
        // stack when the check fails.
        val stack = host.screen().lines()[0]
        // Home must be reached without passing back through SplashActivity.
        assertTrue(stack, stack.endsWith("MainActivity") && !stack.contains("SplashActivity"))
    }

    @Test
    fun deepLinkToABlockedSourceToastsAndOpensHome() {
        host.start().onBoard()
        // The block is set after on-boarding and before the link, so the profile lookup meets a
        // blocked source.
        realm.blockSource(Source().apply { id = "103"; name = "يلا كورة"; thumb = "" }, true)
        profileOf("103")
        assertEquals(host.app.getString(R.string.this_source_is_blocked), toast())
        assertTrue(host.activity is MainActivity)
    }

    @Test
    fun deepLinkToAnUnknownSourceToastsAndLeaves() {
        host.start().onBoard()
        profileOf("999")
        assertEquals(host.app.getString(R.string.source_not_found), toast())
        // the profile left for home (under the debug build's error pages of the two 404s)
        val stack = host.screen().lines()[0]
        // DetailsActivity must not stay under home after the unknown source's profile is left.
        assertTrue(stack.contains("MainActivity") && !stack.contains("DetailsActivity"))
    }
}
