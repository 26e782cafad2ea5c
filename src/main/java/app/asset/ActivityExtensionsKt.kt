/*
 * Extension helpers for activities: finishing with a result or after a transition, layout flags,
 * shared-element transition options, locating a content container, spotting login screens and
 * tracking the soft keyboard. The keyboard helpers work together.
 * registerKeyboardVisibilityListener hooks a global-layout listener that calls isKeyboardVisible
 * on each layout pass. The listener it returns must later be passed to
 * unregisterKeyboardVisibilityListener to detach it.
 */
package app.asset

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.eldavex.readTransitionName
import app.zenvoto.api.BaseLoginActivity
import app.norvator.tv.norvator.login.LoginActivity
import app.norvator.tv.norvator.login.drasaVo.DrasaVoWebViewActivity
import app.norvator.tv.norvator.login.login_types.sms.activities.SmsLoginMsisdnActivity
import app.norvator.tv.norvator.login.login_types.sso.SSOLoginActivity
import nl.wellaria.hdaustria.R

fun Activity.finishWithOk() {
    setResult(Activity.RESULT_OK)
    finish()
}

fun Activity.enableLayoutFullscreen() {
    this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
}

@JvmOverloads
fun Activity.getSharedElementTransitionOptions(viewId: Int = R.id.cast_view): Bundle? {
    // Options are built only on tablets or on API 30 and above; on every other device the result
    // is null.
    return if (this.resources.getBoolean(R.bool.is_tablet) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // A missing view gives null, and a null Bundle from toBundle is replaced by an empty one,
        // so a found view always yields a Bundle.
        findViewById<View>(viewId)?.let { view ->
            ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair(view, view.readTransitionName())).toBundle()
                ?: Bundle()
        }
    } else {
        null
    }
}

fun Activity.finishActivityCompat() {
    // On API 29 and above the exit goes through finishAfterTransition so a shared-element return
    // transition can run; below that the activity finishes directly.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        finishAfterTransition()
    } else {
        finish()
    }
}

fun <T> LifecycleOwner.observeLiveData(liveData: LiveData<T>, onChange: (T) -> Unit) {
    liveData.observe(this) {
        onChange.invoke(it)
    }
}

fun Activity.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Tries the three container ids in this order and returns the first view found, or null if none of
 * them exists in the layout.
 */
fun Activity.findContentView(): View? = findViewById<View>(R.id.main_container)
    ?: findViewById<View>(R.id.coordinator_layout)
    ?: findViewById<View>(R.id.container)

val Activity.isLoginScreen: Boolean
    get() = this is LoginActivity ||
            this is SSOLoginActivity ||
            this is SmsLoginMsisdnActivity ||
            this is BaseLoginActivity ||
            this is DrasaVoWebViewActivity

/**
 * Tells whether the keyboard is shown by reading the input method window height through reflection.
 */
fun Activity.isKeyboardVisible(): Boolean {
    return try {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val method = InputMethodManager::class.java.getMethod("getInputMethodWindowVisibleHeight")
        // A missing method, a failed invoke or a non-Int result all end in false, through the as?
        // cast or the catch; a height of 0 also counts as hidden.
        val inputMethodWindowVisibleHeight = method.invoke(inputMethodManager) as? Int
        inputMethodWindowVisibleHeight?.let { it > 0 } ?: false
    } catch (e: Exception) {
        false
    }
}

fun Activity.registerKeyboardVisibilityListener(callback: (Boolean) -> Unit): ViewTreeObserver.OnGlobalLayoutListener {
    // The listener fires on every layout pass, so the callback can receive the same value many
    // times in a row.
    val listener = ViewTreeObserver.OnGlobalLayoutListener { callback.invoke(isKeyboardVisible()) }
    // If the root view is null nothing is registered, yet the listener is still returned.
    window.decorView.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    return listener
}

fun Activity.unregisterKeyboardVisibilityListener(listener: ViewTreeObserver.OnGlobalLayoutListener) {
    window.decorView.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
}
