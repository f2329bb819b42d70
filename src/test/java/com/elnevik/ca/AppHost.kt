package com.elnevik.ca

import android.app.Activity
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.core.app.JobIntentService
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.FCM.MyFireBaseMessagingService
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import kotlin.system.exitProcess

/**
 * The host's part of running the app under Robolectric, as a phone would: the launcher intent,
 * the main looper, started and finished activities, enqueued jobs, pushes and the user's touches.
 * Used by the start command (main below) and by the tests.
 */
class AppHost {
    val app get() = RuntimeEnvironment.getApplication() as CaApplication
    val server = StubServer()
    private class Entry(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int)
    private val stack = ArrayList<Entry>()
    val activity: Activity get() = stack.last().controller.get()
    private var lastToast: android.widget.Toast? = null
    // Rx tasks scheduled since the last look, and those running now (a request waiting on the server)
    private val rxScheduled = AtomicInteger()
    private val rxRunning = AtomicInteger()

    init {
        RxJavaPlugins.setScheduleHandler { task ->
            rxScheduled.incrementAndGet()
            Runnable { rxRunning.incrementAndGet(); try { task.run() } finally { rxRunning.decrementAndGet() } }
        }
        // JobIntentService keeps, per service, the JobScheduler of the first Application of the process: forget it
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // the topics the messaging stand-in keeps belong to the device: each AppHost is a new one
        com.google.firebase.messaging.FirebaseMessaging::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        DeviceGeocoder.places.clear()
    }

    /** Intents the app sent to other apps (share targets, browser), oldest first. */
    val sent = ArrayList<Intent>()

    /** Starts the server stand-in, points the app's server setting at it and sends the launcher intent (or this one, e.g. a link's). */
    fun start(intent: Intent? = null): AppHost {
        app.preferenceManager.writeToPreferences("BaseUrl", server.start())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "host-device-1")
        return launch(intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The first run's on-boarding: follows the first source of a category and saves, reaching MainActivity. */
    fun onBoard(category: String = "سياسة"): AppHost {
        pastDebugError()
        tap(category)
        tap("containerSubscribe")
        back()
        tap("btn_categories_save")
        return this
    }

    /** Leaves the debug build's error page (ErrorHandlerActivity) when it is on top. */
    fun pastDebugError(): AppHost {
        if (activity is com.elnevik.ca.common.ErrorHandlerActivity) back()
        return this
    }

    /** Closes every activity and sends the launcher intent again, in the same process. */
    fun relaunch(): AppHost {
        close()
        return launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** The system's recreation of the top activity from its saved state once the process was killed; forget() clears what the killed process held. */
    fun recreateAfterKill(forget: () -> Unit): AppHost {
        val top = stack.removeAt(stack.size - 1)
        val state = android.os.Bundle()
        top.controller.pause().saveInstanceState(state).stop().destroy()
        forget()
        stack.add(Entry(Robolectric.buildActivity(top.controller.get().javaClass, top.intent).setup(state), top.intent, top.requestCode))
        settle()
        return this
    }

    /** Sends an intent to an activity of the app (the launcher's, a deep link's) and settles. */
    fun launch(intent: Intent): AppHost {
        open(intent, -1)
        settle()
        return this
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(intent: Intent, requestCode: Int) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo
            .let { android.content.ComponentName(it.packageName, it.name) }
        val type = Class.forName(component.className) as Class<Activity>
        val clear = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        stack.lastOrNull()?.controller?.pause()
        val controller = Robolectric.buildActivity(type, intent.setComponent(component)).setup()
        if (clear) while (stack.isNotEmpty()) stack.removeAt(0).controller.stop().destroy()
        else stack.lastOrNull()?.controller?.stop()
        stack.add(Entry(controller, intent, requestCode))
    }

    /** Runs the main looper, the started activities, the enqueued jobs and the Rx work until the screen stops changing and the server is not asked. */
    fun settle(rounds: Int = 400) {
        var quiet = 0
        var last = ""
        var answered = server.answered()
        for (i in 0 until rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            val asked = server.answered()
            val moved = route() or runJobs() or (asked != answered)
            answered = asked
            Thread.sleep(15)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            val now = snapshot()
            val working = rxScheduled.getAndSet(0) > 0 || rxRunning.get() > 0
            quiet = if (moved || working || now != last) 0 else quiet + 1
            last = now
            if (quiet >= 12) return
        }
    }

    /** Follows the app's startActivity and finish calls, as the system would. */
    private fun route(): Boolean {
        var moved = false
        while (true) {
            val top = stack.lastOrNull()
            // what an activity or, with none open, the application (a notification's PendingIntent) started
            val started = shadowOf(app).nextStartedActivityForResult
            if (started != null) {
                if (started.intent.component?.packageName.let { it == null || it == app.packageName } &&
                    app.packageManager.resolveActivity(started.intent, 0) != null) open(started.intent, started.requestCode)
                else sent.add(started.intent)
                moved = true
                continue
            }
            if (top == null) break
            // the task went to the background (home's double back): the host closes it, as a device short of memory does
            if (shadowOf(top.controller.get()).isTaskMovedToBack) { close(); return true }
            val hidden = stack.dropLast(1).filter { it.controller.get().isFinishing }
            hidden.forEach { stack.remove(it); it.controller.destroy() }
            if (!top.controller.get().isFinishing) break
            val finished = stack.removeAt(stack.size - 1)
            val result = shadowOf(finished.controller.get())
            finished.controller.pause().stop().destroy()
            val below = stack.lastOrNull() ?: break
            if (finished.requestCode >= 0)
                shadowOf(below.controller.get()).receiveResult(finished.intent, result.resultCode, result.resultIntent)
            below.controller.restart().resume()
            moved = true
        }
        return moved
    }

    /** Runs the JobIntentService work the app enqueued, on a worker thread as the system does. */
    private fun runJobs(): Boolean {
        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val jobs = scheduler.allPendingJobs
        for (job in jobs) {
            scheduler.cancel(job.id)
            val service = Robolectric.buildService(Class.forName(job.service.className) as Class<JobIntentService>)
                .create().get()
            val work = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            work.isAccessible = true
            val worker = Thread { work.invoke(service, Intent()) }
            worker.start()
            // The main looper keeps running meanwhile, as on a device: the work may wait for its callbacks.
            while (worker.isAlive) {
                shadowOf(Looper.getMainLooper()).idle()
                worker.join(10)
            }
            shadowOf(Looper.getMainLooper()).idle()
            service.onDestroy()
        }
        return jobs.isNotEmpty()
    }

    /** Delivers a push with this data to the app's messaging service, as FCM would. */
    fun push(data: Map<String, String>) {
        val extras = Bundle()
        data.forEach { (k, v) -> extras.putString(k, v) }
        Robolectric.buildService(MyFireBaseMessagingService::class.java, Intent().putExtras(extras)).create().startCommand(0, 1)
        settle()
    }

    /** Taps a shown notification (or one of its actions), as the user would in the shade. */
    fun tapNotification(index: Int, action: Int = -1) {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications[index]
        (if (action < 0) notification.contentIntent else notification.actions[action].actionIntent).send()
        settle()
    }

    private fun roots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<*>
        val all = views.filterIsInstance<View>()
        val top = all.indexOf(activity.window.decorView)
        return all.filterIndexed { i, v -> (i >= top || owner(v) === activity) && v.isShown }.reversed()
    }

    /** The activity a window belongs to (a dialog shown while its activity starts comes before the activity's own window). */
    private fun owner(root: View): Activity? {
        var context = runCatching { (root.javaClass.getDeclaredField("mWindow").apply { isAccessible = true }.get(root) as android.view.Window).context }
            .getOrDefault(root.context)
        while (context is android.content.ContextWrapper && context !is Activity) context = context.baseContext
        return context as? Activity
    }

    private fun walk(view: View, each: (View) -> Unit) {
        if (!view.isShown) return
        each(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), each)
    }

    private fun idName(view: View) =
        if (view.id <= 0) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun firstText(view: View): String? {
        var text: String? = null
        walk(view) { if (text == null && it is TextView && it.text.isNotBlank()) text = "\"${it.text}\"" }
        return text
    }

    fun texts(): List<String> {
        val out = ArrayList<String>()
        roots().forEach { root -> walk(root) { if (it is TextView && it.text.isNotBlank()) out.add(it.text.toString()) } }
        return out
    }

    private fun fragments(): List<String> {
        val out = ArrayList<String>()
        fun visit(fragments: List<Fragment>) = fragments.filter { it.isVisible }.forEach {
            out.add(it.javaClass.simpleName)
            out.addAll(it.childFragmentManager.fragments.filter { c -> c.isVisible }.map { c -> "  " + c.javaClass.simpleName })
        }
        (activity as? FragmentActivity)?.let { visit(it.supportFragmentManager.fragments) }
        return out
    }

    private fun snapshot() = if (stack.isEmpty()) "" else activity.javaClass.name + fragments() + texts()

    /** The current screen: activity, visible fragments, visible texts, clickable ids, new toast, notifications, newly sent intents. */
    fun screen(): String {
        if (stack.isEmpty()) return "activity: (none, the app is closed)\n" + sentLines()
        val sb = StringBuilder("activity: ${stack.joinToString(" > ") { it.controller.get().javaClass.simpleName }}\n")
        fragments().forEach { sb.append("fragment: $it\n") }
        texts().forEach { sb.append("text: $it\n") }
        val clickable = LinkedHashSet<String>()
        roots().forEach { root -> walk(root) { v -> if (v.hasOnClickListeners() || v is EditText || v is CompoundButton) (idName(v) ?: firstText(v))?.let { clickable.add(it) } } }
        sb.append("clickable: ${clickable.joinToString(" ")}\n")
        ShadowToast.getLatestToast()?.let { if (it !== lastToast) sb.append("toast: ${ShadowToast.getTextOfLatestToast() ?: toast()}\n"); lastToast = it }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(manager).allNotifications.forEachIndexed { i, n ->
            sb.append("notification $i: ${n.extras.getCharSequence("android.title")} (${n.actions?.size ?: 0} actions)\n")
        }
        return sb.append(sentLines()).toString()
    }

    private var shownSent = 0

    /** A line for each intent sent to another app since the last screen: action, package or data, text; a chooser's inner intent after ">". */
    private fun sentLines(): String {
        fun describe(i: Intent): String = listOfNotNull(i.action, i.`package` ?: i.component?.packageName ?: i.dataString,
            i.getStringExtra(Intent.EXTRA_TEXT)?.let { "text: " + it.replace("\n", "\\n") }).joinToString(" ") +
            (i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.let { " > " + describe(it) } ?: "")
        return sent.drop(shownSent).joinToString("") { "sent: ${describe(it)}\n" }.also { shownSent = sent.size }
    }

    fun find(target: String): View? {
        for (root in roots()) {
            var found: View? = null
            walk(root) { v -> if (found == null && (idName(v) == target || (v is TextView && v.text.toString() == target))) found = v }
            if (found != null) return found
        }
        return null
    }

    /** Taps the view with this id name or text (or its nearest clickable parent), quickly this many times. */
    fun tap(target: String, times: Int = 1): Boolean {
        var view = find(target) ?: throw IllegalStateException("not found: $target")
        while (!view.hasOnClickListeners() && view !is CompoundButton && view.parent is View) view = view.parent as View
        repeat(times) { view.performClick() }
        settle()
        return true
    }

    /** Scrolls the list with this id name to its end, as the user's swipe would. */
    fun scroll(id: String): Boolean {
        val list = find(id) as? RecyclerView ?: throw IllegalStateException("not found: $id")
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settle()
        return true
    }

    /** Opens a link as the system would, by the manifest's filters. */
    fun link(url: String) = launch(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))

    /** Gives the device a position (its last known and a new fix) and the country its geocoder names for it. */
    fun locate(latitude: Double, longitude: Double, country: String) {
        DeviceGeocoder.places.add(Address(java.util.Locale.ROOT).also { it.latitude = latitude; it.longitude = longitude; it.countryCode = country })
        val fix = Location(LocationManager.GPS_PROVIDER).also { it.latitude = latitude; it.longitude = longitude; it.time = System.currentTimeMillis() }
        val manager = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        manager.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix)
        manager.simulateLocation(fix)
        settle()
    }

    /** Types text into the field with this id name. */
    fun type(id: String, text: String): Boolean {
        val field = find(id) as? EditText ?: throw IllegalStateException("not found: $id")
        field.setText(text)
        field.onEditorAction(field.imeOptions and android.view.inputmethod.EditorInfo.IME_MASK_ACTION)
        settle()
        return true
    }

    /** Answers the system's permission request of the top activity, as the user would. */
    fun answerPermissions(grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission
        if (grant) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        settle()
    }

    /** Presses back, quickly this many times. */
    fun back(times: Int = 1) {
        repeat(times) { activity.onBackPressed() }
        settle()
    }

    private fun close() {
        while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
    }

    fun stop() {
        close()
        server.stop()
    }

    /** The start command's session: one JUnit run so that Robolectric hosts the app. */
    @RunWith(RobolectricTestRunner::class)
    class Session {
        @Test
        fun run() {
            val host = AppHost()
            // a network the server's IP lookup cannot place: the start falls back to GPS
            if (System.getenv("DEVICE_IP_UNKNOWN") != null) host.server.data().getAsJsonObject("ip").remove("127.0.0.1")
            // the share targets a phone has: WhatsApp, Messenger, Facebook
            for (target in listOf("com.whatsapp", "com.facebook.orca", "com.facebook.katana"))
                shadowOf(host.app.packageManager).installPackage(PackageInfo().apply { packageName = target })
            host.start()
            println(host.screen())
            val input = System.`in`.bufferedReader()
            while (true) {
                print("> ")
                val line = input.readLine()?.trim() ?: break
                val words = line.split(" ")
                val ok = try { when (words[0]) {
                    "tap" -> words.last().toIntOrNull()?.takeIf { words.size > 2 }
                        ?.let { host.tap(line.substringAfter(" ").substringBeforeLast(" "), it) } ?: host.tap(line.substringAfter(" "))
                    "scroll" -> host.scroll(words[1])
                    "link" -> { host.link(words[1]); true }
                    "location" -> { host.locate(words[1].toDouble(), words[2].toDouble(), words[3]); true }
                    "type" -> host.type(words[1], line.substringAfter(words[1]).trim())
                    "back" -> { host.back(words.getOrNull(1)?.toInt() ?: 1); true }
                    "relaunch" -> { host.relaunch(); true }
                    "allow", "deny" -> {
                        // the device's position when none was given: Cairo
                        if (words[0] == "allow" && DeviceGeocoder.places.isEmpty()) host.locate(30.0444, 31.2357, "EG")
                        host.answerPermissions(words[0] == "allow"); true
                    }
                    "google" -> { host.signInWithGoogle(words.drop(2).joinToString(" "), words[1]); true }
                    "facebook" -> { host.signInWithFacebook(words.drop(2).joinToString(" "), words[1]); true }
                    "push" -> { host.push(words.drop(1).associate { it.substringBefore("=") to it.substringAfter("=") }); true }
                    "notification" -> { host.tapNotification(words[1].toInt(), words.getOrNull(2)?.toInt() ?: -1); true }
                    "screen", "" -> true
                    "quit" -> break
                    else -> { println("commands: tap <id|text> [times], type <id> <text>, scroll <list id>, back [times], relaunch, link <url>, location <lat> <lon> <country code>, allow|deny (a permission request), google <code> <name> (answers the Google sign-in), facebook <token> <name> (answers the Facebook login), push k=v ..., notification <n> [action], screen, quit"); false }
                } } catch (e: IllegalStateException) { false }
                if (!ok) println("not found: $line")
                println(host.screen())
            }
            host.stop()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(Session::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/** The device's geocoder: names the country of the positions the host gave (AppHost.locate). */
@Implements(Geocoder::class)
class DeviceGeocoder {
    @Implementation
    protected fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        places.filter { it.latitude == latitude && it.longitude == longitude }.take(maxResults)

    companion object {
        val places = ArrayList<Address>()
    }
}
