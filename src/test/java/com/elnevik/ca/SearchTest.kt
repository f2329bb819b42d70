/*
 * Drives the app's search screen under Robolectric through a shared AppHost, checking that a term
 * fills the sources, videos and all-results tabs, that row buttons follow, unfollow, open,
 * bookmark, block and share, that blocked sources stay out, and that history is kept trimmed and
 * without duplicates. Result lists are read in two ways: page(tab) finds the ContentSearchFragment
 * inside SearchFragment by its "search_in_key" argument, while shown(title) reads whatever page
 * the ViewPager's adapter reports as current. Each test starts the app and passes onboarding
 * before it searches, and stop() tears the host down after each test.
 */
package com.elnevik.ca

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elnevik.ca.common.ShareBottomDialogFragment
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.adapters.SimplePagerAdapter
import com.elnevik.ca.view.contentdetails.ContentDetailsFragment
import com.elnevik.ca.view.profilesource.SourceProfileFragment
import com.elnevik.ca.view.search.SearchFragment
import com.elnevik.ca.view.search.contentSearch.ContentSearchFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 9: search history and results in three tabs (sources, videos, all) with their row actions. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val host = AppHost()
    /**
     * A getter, so each use calls RealmUtils.getInstance() again instead of keeping one instance
     * taken when the test object was built.
     */
    private val realm get() = RealmUtils.getInstance()

    @After
    fun stop() = host.stop()

    /**
     * Reads the message of the latest custom toast, or gives null when there is no toast or it
     * lacks that TextView, so assertions compare against null instead of throwing.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView_toast_message)?.text?.toString()

    /** The result tab's page (0 sources, 1 videos, 2 all). */
    private fun page(tab: Int): View {
        // single() fails the test unless exactly one SearchFragment is attached, so this helper
        // works only while the search screen is shown.
        val search = (host.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        // Picks the page by its stored tab index, not by its place in the fragment list; single
        // throws if no page, or more than one page, carries that index.
        return search.childFragmentManager.fragments.filterIsInstance<ContentSearchFragment>()
            .single { it.requireArguments().getInt("search_in_key") == tab }.requireView()
    }

    /** The ids of a result tab's rows. */
    private fun results(tab: Int) = (page(tab).findViewById<RecyclerView>(R.id.rc_search).adapter as GeneralListAdapter).items
        .map { if (it is Source) it.id else (it as ContentData).id }

    /** Taps a result tab by its title and gives the ids of the rows of the page the pager shows. */
    private fun shown(title: String): List<String?> {
        host.tap(title)
        val pager = host.activity.findViewById<ViewPager>(R.id.search_layout_viewpager)
        // currentFragment is forced with !!, so the test fails at once if the adapter has no
        // current page yet; rows map to ids the same way as in results().
        return (((pager.adapter as SimplePagerAdapter).currentFragment!!.requireView().findViewById<RecyclerView>(R.id.rc_search).adapter
            as GeneralListAdapter).items.map { if (it is Source) it.id else (it as ContentData).id })
    }

    /** Taps a view of a result tab's first row. */
    private fun tapRow(tab: Int, id: Int) {
        // Only child 0 is used, so the row tapped is the first one laid out; settle lets the
        // click's work finish before the caller asserts.
        page(tab).findViewById<RecyclerView>(R.id.rc_search).getChildAt(0).findViewById<View>(id).performClick()
        host.settle()
    }

    /** Types into the search bar without submitting. */
    private fun enter(text: String) {
        // Unlike search(), nothing submits the term, so only the listeners that react to text
        // changes run.
        host.activity.findViewById<EditText>(R.id.custom_inner_search_toolbar_editText).setText(text)
        host.settle()
    }

    private fun search(term: String) {
        // The bar is tapped first, so this works from the main screen; once the search screen is
        // open, the tests call host.type directly to send a new term.
        host.tap("custom_search_bar_layout")
        host.type("custom_inner_search_toolbar_editText", term)
    }

    @Test
    fun resultsInThreeTabsFollowAndOpenSources() {
        host.start().onBoard()
        search("الانتخابات")
        // Content ids: the videos tab keeps only "2002", and the sources tab has no match, so it
        // shows the no-results text.
        assertEquals(listOf("1001", "2002"), results(2))
        host.tap("فيديو")
        assertEquals(listOf("2002"), results(1))
        host.tap("المصادر")
        assertTrue(host.texts().contains(host.app.getString(R.string.no_results_text)))

        host.type("custom_inner_search_toolbar_editText", "الأهرام") // a new term goes to all three tabs
        assertEquals(listOf("101"), results(0))
        // Unsubscribe, then subscribe, on the first source row toggles the follow of source "101",
        // and Realm is checked after each tap.
        tapRow(0, R.id.containerUnsubscribe)
        assertFalse(realm.hasSource("101"))
        tapRow(0, R.id.containerSubscribe)
        assertTrue(realm.hasSource("101"))
        tapRow(0, R.id.linear_source_root)
        assertTrue(host.screen().contains("fragment: ${SourceProfileFragment::class.java.simpleName}"))
    }

    @Test
    fun aSearchAfterTheScreenIsRecreatedFillsEachTabWithItsOwnResults() {
        host.start().onBoard()
        search("التقنية")
        host.activity.recreate() // e.g. a rotation: the tabs come back from saved state
        host.settle()
        assertEquals(listOf("105"), shown("المصادر")) // a tab not loaded before loads when shown
        host.type("custom_inner_search_toolbar_editText", "يوم")
        // Each tab is then read through the pager, so a restored page showing another tab's rows
        // would fail here.
        assertEquals(listOf("101", "102"), shown("المصادر"))
        assertEquals(listOf("2002"), shown("فيديو"))
        assertEquals(listOf("1001", "2002", "1007"), shown("كل النتائج"))
    }

    @Test
    fun contentRowsOpenBookmarkBlockUndoAndShare() {
        host.start().onBoard()
        search("الانتخابات")
        tapRow(2, R.id.card_newsitem_root)
        assertTrue(host.screen().contains("fragment: ${ContentDetailsFragment::class.java.simpleName}"))
        host.back()
        // The first row holds content "1001"; blocking from that row blocks its source "101", and
        // the undo button on the same row lifts the block.
        tapRow(2, R.id.linear_newsitem_save)
        assertTrue(realm.isBookmarked("1001"))
        tapRow(2, R.id.linear_block_item)
        host.tap("relative_block_source")
        assertTrue(realm.isSourceBlocked("101"))
        tapRow(2, R.id.btn_undo_block)
        assertFalse(realm.isSourceBlocked("101"))
        tapRow(2, R.id.linear_newsitem_share)
        assertTrue(host.screen().contains("fragment: ${ShareBottomDialogFragment::class.java.simpleName}"))
    }

    @Test
    fun blockedSourcesAreLeftOutOfResultsAndTheirProfilesDoNotOpen() {
        host.start().onBoard()
        // "103" is blocked in Realm before the search, so it is already in the blocked ids sent
        // with the term.
        realm.blockSource(Source().apply { id = "103"; name = "يلا كورة"; thumb = "" }, true)
        search("كورة")
        host.tap("المصادر")
        assertEquals(listOf<String>(), results(0)) // the server leaves out the blocked ids sent with the term
        host.type("custom_inner_search_toolbar_editText", "الأهرام")
        // "101" is blocked only after its row is shown, so the check happens at tap time, giving
        // the toast instead of the profile.
        realm.blockSource(Source().apply { id = "101"; name = "الأهرام"; thumb = "" }, true)
        tapRow(0, R.id.linear_source_root)
        assertEquals(host.app.getString(R.string.this_source_is_blocked), toast())
        assertFalse(host.screen().contains("fragment: ${SourceProfileFragment::class.java.simpleName}"))
    }

    @Test
    fun historyListsTrimmedTermsOnceNewestFirstFiltersAndDeletes() {
        host.start().onBoard()
        // Three searches give two entries, newest first: the repeated term moves to the front
        // once, and "  النفط " is stored trimmed.
        for (term in listOf("الانتخابات", "  النفط ", "الانتخابات")) {
            search(term)
            host.back()
        }
        host.tap("custom_search_bar_layout")
        assertEquals(listOf("الانتخابات", "النفط"), realm.searchHistory!!.map { it.query })
        // A partial term hides entries that do not match it; clearing the text brings the full
        // list back before the delete.
        enter("نف")
        assertFalse(host.texts().contains("الانتخابات"))
        enter("")
        host.tap("search_history_listItem_deleteRowImageView") // the newest
        assertEquals(listOf("النفط"), realm.searchHistory!!.map { it.query })
        // Clearing empties the history in Realm, and the screen shows neither the remaining term
        // nor that label.
        host.tap("search_history_layout_clearHistoryTextView")
        assertEquals(listOf<String>(), realm.searchHistory!!.map { it.query })
        assertFalse(host.texts().contains("النفط") || host.texts().contains("مسح سجل البحث"))
    }
}
