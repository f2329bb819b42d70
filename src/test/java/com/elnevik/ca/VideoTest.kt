package com.elnevik.ca

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.ErrorHandlerActivity
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.contentList.ContentListFragment
import com.elnevik.ca.view.main.MainActivity
import com.elnevik.ca.view.video.VideoListActivity
import com.elnevik.ca.view.video.VideoTabsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private val host = AppHost()
    private val goals = "فيديو: أهداف مباراة الأمس" // 2001, YouTube, source 103 (sports)
    private val election = "فيديو: لقطات من يوم الانتخابات" // 2002, mp4, source 102 (politics)

    @After
    fun stop() = host.stop()

    /** First run following the sports source, past the three coach marks, on the video tab. */
    private fun videoTab() {
        host.start().onBoard("رياضة")
        repeat(3) { host.tap("img_home_coash") }
        host.tap("action_video")
    }

    /** The player opened on the sports video from the video tab. */
    private fun player() {
        videoTab()
        host.tap(goals)
    }

    private fun feed() = host.activity.findViewById<RecyclerView>(R.id.recyclerView)

    /** Taps the view with this id inside the feed's item at this position. */
    private fun tapItem(position: Int, id: Int) {
        feed().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        host.settle()
    }

    /** The ids (or item kinds) of the video tab's "my sources" list. */
    private fun mySourcesVideos() = ((host.activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<VideoTabsFragment>().first()
        .childFragmentManager.fragments.filterIsInstance<ContentListFragment>().first { it.contentCategory == "latestVideos" }
        .requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).adapter as GeneralListAdapter)
        .items.map { (it as? ContentData)?.id ?: it.javaClass.simpleName }

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView_toast_message)?.text?.toString()

    private fun contentIds() = host.server.data().getAsJsonArray("contents").map { it.asJsonObject["id"].asString }

    @Test
    fun videoTabListsFollowedAndCategoryVideosAndTheFeedPlaysWithItsActions() {
        videoTab()
        assertTrue(host.texts().contains(goals))
        assertFalse(host.texts().contains("المنتخب يستعد لمباراة التصفيات")) // the sports source's article
        host.tap("سياسة")
        assertTrue(host.texts().contains(election))

        host.tap(goals)
        assertTrue(host.activity is VideoListActivity)
        // the opened video first, then the related one; the opened one is fetched from its YouTube stream
        assertEquals(listOf(goals, election), host.texts().filter { it.startsWith("فيديو") })
        val cached = File(host.app.cacheDir, "video-cache").listFiles()!!.map { it.readText() }
        assertEquals(listOf("stream of content 2001: $goals"), cached)

        tapItem(0, R.id.linear_videoItem_save)
        assertTrue(RealmUtils.getInstance().isBookmarked("2001"))
        assertTrue(host.texts().contains("محفوظ"))

        tapItem(0, R.id.linear_videoItem_share)
        assertTrue(host.screen().contains("fragment: ShareBottomDialogFragment"))
        host.tap("txt_shareDialog_done")

        tapItem(0, R.id.img_videoItem_comment)
        assertTrue(host.texts().contains("هدف رائع"))
        host.back()

        tapItem(0, R.id.linear_videoItem_header)
        assertTrue(host.screen().contains("fragment: SourceProfileFragment"))
        assertEquals(listOf("يلا كورة", goals), host.texts().filter { it == "يلا كورة" || it == goals }.distinct())
    }

    @Test
    fun aYouTubeVideoWithoutAStreamIsReportedAndShownUnavailable() {
        host.server.data().getAsJsonArray("contents").map { it.asJsonObject }.first { it["id"].asString == "2001" }
            .getAsJsonObject("video").addProperty("removed", true) // taken down at YouTube
        player()
        // the server is told, and drops the video (the related list asked for at the same time may find it gone: debug page)
        if (host.activity is ErrorHandlerActivity) host.back()
        assertFalse(contentIds().contains("2001"))
        val first = feed().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.GONE, first.findViewById<View>(R.id.linear_videoItem_share).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.video_not_found).visibility)
    }

    @Test
    fun aYouTubeLinkWithoutAQueryShowsTheVideoUnavailable() {
        host.server.data().getAsJsonArray("contents").map { it.asJsonObject }.first { it["id"].asString == "2001" }
            .getAsJsonObject("video").addProperty("url", "https://youtu.be/dQw4w9WgXcQ") // a short link: no "v" parameter
        player()
        // reported as unavailable (the related list asked for at the same time may find it gone: debug page)
        if (host.activity is ErrorHandlerActivity) host.back()
        assertTrue(host.activity is VideoListActivity)
        assertTrue(host.texts().contains(goals))
        assertEquals(View.VISIBLE, feed().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.video_not_found).visibility)
    }

    @Test
    fun blockingARelatedVideosSourceDropsItButBlockingTheOpenedOnesClosesThePlayer() {
        player()
        tapItem(1, R.id.linear_block_item)
        host.tap("relative_block_source")
        assertTrue(RealmUtils.getInstance().isSourceBlocked("102"))
        assertEquals(listOf(goals), host.texts().filter { it.startsWith("فيديو") })

        tapItem(0, R.id.linear_block_item)
        host.tap("relative_block_source")
        assertTrue(host.activity is MainActivity)
        assertFalse(host.texts().contains(goals))
    }

    @Test
    fun aRefreshBeforeTodaysWeatherCardKeepsMySourcesVideosToVideos() {
        videoTab()
        host.tap("سياسة")
        host.tap(election)
        host.app.preferenceManager.writeToPreferences("is_waather_card_seend_today", false) // a new day: its weather card not seen yet
        // blocking the opened video's source closes the player and refreshes the lists
        tapItem(0, R.id.linear_block_item)
        host.tap("relative_block_source")
        assertEquals(listOf("2001"), mySourcesVideos())
    }

    @Test
    fun aSavedVideoGoneFromTheServerShowsNotFoundAndLeavesTheBookmarks() {
        player()
        tapItem(0, R.id.linear_videoItem_save)
        host.back()
        host.server.data().getAsJsonArray("contents").removeAll { it.asJsonObject["id"].asString == "2001" }
        host.tap(goals)
        if (host.activity is ErrorHandlerActivity) host.back()
        assertEquals(host.app.getString(R.string.message_video_not_found), toast())
        assertFalse(RealmUtils.getInstance().isBookmarked("2001"))
    }
}
