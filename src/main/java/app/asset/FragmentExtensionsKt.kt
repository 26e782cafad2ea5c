/*
 * Extension helpers for fragments and fragment managers: clearing and searching the back stack,
 * checking for marker fragments, opening the more screen, setting the status bar colour and
 * storing values in fragment arguments. The argument helpers create the arguments Bundle when it
 * is missing, so they work on a fragment that has no arguments yet.
 */
package app.asset

import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.base.ui.TopComponentFragment
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.components.TopComponent
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.ui.getColor
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import marker.MarkerFragment

fun FragmentManager.popAllBackStackEntries() {
    // The count is read once, so exactly that many pop requests are issued even though each pop
    // changes the stack.
    val backStackEntryCount = backStackEntryCount
    if (backStackEntryCount > 0) {
        repeat(backStackEntryCount) {
            popBackStack()
        }
    }
}

fun FragmentManager.hasNoPinnedFragments(): Boolean {
    return fragments.none { it is MarkerFragment }
}

val FragmentManager.lastFragment
    get() = fragments.lastOrNull()

fun Fragment.openMoreScreen() {
    startActivity(TVApiMainActivity.createIntent(requireActivity(), ComponentType.MORE))
}

fun FragmentManager.hasBackStackEntry(name: String): Boolean {
    (backStackEntryCount - 1 downTo 0).forEach {
        if (getBackStackEntryAt(it).name == name) return true
    }
    return false
}

fun Fragment?.isTopComponentFragment(): Boolean {
    // A null fragment, or one that is not a TopComponentFragment, gives null here, which is not a
    // TopComponent, so the result is false.
    val currentNavigationComponent = (this as? TopComponentFragment<*>)?.currentNavigationComponent
    return currentNavigationComponent is TopComponent
}

fun Fragment.setStatusBarColor(@ColorRes colorRes: Int) {
    requireActivity().apply {
        window.statusBarColor = getColor(colorRes)
    }
}

/**
 * Property delegate bound to one key. Reads return null when the arguments or the key are absent.
 * Writes store the value, including null, under that key.
 */
fun stringArgument(key: String) = object : ReadWriteProperty<Fragment, String?> {
    override fun getValue(thisRef: Fragment, property: KProperty<*>): String? {
        return thisRef.arguments?.getString(key)
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: String?) {
        thisRef.arguments = (thisRef.arguments ?: Bundle()).apply {
            putString(key, value)
        }
    }
}

fun Fragment.addArguments(bundle: Bundle) {
    arguments = (arguments ?: Bundle()).apply {
        putAll(bundle)
    }
}
