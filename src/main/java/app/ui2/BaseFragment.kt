/*
 * Base fragment that locks the host activity to portrait on phones before creation and owns a
 * disposable bag that is cleared on destroy. It also forwards each lifecycle callback to a private
 * FragmentLifecycleRelay. Create, start and resume are relayed after the superclass call, while
 * pause, stop and destroy are relayed before it, so relayed events wrap the framework's own
 * handling.
 */
package app.ui2

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import nl.wellaria.hdaustria.R
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {

    private var lifecycleObservable = FragmentLifecycleRelay()

    /**
     * A new bag is created in each onCreate and disposed in onDestroy; because it is lateinit,
     * reading it before the first onCreate throws.
     */
    open lateinit var onDestroyDisposables: CompositeDisposable

    private var rotateOnPhoneAllowed = false

    open fun isRotateOnPhoneAllowed() = rotateOnPhoneAllowed

    private fun lockPortraitIfPhone() {
        if (!resources.getBoolean(R.bool.is_tablet) && !isRotateOnPhoneAllowed()) {
            // Translucent activities are exempt only on API 26, because that platform release
            // rejects fixed orientation requests from translucent or floating activities.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                val typedValue = TypedValue()
                requireActivity().theme.resolveAttribute(android.R.attr.windowIsTranslucent, typedValue, true)
                val isTranslucentOrFloating = typedValue.data == -1
                if (isTranslucentOrFloating) {
                    //do not set portrait in that case
                    return
                }
            }
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lockPortraitIfPhone()
        super.onCreate(savedInstanceState)
        onDestroyDisposables = CompositeDisposable()
        lifecycleObservable.dispatchCreate(this)
    }

    override fun onDestroy() {
        onDestroyDisposables.dispose()
        lifecycleObservable.dispatchDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        lifecycleObservable.dispatchPause(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleObservable.dispatchResume(this)
    }

    override fun onStart() {
        super.onStart()
        lifecycleObservable.dispatchStart(this)
    }

    override fun onStop() {
        lifecycleObservable.dispatchStop(this)
        super.onStop()
    }

}
