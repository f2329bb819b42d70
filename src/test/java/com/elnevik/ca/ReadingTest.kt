/*
 * Runs the reading screens end to end on Robolectric: home tabs, card actions, content details,
 * most read and the timeline tag screen. Helpers reach into the fragment tree. home() is the
 * activity's first HomeFragment, tab() its ContentListFragment child for a category, and
 * mostRead() its MostReadFragment. ids() turns list rows into content ids, or into class names for
 * other rows, so weather, challenge, tag and header rows appear in the asserted lists. find() and
 * tapIn() search inside a given root view and click the nearest clickable parent, for views
 * AppHost's own tap does not target. Each test resets the Firestore challenge document, then most
 * start through openHome(). passErrorPages() closes the debug build's error pages after calls that
 * fail. twoDayTag() adds server data before the app starts.
 */
package com.elnevik.ca

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elnevik.ca.common.ErrorHandlerActivity
import com.elnevik.ca.common.ShareBottomDialogFragment
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.StatisticsData
import com.elnevik.ca.data.models.TimeLineHeaderNew
import com.elnevik.ca.data.models.TimeLineTagsList
import com.elnevik.ca.data.models.WeatherResults
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.challenge.ChallengeLandPageFragment
import com.elnevik.ca.view.contentList.ContentListFragment
import com.elnevik.ca.view.contentdetails.ContentDetailsFragment
import com.elnevik.ca.view.contentdetails.ImageViewerFragment
import com.elnevik.ca.view.contentmostread.MostReadFragment
import com.elnevik.ca.view.home.HomeFragment
import com.elnevik.ca.view.homeTabs.RearrangeTabsFragmentNew
import com.elnevik.ca.view.login.LoginFragment
import com.elnevik.ca.view.main.MainActivity
import com.elnevik.ca.view.profilesource.SourceProfileFragment
import com.elnevik.ca.view.search.searchHistory.SearchHistoryFragment
import com.elnevik.ca.view.splash.SplashActivity
import com.elnevik.ca.view.timeline.TimelineFragment
import com.elnevik.ca.view.video.VideoListActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Reading: home (4), card actions (5), content details (6), most read and the timeline tag screen (8). */
@RunWith(RobolectricTestRunner::class)
class ReadingTest {
    private val host = AppHost()

    /**
     * Runs before each test, so the challenge is inactive unless a test sets it active before
     * openHome(), as the challenge test does.
     */
    @Before
    fun freshChallengeStore() {
        // the Firestore stand-in's data file has the challenge active; start each test without it
        FirebaseFirestore.getInstance().collection("challenge_egy_1").document("android").set(mapOf("challenge_status" to "inactive"))
    }

    @After
    fun stop() = host.stop()

    /**
     * first() throws NoSuchElementException when no HomeFragment is attached, for example while
     * DetailsActivity is on top.
     */
    private fun home() = (host.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
    /**
     * In these tests "latest" is the followed-source tab and "eg" the local-news tab; first()
     * throws when that tab has no fragment yet.
     */
    private fun tab(category: String) = home().childFragmentManager.fragments.filterIsInstance<ContentListFragment>().first { it.contentCategory == category }
    private fun mostRead() = home().childFragmentManager.fragments.filterIsInstance<MostReadFragment>().first()
    /**
     * The default id is the home content list; most read and the timeline screen pass their own
     * list ids.
     */
    private fun Fragment.list(id: Int = R.id.recycler_home_newslist) = requireView().findViewById<RecyclerView>(id)
    private fun RecyclerView.items() = (adapter as GeneralListAdapter).items.toList()
    /**
     * Rows that are not ContentData become their simple class name, e.g. ["WeatherResults",
     * "1001", "1007"].
     */
    private fun RecyclerView.ids() = items().map { (it as? ContentData)?.id ?: it.javaClass.simpleName }
    /**
     * Null when absent, so tests use it both for "is open" and "has closed".
     */
    private fun fragment(type: Class<*>) = (host.activity as FragmentActivity).supportFragmentManager.fragments.firstOrNull { type.isInstance(it) }
    /**
     * Reads the pager's current page from its adapter; the tests only check its type.
     */
    private fun shownPage() = home().requireView().findViewById<ViewPager>(R.id.pager).let { (it.adapter as androidx.fragment.app.FragmentStatePagerAdapter).getItem(it.currentItem) }

    /**
     * Depth-first, parent before children, first match wins; a hidden view is never returned.
     */
    private fun find(view: View, target: String): View? {
        // id > 0 skips views without an id, and runCatching covers ids that have no resource entry
        // name.
        val name = if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
        // Matches either the id's entry name or the exact text of a TextView, so both
        // "linear_newsitem_save" and an Arabic label work.
        if (view.isShown && (name == target || (view is TextView && view.text.toString() == target))) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), target)?.let { return it }
        return null
    }

    /**
     * A hidden view contributes nothing, its children included; only TextViews and their
     * subclasses give text.
     */
    private fun texts(view: View): List<String> =
        if (!view.isShown) emptyList() else if (view is TextView) listOf(view.text.toString())
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()

    /** Taps, as the user would, the view with this id name or text inside [root] (or its nearest clickable parent). */
    private fun tapIn(root: View, target: String, settle: Boolean = true) {
        // A missing target fails the test with its name instead of a null pointer.
        var view = find(root, target) ?: throw AssertionError("no $target")
        // Climbs to the first parent with a click listener; with none, the topmost View gets the
        // click.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        // settle is turned off when the test then reads the activity the click started from the
        // shadow application.
        if (settle) host.settle()
    }

    /** Scrolls the list to the item and taps the view with this id name or text in it. */
    private fun tapItem(list: RecyclerView, position: Int, target: String, settle: Boolean = true) {
        // Scrolling and settling first binds the row, since findViewHolderForAdapterPosition is
        // null for rows not laid out and the !! would fail.
        list.scrollToPosition(position)
        host.settle()
        tapIn(list.findViewHolderForAdapterPosition(position)!!.itemView, target, settle)
    }

    private fun scrollToEnd(list: RecyclerView) {
        // Scrolling to the last row is what asks the list for its next page.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        host.settle()
    }

    private fun setOnline(online: Boolean) {
        // Uses Robolectric's ConnectivityManager shadow: connected Wi-Fi info when online, no
        // active network at all when offline.
        val manager = shadowOf(host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        manager.setActiveNetworkInfo(if (online) org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) else null)
    }

    /** The first run as a user goes through it: on-boarding, then the home coach marks tapped away. */
    private fun openHome() {
        // Three taps clear the first-run coach marks.
        host.start().onBoard()
        repeat(3) { host.tap("img_home_coash") }
    }

    /** The debug build's error page for each failed call (the app's debug behaviour), closed as the user would. */
    private fun passErrorPages() {
        // A loop, since several failed calls can leave several error pages stacked.
        while (host.activity is ErrorHandlerActivity) host.back()
    }

    private fun comments() = host.server.data().getAsJsonArray("comments").map { it.asJsonObject }

    // ---------------------------------------------------------------- 4. home

    @Test
    fun homeTabsWeatherPagingSearchAndTabEditor() {
        openHome()
        // Texts are read once, right after home opens.
        val texts = host.texts()
        // my sources, most read, and the followed local-country category under its local-news title
        assertTrue(texts.containsAll(listOf("مصادري", "الأكثر قراءة", "أخبار محلية")))
        // The local-news title replaces the country's own category title.
        assertFalse(texts.contains("أخبار مصر"))
        // the latest of the followed source, under the day's weather card
        assertEquals(listOf("WeatherResults", "1001", "1007"), tab("latest").list().ids())
        assertTrue(texts.containsAll(listOf("القاهرة، مصر", "بدء التصويت في الانتخابات البرلمانية")))

        host.tap("أخبار محلية")
        val local = tab("eg").list()
        // The first page holds five items.
        assertEquals(listOf("1001", "1002", "2001", "1003", "2002"), local.ids())
        // Two scrolls to the end: the first loads page two, the second must add nothing.
        scrollToEnd(local)
        scrollToEnd(local)
        // the second and last page once, nothing after it
        assertEquals(listOf("1001", "1002", "2001", "1003", "2002", "1007", "1008"), local.ids())

        // The search bar opens search history, and back closes it.
        host.tap("custom_search_bar_layout")
        assertTrue(fragment(SearchHistoryFragment::class.java) != null)
        host.back()
        // The edit icon opens the tab editor and a second tap closes it.
        host.tap("editTabs_imageView")
        assertTrue(fragment(RearrangeTabsFragmentNew::class.java) != null)
        host.tap("editTabs_imageView")
        assertNull(fragment(RearrangeTabsFragmentNew::class.java))
    }

    @Test
    fun weatherCardShowsOncePerDay() {
        openHome()
        // The first start of the day opens with the weather card.
        assertTrue(tab("latest").list().items().first() is WeatherResults)
        // a refresh the same day (home tapped again at the top) lists the items alone
        host.tap("action_home")
        assertEquals(listOf("1001", "1007"), tab("latest").list().ids())
        // A relaunch the same day still leaves the card out.
        host.relaunch()
        passErrorPages()
        assertEquals(listOf("1001", "1007"), tab("latest").list().ids())
        // a day later the next start shows it again
        host.app.preferenceManager.writeToPreferences("waather_last_seen", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25))
        host.relaunch()
        passErrorPages()
        assertEquals(listOf("WeatherResults", "1001", "1007"), tab("latest").list().ids())
    }

    @Test
    fun weatherLookupFailingStillListsTheLatest() {
        // Without weather data the lookup fails; the latest list still loads and the card is not
        // recorded as seen today.
        host.server.data().remove("weather")
        openHome()
        assertEquals(listOf("1001", "1007"), tab("latest").list().ids())
        assertFalse(host.app.preferenceManager.getBooleanPreferences("is_waather_card_seend_today", false))
    }

    @Test
    fun weatherWithAnEmptyReportListStillListsTheLatest() {
        // Each weather entry gets an empty reports array: the card row is placed, but no city text
        // shows.
        host.server.data().getAsJsonArray("weather").forEach { it.asJsonObject.add("reports", JsonArray()) }
        openHome()
        // the card is placed, without a report to show
        assertEquals(listOf("WeatherResults", "1001", "1007"), tab("latest").list().ids())
        assertFalse(host.texts().contains("القاهرة، مصر"))
    }

    @Test
    fun refreshOfflineOffersRetryThatReloads() {
        openHome()
        // Offline, a refresh leaves the list empty and shows the no-internet message inside the
        // tab.
        setOnline(false)
        host.tap("action_home")
        val latest = tab("latest").requireView()
        assertTrue(tab("latest").list().items().isEmpty())
        assertTrue(texts(latest).contains(string(R.string.message_no_internet_connection)))
        setOnline(true)
        // Back online, the tab's retry button reloads the list.
        tapIn(latest, "retry_button_utils")
        assertEquals(listOf("1001", "1007"), tab("latest").list().ids())
    }

    @Test
    fun activeChallengeShowsEntryDialogCardAndLandingPage() {
        // This test alone sets the challenge active before the app starts.
        FirebaseFirestore.getInstance().collection("challenge_egy_1").document("android").set(mapOf("challenge_status" to "active"))
        openHome()
        // the join dialog once, the entry icon, and the card after the first item of the latest list
        assertTrue(host.texts().contains("مسابقة موجز"))
        // Declining the join dialog; the card and the entry icon remain.
        host.tap("txt_no")
        // The challenge card goes after the first content item, so with the weather card first it
        // sits at position 2.
        assertEquals(listOf("WeatherResults", "1001", "ChallengeCard", "1007"), tab("latest").list().ids())
        // The card's start button opens the landing page, once the debug error pages are passed.
        tapItem(tab("latest").list(), 2, "img_start_challenge")
        passErrorPages()
        assertTrue(fragment(ChallengeLandPageFragment::class.java) != null)
        host.back()
        // The floating entry icon opens the same landing page.
        host.tap("lottie_start_challenge")
        passErrorPages()
        assertTrue(fragment(ChallengeLandPageFragment::class.java) != null)
    }

    // ---------------------------------------------------------------- 5. card actions

    @Test
    fun cardActionsOpenSaveShareProfileAndBlock() {
        openHome()
        val latest = tab("latest").list()
        // Position 1 is item 1001, since position 0 is the weather card.
        tapItem(latest, 1, "card_newsitem_root")
        assertTrue(host.activity is DetailsActivity && fragment(ContentDetailsFragment::class.java) != null)
        host.tap("layout_img_carddetails_back")
        assertTrue(host.activity is MainActivity)

        // Saving bookmarks 1001 in Realm and changes the card's label to "محفوظ".
        tapItem(latest, 1, "linear_newsitem_save")
        assertTrue(RealmUtils.getInstance().isBookmarked("1001"))
        assertTrue(texts(latest.findViewHolderForAdapterPosition(1)!!.itemView).contains("محفوظ"))

        tapItem(latest, 1, "linear_newsitem_share")
        assertTrue(fragment(ShareBottomDialogFragment::class.java) != null)
        host.tap("txt_shareDialog_done")

        // The author name opens the source profile; back is pressed until MainActivity returns.
        tapItem(latest, 1, "txt_newsitem_actor")
        // (the profile's own item call is the source-profile job's; its debug error page is passed)
        passErrorPages()
        assertTrue(fragment(SourceProfileFragment::class.java) != null)
        while (host.activity !is MainActivity) host.back()

        // (undo on the blocked card: BlockedSourcesTest)
        tapItem(latest, 1, "linear_block_item")
        host.tap("حظر الأهرام")
        assertTrue(RealmUtils.getInstance().isSourceBlocked("101"))
        assertTrue(texts(latest.findViewHolderForAdapterPosition(1)!!.itemView).containsAll(listOf("تم حظر هذا المصدر", "تراجع")))
    }

    @Test
    fun articleCardSourceNameOpensTheProfileInBookmarksAndSearch() {
        openHome()
        tapItem(tab("latest").list(), 1, "linear_newsitem_save")
        host.tap("action_account")
        host.tap("relative_account_bookmarks")
        host.tap("txt_newsitem_actor")
        passErrorPages()
        assertTrue(fragment(SourceProfileFragment::class.java) != null)
        while (host.activity !is MainActivity) host.back()
        host.tap("action_home")
        host.tap("custom_search_bar_layout")
        host.type("custom_inner_search_toolbar_editText", "الانتخابات")
        host.tap("txt_newsitem_actor")
        passErrorPages()
        assertTrue(fragment(SourceProfileFragment::class.java) != null)
    }

    @Test
    fun videoCardOpensTheVideoList() {
        openHome()
        host.tap("أخبار محلية")
        val local = tab("eg").list()
        // Position 2 of the local list is video 2001. The tap is not settled, and the started
        // intent is read at once.
        tapItem(local, 2, "card_newsitem_root", settle = false)
        val started = shadowOf(host.app).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, started.component?.className)
        // The content travels as a Parcelable extra under "ContentData".
        assertEquals("2001", started.getParcelableExtra<ContentData>("ContentData")?.id)
    }

    @Test
    fun blockedSourceRefusesItsCardActionsAndLeavesCategoryLists() {
        openHome()
        val latest = tab("latest").list()
        tapItem(latest, 1, "linear_block_item")
        host.tap("حظر الأهرام")
        // the source's other card: no bookmark, no share sheet, no profile
        val blocked = string(R.string.this_source_is_blocked)
        tapItem(latest, 2, "linear_newsitem_save")
        assertEquals(blocked, toast())
        assertFalse(RealmUtils.getInstance().isBookmarked("1007"))
        // Clears the recorded toasts so the next check sees only the toast of its own tap.
        ShadowToast.reset()
        tapItem(latest, 2, "linear_newsitem_share")
        assertEquals(blocked, toast())
        assertNull(fragment(ShareBottomDialogFragment::class.java))
        ShadowToast.reset()
        tapItem(latest, 2, "txt_newsitem_source")
        assertEquals(blocked, toast())
        assertTrue(host.activity is MainActivity)
        // a category list asks the server without the blocked source
        host.tap("أخبار محلية")
        val local = tab("eg").list()
        scrollToEnd(local)
        // After the block, 1001 and 1007, the two items seen in the followed-source tab, are gone
        // from the local list on both pages.
        assertEquals(listOf("1002", "2001", "1003", "2002", "1008"), local.ids())
    }

    @Test
    fun dynamicCardNavigatesToMostRead() {
        openHome()
        host.tap("أخبار محلية")
        val local = tab("eg").list()
        scrollToEnd(local)
        // Item 1008's card carries the explore button, which moves the home pager to most read.
        tapItem(local, local.ids().indexOf("1008"), "btn_dynamic_explore")
        assertTrue(shownPage() is MostReadFragment)
        // Most read begins with its tags row and then a day header.
        assertEquals(listOf("TimeLineTagsList", "TimeLineHeaderNew"), mostRead().list(R.id.recycler_mostRead_content).ids().take(2))
    }

    // ---------------------------------------------------------------- 6. content details

    @Test
    fun detailsShowArticleCommentsRelatedAndTheirActions() {
        openHome()
        tapItem(tab("latest").list(), 1, "card_newsitem_root")
        var texts = host.texts()
        // The comment count text "3 تعليق " must match exactly, trailing space included.
        assertTrue(texts.containsAll(listOf("الأهرام", "بدء التصويت في الانتخابات البرلمانية", "متى تعلن النتائج؟", "3 تعليق ", "إقبال كبير على اللجان في القاهرة")))
        assertTrue(texts.any { it.startsWith("فتحت اللجان أبوابها") })

        // font size menu
        host.tap("img_carddetails_fontsize")
        val body = host.activity.findViewById<TextView>(R.id.txt_carddetails_desc)
        val before = body.textSize
        // Progress 4 enlarges the body and is stored under FONT_SIZE; 2 is only the default passed
        // to the read.
        popupSeekBar().progress = 4
        assertTrue(body.textSize > before)
        assertEquals(4, host.app.preferenceManager.getIntPreferences("FONT_SIZE", 2))

        host.tap("fab_contentdetails_share")
        assertTrue(fragment(ShareBottomDialogFragment::class.java) != null)
        host.tap("txt_shareDialog_done")

        // the toolbar's bookmark once the article is scrolled up
        host.activity.findViewById<AppBarLayout>(R.id.appbar_carddetails).setExpanded(false, false)
        host.settle()
        host.tap("img_carddetails_toolbarBookmark")
        assertTrue(RealmUtils.getInstance().isBookmarked("1001"))

        // Searches from the decor view and skips settling, so the browser intent for the source
        // link is read as started.
        tapIn(host.activity.window.decorView, "btn_carddetails_source", settle = false)
        assertEquals("https://ahram.example/news/1001", shadowOf(host.app).nextStartedActivity.dataString)

        // a related gallery opens in place; its slides open the full-screen viewer
        host.tap("صور: طوابير الناخبين أمام اللجان")
        texts = host.texts()
        assertTrue(texts.any { it.startsWith("مشاهد من يوم التصويت.") } && !texts.contains("متى تعلن النتائج؟"))
        tapSlide()
        val viewer = fragment(ImageViewerFragment::class.java)!!
        // The full-screen viewer pages through the gallery's two slides.
        assertEquals(2, viewer.requireView().findViewById<ViewPager>(R.id.viewPager_imageViewer).adapter!!.count)
        host.back()
        assertNull(fragment(ImageViewerFragment::class.java))

        // The agency name opens the source profile.
        host.tap("txt_carddetails_agencyname")
        passErrorPages()
        assertTrue(fragment(SourceProfileFragment::class.java) != null)
    }

    private fun popupSeekBar(): SeekBar {
        // The popup is a separate window, so its root views are read from WindowManagerGlobal's
        // private mViews list through reflection.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        // Searches every window root and takes the last match; last() throws if none holds the
        // seek bar.
        return views.filterIsInstance<View>().mapNotNull { find(it, "seekbar_settings_fontsize") }.last() as SeekBar
    }

    /**
     * Clicks the slider's first clickable descendant, depth-first, never the slider itself.
     */
    private fun tapSlide() {
        val slider = host.activity.findViewById<View>(R.id.slider_carddetails)
        fun slide(v: View): View? = if (v !== slider && v.hasOnClickListeners()) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { slide(g.getChildAt(it)) } }
        slide(slider)!!.performClick()
        host.settle()
    }

    @Test
    fun commentNeedsLoginThenPosts() {
        openHome()
        tapItem(tab("latest").list(), 1, "card_newsitem_root")
        // Taken before any attempt, so the count shows exactly how many comments were posted.
        val before = comments().size
        // an empty comment is not sent
        host.tap("relative_ArticleComments_addComment")
        assertNull(fragment(LoginFragment::class.java))
        // a guest is asked to log in first, and nothing is posted
        host.type("add_commentEdiText", "متى تبدأ عملية الفرز؟")
        // With text typed, a guest gets the login screen and the server count stays the same.
        host.tap("relative_ArticleComments_addComment")
        assertTrue(fragment(LoginFragment::class.java) != null)
        assertEquals(before, comments().size)
        host.tap("relative_login_with_google")
        host.signInWithGoogle("محمد علي", "google-user-1")
        // back on the article, the comment is sent and shown first
        assertNull(fragment(LoginFragment::class.java))
        val posted = comments().last()
        assertEquals(before + 1, comments().size)
        // The server stores the content id, the new user's id u1 and the text as typed.
        assertEquals(listOf("1001", "u1", "متى تبدأ عملية الفرز؟"), listOf("content", "user", "body").map { posted.get(it).asString })
        val shown = host.activity.findViewById<RecyclerView>(R.id.rc_carddetails_comments)
        assertEquals("متى تبدأ عملية الفرز؟", (shown.items().first() as com.elnevik.ca.data.models.Comment).body)
        // The count goes from 3 to 4.
        assertTrue(host.texts().contains("4 تعليق "))
    }

    @Test
    fun nightModeRecreatesTheArticleInNightColours() {
        openHome()
        tapItem(tab("latest").list(), 1, "card_newsitem_root")
        // Night mode recreates the screen with the night UI mode and stores NIGHT_MODE; the
        // article's texts return after recreation.
        host.tap("linear_contentdetails_nightMode")
        assertEquals(Configuration.UI_MODE_NIGHT_YES, host.activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        assertTrue(host.app.preferenceManager.getBooleanPreferences("NIGHT_MODE", false))
        assertTrue(host.texts().containsAll(listOf("بدء التصويت في الانتخابات البرلمانية", "متى تعلن النتائج؟")))
        // A second tap turns the UI mode back to day.
        host.tap("linear_contentdetails_nightMode")
        assertEquals(Configuration.UI_MODE_NIGHT_NO, host.activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
    }

    @Test
    fun detailsOpenedOfflineLoadOnRetry() {
        openHome()
        setOnline(false)
        // Opened offline, the card's title shows at once but the body does not load.
        tapItem(tab("latest").list(), 1, "card_newsitem_root")
        // the card's own title shows at once; the body waits for the connection
        assertTrue(host.texts().contains("بدء التصويت في الانتخابات البرلمانية"))
        assertFalse(host.texts().any { it.startsWith("فتحت اللجان أبوابها") })
        setOnline(true)
        // Back online, retry loads the body.
        host.tap("retry_button_utils")
        assertTrue(host.texts().any { it.startsWith("فتحت اللجان أبوابها") })
    }

    // ---------------------------------------------------------------- 8. most read, timeline tag screen

    @Test
    fun mostReadTimelineByTagThenTheTimelineTagScreen() {
        openHome()
        // Most read opens on its first tag, with its timeline under day headers and a statistics
        // row.
        host.tap("الأكثر قراءة")
        val list = mostRead().list(R.id.recycler_mostRead_content)
        val first = list.items()
        // the tags of the user's country (and the general ones), the first selected, its timeline under day headers
        assertEquals(listOf("الانتخابات", "كأس العالم"), (first[0] as TimeLineTagsList).tags.map { it.title })
        assertTrue(first[1] is TimeLineHeaderNew && first.any { it is StatisticsData })
        assertEquals(listOf("1001", "1002", "2002", "1007"), first.filterIsInstance<ContentData>().map { it.id })
        // Picking the second tag replaces the timeline, leaving only 2001 and 1003.
        tapIn(mostRead().requireView(), "كأس العالم")
        assertEquals(listOf("TimeLineTagsList", "TimeLineHeaderNew", "2001"), list.ids().take(3))
        assertEquals(listOf("2001", "1003"), list.ids().filter { it[0].isDigit() })
        tapItem(list, list.ids().indexOf("1003"), "card_newsitem_root")
        assertTrue(host.texts().contains("المنتخب يستعد لمباراة التصفيات"))
        host.back()

        // a timeline notification opens the tag's own screen
        host.launch(Intent(host.app, SplashActivity::class.java).putExtra("notification_type", "timeline")
            .putExtra("timeline_tag_id", "t1").putExtra("timeline_tag_title", "الانتخابات"))
        passErrorPages()
        val timeline = fragment(TimelineFragment::class.java)!!
        assertTrue(texts(timeline.requireView()).contains("الانتخابات"))
        assertEquals(listOf("1001", "1002", "2002", "1007"), timeline.list(R.id.timeline_fragment_rc).items().filterIsInstance<ContentData>().map { it.id })
        // Position 1 is the first timeline item below the header.
        tapItem(timeline.list(R.id.timeline_fragment_rc), 1, "item_timeline_root_cardView")
        assertTrue(host.texts().any { it.startsWith("فتحت اللجان أبوابها") })
    }

    /** A tag whose seven items fall on two days (four, then three), over two pages of five. */
    private fun twoDayTag() {
        val db = host.server.data()
        db.getAsJsonArray("tags").add(JsonParser.parseString("""{"id": "t9", "name": "الموازنة", "country": ""}"""))
        val day = (System.currentTimeMillis() / 1000 / 86400 - 3) * 86400
        for (i in 1..7) {
            val time = if (i <= 4) day + (20 - i) * 3600 else day - 86400 + (20 - i) * 3600
            db.getAsJsonArray("contents").add(JsonParser.parseString("""{"id": "90$i", "type": "article", "source": "104", "time": $time,
                "tags": ["t9"], "title": "بند $i في الموازنة", "body": "<p>تفاصيل.</p>",
                "featured_image": {"url": "https://img.elnevik.example/c/90$i.jpg", "is_video": false}, "source_url": "https://aleqt.example/news/90$i"}"""))
        }
    }

    @Test
    fun mostReadPagesKeepOneHeaderPerDay() {
        twoDayTag()
        openHome()
        host.tap("الأكثر قراءة")
        tapIn(mostRead().requireView(), "الموازنة")
        val list = mostRead().list(R.id.recycler_mostRead_content)
        scrollToEnd(list)
        // Page one holds 901 to 905, with 905 opening the second day under its own header; page
        // two, 906 and 907, adds no second header for that day.
        assertEquals(listOf("TimeLineTagsList", "TimeLineHeaderNew", "901", "902", "903", "904", "TimeLineHeaderNew", "905", "906", "907"), list.ids())
    }

    @Test
    fun timelineScreenPagesKeepOneHeaderPerDayAndBackGoesHome() {
        twoDayTag()
        openHome()
        host.launch(Intent(host.app, SplashActivity::class.java).putExtra("notification_type", "timeline")
            .putExtra("timeline_tag_id", "t9").putExtra("timeline_tag_title", "الموازنة"))
        passErrorPages()
        val list = fragment(TimelineFragment::class.java)!!.list(R.id.timeline_fragment_rc)
        scrollToEnd(list)
        // The timeline screen uses its own header type, TimeLineHeader, but keeps the same
        // one-header-per-day layout.
        assertEquals(listOf("TimeLineHeader", "901", "902", "903", "904", "TimeLineHeader", "905", "906", "907"), list.ids())
        // The screen's back icon returns to MainActivity.
        host.tap("timeline_fragment_back_imageView")
        assertTrue(host.activity is MainActivity)
    }
}
