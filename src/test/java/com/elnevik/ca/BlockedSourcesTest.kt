/*
 * Drives the app under Robolectric through an AppHost to check source blocking end to end. A
 * source blocked from the first home card's options sheet hides that card, appears in the blocked
 * list, and is restored either by recovering it or by the card's undo. Each test starts the host
 * itself, and the After hook stops it.
 */
package com.elnevik.ca

import com.elnevik.ca.common.OptionsBottomDialogFragment
import com.elnevik.ca.data.Realm.RealmUtils
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Blocked sources: blocking from a card's options sheet, the list (BlockedSourcesFragment from the account tab) and recovering. */
@RunWith(RobolectricTestRunner::class)
class BlockedSourcesTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * The first home card's title. Whether it appears in host.texts() is how the tests tell
     * whether that card, and so its source, is shown.
     */
    private val title = "بدء التصويت في الانتخابات البرلمانية"

    private fun blockFirstHomeCard() {
        host.start().onBoard()
        host.tap("linear_block_item")
        host.tap("relative_block_source")
    }

    private fun openBlockedSources() {
        // Taps img_home_coash three times before the account tab, as the bookmark and comment
        // paths in the other tests also do.
        repeat(3) { host.tap("img_home_coash") }
        host.tap("action_account")
        host.tap("relative_account_blockedSources")
    }

    @Test
    fun aSourceBlockedFromACardIsListedAndRecovered() {
        blockFirstHomeCard()
        assertTrue(host.texts().contains("تم حظر هذا المصدر"))
        assertFalse(host.texts().contains(title))

        openBlockedSources()
        assertTrue(host.texts().contains("الأهرام"))
        host.tap("btn_recover_blocked_source")
        assertTrue(host.texts().contains("لا توجد مصادر محظورة"))

        host.back()
        host.tap("action_home")
        assertTrue(host.texts().contains(title))
    }

    @Test
    fun undoOnTheCardUnblocksTheSource() {
        blockFirstHomeCard()
        host.tap("btn_undo_block")
        assertTrue(host.texts().contains(title))
        // Checks the stored state as well as the UI: after undo, Realm must no longer report
        // source 101 as blocked.
        assertFalse(RealmUtils.getInstance().isSourceBlocked("101"))

        openBlockedSources()
        assertTrue(host.texts().contains("لا توجد مصادر محظورة"))
    }

    @Test
    fun anOptionsSheetTheSystemRecreatesAfterTheProcessWasKilledCloses() {
        host.start().onBoard()
        host.tap("linear_block_item")
        host.recreateAfterKill {
            // Clears the static fields source and optionsListener by reflection, as if the process
            // had died and they were never set again; set(null, null) only works because they are
            // static. The recreated sheet must then close instead of showing its block row, and
            // the home card must stay.
            listOf("source", "optionsListener").forEach { OptionsBottomDialogFragment::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        }
        assertNull(host.find("relative_block_source"))
        assertTrue(host.texts().contains(title))
    }
}
