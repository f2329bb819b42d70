/*
 * Checks how data pushes become system notifications and what tapping them or their action buttons
 * opens. Each test starts the app, on-boards and clears the coach marks, then posts a push map
 * through host.push. shown() reads every notification from Robolectric's NotificationManager
 * shadow. titled() turns a title into an index in that list, -1 when absent; the tests pass that
 * index to tapNotification and also use -1 to assert that an action removed its notification. The
 * last three tests walk the notifications tab's explore flow, a daily-digest step and then a
 * breaking-news step. They check the FCM topics, the stored frequency preference and whether the
 * success message shows.
 */
package com.elnevik.ca

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.main.MainActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * Every notification the shadowed manager currently shows; a cancelled one drops out of this
     * list.
     */
    private fun shown(): List<Notification> =
        shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    /**
     * Matches the title extra exactly; indexOfFirst gives -1 when no notification has it, which
     * the tests assert after an action.
     */
    private fun titled(title: String) = shown().indexOfFirst { it.extras.getCharSequence(Notification.EXTRA_TITLE) == title }

    /** A breaking-news push about content 1004 with this action set, titled as given. */
    private fun pushBreaking(title: String, id: String, actions: String = "breaking_v1_3btn") = host.push(mapOf(
        "notification_type" to "content", "content_id" to "1004", "content_type" to "article",
        "title" to title, "desc" to "ارتفع سعر برميل النفط", "action_type" to actions, "notif_id" to id))

    @Test
    fun dataPushShowsANotificationWhoseTapOpensTheContent() {
        host.start().onBoard().pastCoachMarks()
        pushBreaking("عاجل", "77")
        // single() fails unless exactly one notification is shown, so the push produced one and
        // only one.
        val notification = shown().single()
        assertEquals("ارتفع سعر برميل النفط", notification.extras.getCharSequence(Notification.EXTRA_TEXT))
        // The three-button action set yields settings, less and more in that order; indexes 0, 1
        // and 2 in the later tapNotification calls follow this order.
        assertEquals(listOf(R.string.notification_settings_edit, R.string.less_notification, R.string.more_notification).map { string(it) },
            notification.actions.map { it.title.toString() })

        // Taps the body of notification 0; the debug error page from the content load is passed
        // before checking the details screen.
        host.tapNotification(0)
        host.pastDebugError()
        assertTrue(host.activity is DetailsActivity && host.shows("ContentDetailsFragment"))
        assertTrue(host.texts().contains("ارتفاع أسعار النفط في الأسواق العالمية"))
    }

    @Test
    fun notificationActionsSettingsNotUsefulAndMore() {
        host.start().onBoard().pastCoachMarks()
        pushBreaking("أقل", "81")
        // Action index 1 is "less", the not-useful button.
        host.tapNotification(titled("أقل"), 1)
        // not useful: the notification goes, nothing opens
        assertEquals(-1, titled("أقل"))
        assertTrue(host.activity is MainActivity && host.shows("HomeFragment"))

        pushBreaking("أكثر", "82")
        // Action index 2 is "more", which opens the content and removes the notification.
        host.tapNotification(titled("أكثر"), 2)
        host.pastDebugError()
        assertEquals(-1, titled("أكثر"))
        assertTrue(host.shows("ContentDetailsFragment") && host.texts().contains("ارتفاع أسعار النفط في الأسواق العالمية"))

        // The one-button set leaves only the settings action, checked on the next line.
        pushBreaking("إعدادات", "83", "breaking_v1_1btn")
        assertEquals(listOf(string(R.string.notification_settings_edit)), shown()[titled("إعدادات")].actions.map { it.title.toString() })
        // Action 0 is settings; the check below expects DetailsActivity at the top of the screen
        // dump, in a task of its own.
        host.tapNotification(titled("إعدادات"), 0)
        // the settings open in a task of their own
        assertTrue(host.screen().startsWith("activity: DetailsActivity\n") && host.shows("NotificationSettingsFragment"))
        assertEquals(-1, titled("إعدادات"))
    }

    @Test
    fun tapOpensTheScreenOfTheNotificationTypeAndAPushWithoutDataShowsNothing() {
        host.start().onBoard().pastCoachMarks()
        // A push with only notification.* keys and no data keys shows nothing.
        host.push(mapOf("notification.title" to "بلا بيانات", "notification.body" to "نص"))
        assertTrue(shown().isEmpty())

        // The tag id and title travel as extras; the timeline screen opened by the tap shows that
        // title.
        host.push(mapOf("notification_type" to "timeline", "timeline_tag_id" to "t1", "timeline_tag_title" to "الانتخابات",
            "title" to "خط زمني", "desc" to "تطورات الانتخابات", "notif_id" to "91"))
        host.tapNotification(titled("خط زمني"))
        host.pastDebugError()
        assertTrue(host.shows("TimelineFragment") && host.texts().contains("الانتخابات"))

        // This push has no notif_id and still shows, since titled() finds it.
        host.push(mapOf("notification_type" to "video", "title" to "فيديو", "desc" to "أهداف المباراة"))
        host.tapNotification(titled("فيديو"))
        host.pastDebugError()
        // A video push opens MainActivity on the video tab, with home not on screen.
        assertTrue(host.activity is MainActivity && host.shows("VideoTabsFragment") && !host.shows("HomeFragment"))

        // breaking news opens home over the tabs, which stay at hand
        host.push(mapOf("notification_type" to "breaking", "title" to "عاجل", "desc" to "بدء التصويت", "notif_id" to "92"))
        host.tapNotification(titled("عاجل"))
        host.pastDebugError()
        assertTrue(host.activity is MainActivity && host.shows("HomeFragment"))
        // After the breaking-news tap, the bottom tabs still work: interests lists the followed
        // source.
        host.tap("action_interests")
        assertTrue(host.shows("FollowedSourcesFragment") && host.texts().contains("الأهرام"))
    }

    @Test
    fun exploreNotificationsFlowEnablesBothAndTheTabListsTheNotifications() {
        host.start().onBoard().pastCoachMarks()
        host.tap("action_notifications")
        assertTrue(host.shows("ExploreNotificationsFlowFragment"))
        // The explore flow: daily digest first, then breaking news, each with an enable and a skip
        // button.
        host.tap("btn_exploreNotificationsFlow_explore")
        assertTrue(host.shows("MowjazDailyNotificationsFragment"))
        // Choosing morning is what puts daily_mowjaz_morning among the topics checked below.
        host.tap("mowjazDailyNotificationsFragmentMorningRadioButton")
        host.tap("mowjazDailyNotificationsFragmentEnableBtn")
        assertTrue(host.shows("BreakingNotificationsFragment"))
        host.tap("breakingNotificationsFragmentNumberOfNotificationRelativeLayout")
        // The "less" choice in the count dialog is stored as "low" under
        // BreakingNotificationsFrequency.
        host.tap("notificationNumberDialog_lessRadioButton")
        host.tap("notificationNumberDialog_saveTextView")
        host.tap("breakingNotificationsFragmentEnableBtn")

        // back on the tab: the success message over the list of the user's notifications
        assertTrue(host.activity is MainActivity && host.shows("UserNotificationsListFragment"))
        // The success message and the user's notification list are on screen together.
        assertTrue(host.texts().containsAll(listOf("تم تفعيل الإشعارات بنجاح", "بدء التصويت في الانتخابات البرلمانية", "فيديو: أهداف مباراة الأمس")))
        assertTrue(FirebaseMessaging.getInstance().topics.contains("daily_mowjaz_morning"))
        assertEquals("low", host.prefs.getStringPreferences("BreakingNotificationsFrequency"))
        // OK dismisses the message and leaves the list.
        host.tap("btn_userNotifications_successOk")
        assertFalse(host.texts().contains("تم تفعيل الإشعارات بنجاح"))
        assertTrue(host.texts().contains("ارتفاع أسعار النفط في الأسواق العالمية"))

        // A list row opens the content details.
        host.tap("بدء التصويت في الانتخابات البرلمانية")
        assertTrue(host.shows("ContentDetailsFragment"))
        host.back()
        // explored once: the tab opens the list from now on
        host.tap("action_home")
        host.tap("action_notifications")
        assertTrue(host.shows("UserNotificationsListFragment"))
    }

    @Test
    fun skippingBothStepsListsWithoutSuccessAndSubscribesNothing() {
        host.start().onBoard().pastCoachMarks()
        host.tap("action_notifications")
        host.tap("btn_exploreNotificationsFlow_explore")
        // Skipping both steps subscribes to no daily_mowjaz topic and shows no success message.
        host.tap("mowjazDailyNotificationsFragmentSkipBtn")
        host.tap("breakingNotificationsFragmentSkipBtn")
        assertTrue(host.shows("UserNotificationsListFragment"))
        assertFalse(host.texts().contains("تم تفعيل الإشعارات بنجاح"))
        assertTrue(host.texts().contains("بدء التصويت في الانتخابات البرلمانية"))
        assertTrue(FirebaseMessaging.getInstance().topics.none { it.startsWith("daily_mowjaz") })
    }

    @Test
    fun skippingBreakingAfterEnablingTheDailyDigestStillShowsSuccess() {
        host.start().onBoard().pastCoachMarks()
        host.tap("action_notifications")
        host.tap("btn_exploreNotificationsFlow_explore")
        // No time is picked here; the topic checked below is the evening one.
        host.tap("mowjazDailyNotificationsFragmentEnableBtn")
        host.tap("breakingNotificationsFragmentSkipBtn")
        // One enabled step is enough for the success message, even with breaking news skipped.
        assertTrue(host.texts().contains("تم تفعيل الإشعارات بنجاح"))
        assertTrue(FirebaseMessaging.getInstance().topics.contains("daily_mowjaz_evening"))
    }
}
