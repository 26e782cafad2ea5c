package testing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandInServer
import java.io.Closeable
import java.time.Duration

/**
 * Starts the stand-in server and points the app's server settings at it. Call it before Robolectric creates the
 * application (in a @BeforeClass), since the app reads the settings when it builds its clients.
 */
fun startStandIn(): StandInServer = StandInServer.start().also { server ->
    server.installDefaultTrust()
    System.setProperty("tvapi.endpoint", server.tvApiUrl)
    for (name in listOf("idx.url", "sso.url", "msisdn.url")) System.setProperty(name, server.sapiUrl)
}

/**
 * Runs the app under Robolectric the way Android would from the launcher: it launches the launcher activity from
 * the manifest and then starts each activity the app starts, hands results back to the activity that asked for
 * them, and reports each screen it reaches.
 */
class AppDriver(val server: StandInServer) : Closeable {

    private class Running(val controller: ActivityController<out Activity>, val requestCode: Int)

    private val stack = ArrayList<Running>()
    private var providersCreated = false
    private var lastScreen: String? = null

    /** Called with the description and the activity of each new screen, once it has settled. */
    var onScreen: (String, Activity) -> Unit = { _, _ -> }

    val app: Application get() = ApplicationProvider.getApplicationContext()

    val top: Activity? get() = stack.lastOrNull()?.controller?.get()

    fun launch(): Activity {
        // Android creates the manifest's providers when the process starts; Robolectric leaves them to the host.
        // androidx.startup's provider starts ProcessLifecycleOwner, whose resume event makes the tabs load.
        if (!providersCreated) Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        providersCreated = true
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent, -1)
        return top!!
    }

    /** Opens [intent] over what is running, as a tapped link or notification does. */
    fun open(intent: Intent) = start(intent, -1)

    /** Follows the app's sign-in link and signs in with a stand-in user's e-mail and password. */
    fun signIn(email: String = "anna@example.com", password: String = "anna1234") {
        open(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("${app.getString(nl.wellaria.hdaustria.R.string.deep_link_scheme)}://app/page/login"))
            .setPackage(app.packageName))
        // The form shows its fields one after the other: sign in once both are there.
        check(runUntil(60) {
            // The app's own prompt for signed-out users (the older sign-in host) may come first: the user closes it.
            if (top is app.norvator.tv.norvator.login.LoginActivity) top!!.onBackPressed()
            allViews(top!!.window.decorView).count { it is android.widget.EditText && it.isShown } >= 2
        }) { "no sign-in form on ${describe()}" }
        fill(email, password)
        tap("Sign in")
    }

    /**
     * Runs the app until [condition] holds; false if it never did. [seconds] is what an idle machine takes at most:
     * a machine busy with other work runs the app, its server and Robolectric several times slower, so a wait that a
     * passing run expects to end gets [PATIENCE] times that. A wait that [lapses] by design, and then goes on, keeps
     * [seconds]. A passing wait ends as soon as its condition holds.
     */
    fun runUntil(seconds: Int = 30, lapses: Boolean = false, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L * (if (lapses) 1 else PATIENCE)
        while (System.currentTimeMillis() < end) {
            step()
            if (condition()) return true
            Thread.sleep(40)
        }
        return false
    }

    /** Runs the app for [millis] whatever happens. */
    fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) { step(); Thread.sleep(40) }
    }

    /** Leaves the app for [millis] (the home button) and comes back to the screen on top, as from the recent apps. */
    fun leaveAndReturn(millis: Long = 2000) {
        stack.last().controller.pause().stop()
        runFor(millis)
        stack.last().controller.restart().resume()
    }

    inline fun <reified T : Activity> awaitActivity(seconds: Int = 30): T {
        check(runUntil(seconds) { top is T }) { "${T::class.java.simpleName} not reached; on ${describe()}" }
        return top as T
    }

    /** Types [texts] into the shown text fields of the top screen, in their order on screen. */
    fun fill(vararg texts: String) {
        val fields = allViews(top!!.window.decorView).filterIsInstance<android.widget.EditText>().filter { it.isShown }
        check(fields.size >= texts.size) { "${fields.size} fields on ${describe()}" }
        texts.forEachIndexed { index, text -> fields[index].setText(text) }
        step()
    }

    /** Taps the shown clickable view whose text is [text] (ignoring case). */
    fun tap(text: String) {
        val view = allViews(top!!.window.decorView)
            .filterIsInstance<android.widget.TextView>().firstOrNull { it.isShown && it.isClickable && it.text.toString().equals(text, true) }
        checkNotNull(view) { "no \"$text\" on ${describe()}" }.performClick()
        step()
    }


    /** The top activity and its shown fragments, e.g. "TVApiMainActivity[BottomNavFragment>DiscoveryFragment]". */
    fun describe(): String {
        val activity = top ?: return "(no activity)"
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty()
            .flatMap { shownFragments(it, "") }
        // The crash screen names the exception that brought it up.
        val crash = activity.intent?.getStringExtra("CRASH_LOG")?.lineSequence()?.take(4)?.joinToString(" | ")?.let { " ($it)" } ?: ""
        return activity.javaClass.simpleName + (if (fragments.isEmpty()) "" else fragments.joinToString(",", "[", "]")) + crash
    }

    private fun shownFragments(fragment: Fragment, prefix: String): List<String> {
        if (!fragment.isAdded || fragment.isHidden || fragment.view == null && fragment !is androidx.fragment.app.DialogFragment) return emptyList()
        val name = prefix + fragment.javaClass.simpleName
        val children = fragment.childFragmentManager.fragments.flatMap { shownFragments(it, "$name>") }
        return children.ifEmpty { listOf(name) }
    }

    private var lastStep = System.currentTimeMillis()

    private fun step() {
        // The main looper's clock follows real time, so the app's delays and timers run as they would.
        val now = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((now - lastStep).coerceIn(1, 1000)))
        lastStep = now
        startNewActivities()
        finishFinishedActivities()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = describe()
        if (screen != lastScreen && top != null) {
            lastScreen = screen
            onScreen(screen, top!!)
        }
    }

    private fun startNewActivities() {
        while (true) {
            // Robolectric records a start for result twice: with its request code, and as a plain start.
            val intent = shadowOf(app).nextStartedActivity ?: return
            val forResult = top?.let { shadowOf(it).peekNextStartedActivityForResult() }?.takeIf { it.intent.filterEquals(intent) }
            if (forResult != null) shadowOf(top!!).nextStartedActivityForResult
            start(intent, forResult?.requestCode ?: -1)
        }
    }

    private fun start(intent: Intent, requestCode: Int) {
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name ?: return
        if (System.getenv("STANDIN_LOG") != null) println("driver: start $intent ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) }} for ${requestCode} over ${describe()}")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<out Activity>
        // The launch flags the app uses: a new task clears the old one; clear-top and single-top reuse an instance.
        val flags = intent.flags
        val existing = stack.indexOfLast { it.controller.get().javaClass == type }
        val clearFrom = when {
            flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> 0
            flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && existing >= 0 ->
                if (flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) existing + 1 else existing
            else -> stack.size
        }
        while (stack.size > clearFrom) end(stack.removeAt(stack.size - 1).controller)
        val reuse = stack.lastOrNull()?.takeIf { it.controller.get().javaClass == type && flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 }
        if (reuse != null) {
            reuse.controller.newIntent(intent).resume()
            return
        }
        stack.lastOrNull()?.controller?.let { if (!it.get().isFinishing) it.pause().stop() }
        stack.add(Running(Robolectric.buildActivity(type, intent).setup(), requestCode))
    }

    private fun finishFinishedActivities() {
        var index = stack.size - 1
        while (index >= 0) {
            val running = stack[index]
            val activity = running.controller.get()
            if (activity.isFinishing || activity.isDestroyed) {
                stack.removeAt(index)
                // Android takes the result at finish(), before onDestroy could set another.
                val shadow = shadowOf(activity)
                val result = shadow.resultCode to shadow.resultIntent
                if (!activity.isDestroyed) end(running.controller)
                val below = stack.getOrNull(index - 1)
                if (below != null && index == stack.size) {
                    if (running.requestCode >= 0) {
                        shadowOf(below.controller.get()).callOnActivityResult(running.requestCode, result.first, result.second)
                    }
                    if (!below.controller.get().isFinishing) below.controller.restart().resume()
                }
            }
            index--
        }
    }

    companion object {
        /** How many times an idle machine's time a wait for the app's progress may take (see [runUntil]). */
        const val PATIENCE = 4
    }

    override fun close() {
        stack.asReversed().forEach { end(it.controller) }
        stack.clear()
    }

    /**
     * Ends an activity from the state it is in, as Android does: only a resumed one is paused, only a started one
     * stopped. (Pausing a stopped activity again would count it twice in ProcessLifecycleOwner, whose counters
     * outlive the test class, and the next class would never see the process resume.)
     */
    private fun end(controller: ActivityController<out Activity>) {
        val state = (controller.get() as? androidx.lifecycle.LifecycleOwner)?.lifecycle?.currentState
        runCatching {
            if (state == null) controller.pause().stop().destroy()
            else if (state != androidx.lifecycle.Lifecycle.State.DESTROYED) {
                if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) controller.pause()
                if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) controller.stop()
                controller.destroy()
            }
        }
    }
}
