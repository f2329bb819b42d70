/*
 * Drives the share sheet and the details screen's share icons through AppHost under Robolectric,
 * and checks what leaves the app: the copied link, the toasts, and the intents collected in
 * host.sent. Most tests start the app, on-board, tap past the three home coach marks, then open
 * the sheet from a news item's share control. Links are checked by their host and query
 * parameters, and one copied link is launched back into the app to close the loop. Installed
 * target apps are faked by adding package entries to the shadow package manager before start.
 */
package com.elnevik.ca

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.widget.TextView
import com.elnevik.ca.common.ErrorHandlerActivity
import com.elnevik.ca.view.main.MainActivity
import com.elnevik.ca.view.video.VideoListActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host, which stop() ends
     * after the test.
     */
    private val host = AppHost()
    /**
     * The shared text is expected to start with this title, and the link is expected to carry it
     * as $og_title.
     */
    private val election = "بدء التصويت في الانتخابات البرلمانية" // 1001, the politics source's latest

    @After
    fun stop() = host.stop()

    /**
     * The null-safe chain gives null when no toast was shown or its view lacks the message id. The
     * assertEquals against a string then fails instead of throwing.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView_toast_message)?.text?.toString()

    /**
     * primaryClip!! throws if nothing was copied. Only the clip's first item is read.
     */
    private fun clipboard() = (host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    private fun openSheet() = host.tap("linear_newsitem_share")

    @Test
    fun theSheetCopiesTheContentsLinkWhichOpensTheContent() {
        host.start().onBoard()
        // The first-run coach marks take the first three taps, so the news item's share control
        // can be reached after them.
        repeat(3) { host.tap("img_home_coash") }
        openSheet()
        host.tap("linear_share_copyLink")
        assertEquals(host.app.getString(R.string.link_coppied), toast())
        val link = Uri.parse(clipboard())
        assertEquals("share.example", link.host)
        // The three query keys are mapped to their values in order, so a single assertEquals
        // checks them all. The backslash stops Kotlin from reading $og_title as a template.
        assertEquals(listOf("content", "1001", election), listOf("share_type", "content_id", "\$og_title").map { link.getQueryParameter(it) })

        // a friend's tap on the link opens the same item
        host.launch(Intent(Intent.ACTION_VIEW, link))
        // In the debug build an error page can sit on top. Backing out of it shows the screen that
        // the link opened.
        if (host.activity is ErrorHandlerActivity) host.back()
        assertTrue(host.screen().contains("fragment: ContentDetailsFragment"))
        assertTrue(host.texts().contains(election))
    }

    @Test
    fun aSharedVideosLinkOpensItsPlayerOnAFreshInstallAndBackGoesHome() {
        // The app is started straight from a VIEW intent rather than the launcher, with no
        // on-boarding done: a fresh install.
        host.start(Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/?share_type=content&content_type=video&content_id=2001")))
        if (host.activity is ErrorHandlerActivity) host.back()
        assertTrue(host.activity is VideoListActivity)
        assertTrue(host.texts().contains("فيديو: أهداف مباراة الأمس"))
        host.back()
        // Back from the player goes to home instead of closing the app.
        assertTrue(host.activity is MainActivity)
    }

    @Test
    fun targetsNotInstalledShowTheAppsMessages() {
        host.start().onBoard()
        repeat(3) { host.tap("img_home_coash") }
        shadowOf(host.app).checkActivities(true) // as on a phone: an intent no app takes is refused
        for ((target, message) in listOf(
            "linear_share_whatsapp" to R.string.message_whatsapp_not_exists,
            "linear_share_messenger" to R.string.no_messenger_installed_message,
            "linear_share_textMessage" to R.string.messageapp_not_exists)) {
            openSheet()
            host.tap(target)
            assertEquals(host.app.getString(message), toast())
            // The WhatsApp and Messenger failures close the sheet. The SMS one leaves it open, so
            // it is dismissed only when present, and the next openSheet starts from a closed
            // sheet.
            if (host.find("txt_shareDialog_done") != null) host.tap("txt_shareDialog_done") // the SMS one stays open
        }
        // No intent was recorded, because every refused target only toasted.
        assertTrue(host.sent.isEmpty())
    }

    @Test
    fun installedTargetsGetTheTitleAndLinkAndTheSheetCloses() {
        // Only these three packages are installed, so Twitter has no app and takes its web
        // fallback below.
        for (app in listOf("com.whatsapp", "com.facebook.orca", "com.facebook.katana"))
            shadowOf(host.app.packageManager).installPackage(PackageInfo().apply { packageName = app })
        host.start().onBoard()
        repeat(3) { host.tap("img_home_coash") }
        // host.sent gets one intent per target in this order, so indices 0 to 4 below stand for
        // WhatsApp, Messenger, Facebook, Twitter and the chooser.
        for (target in listOf("linear_share_whatsapp", "linear_share_messenger", "linear_share_facebook", "linear_share_twitter", "linear_share_more")) {
            openSheet()
            host.tap(target)
            assertFalse(host.screen().contains("ShareBottomDialogFragment"))
        }
        // The last intent is the chooser. Its wrapped intent's EXTRA_TEXT is the bare link, which
        // the direct targets must end with.
        val link = host.sent.last().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals("1001", Uri.parse(link).getQueryParameter("content_id"))
        assertEquals(listOf("com.whatsapp", "com.facebook.orca", "com.facebook.katana"), host.sent.take(3).map { it.`package` })
        for (sent in host.sent.take(3)) {
            val text = sent.getStringExtra(Intent.EXTRA_TEXT)!!
            // Direct targets get the title, a blank line, then the link.
            assertTrue(text.startsWith(election) && text.endsWith("\n\n$link"))
        }
        // no Twitter app: its web page, the same text in the query
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=" + java.net.URLEncoder.encode(host.sent[0].getStringExtra(Intent.EXTRA_TEXT), "UTF-8")), host.sent[3].data)
        assertEquals(Intent.ACTION_CHOOSER, host.sent[4].action)
    }

    @Test
    fun theDetailsShareIconsSendWhatTheSheetsTargetsSend() {
        for (app in listOf("com.whatsapp", "com.facebook.katana"))
            shadowOf(host.app.packageManager).installPackage(PackageInfo().apply { packageName = app })
        // pastCoachMarks replaces the three coach-mark taps used above.
        host.start().onBoard().pastCoachMarks()
        host.tap("card_newsitem_root")
        // The four icons send first, then the four sheet targets in the same target order.
        // host.sent therefore holds two runs of four intents that can be compared pairwise.
        listOf("facebook", "twitter", "whatsapp", "shareMore").forEach { host.tap("img_contentdetails_$it") }
        listOf("facebook", "twitter", "whatsapp", "more").forEach { host.tap("fab_contentdetails_share"); host.tap("linear_share_$it") }
        // Intent has no value equality, so each intent is reduced to a list of the fields that
        // matter, which compares by value.
        fun seen(i: Intent) = listOf(i.action, i.`package`, i.data, i.getStringExtra(Intent.EXTRA_TEXT), i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(host.sent.takeLast(4).map(::seen), host.sent.dropLast(4).map(::seen))
    }
}
