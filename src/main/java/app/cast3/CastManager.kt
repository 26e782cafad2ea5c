/*
 * Wraps a CastContext so the app can register Cast listeners, track the current CastSession, end
 * it, and pass error codes to a callback and to registered ErrorListener objects. addListeners
 * registers the state and session listeners with the context and, if no session is tracked yet,
 * reads the current one; removeListeners unregisters those same instances. The session listener is
 * built with this manager, and the tracked session changes only through setCastSession,
 * onSessionEnded and addListeners. Companion helpers set up the shared CastContext and report
 * whether casting can be used.
 */
package app.cast3

import android.content.Context
import android.util.Log
import app.asset.PlayServicesChecker
import app.config.FeatureConfig
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener

class CastManager(private val castContext : CastContext, private val onError: (Int) -> Unit) {

    private var castSession: CastSession? = null
    private val mSessionManagerListener = CastSessionListener(this)
    // Cast state changes are ignored
    private var mCastStateListener : CastStateListener = CastStateListener { }
    private var onErrorRunnable : Runnable? = null
    /**
     * addStateListener skips listeners already present, so each listener is held at most once.
     */
    private val stateListeners : MutableList<ErrorListener> = mutableListOf()

    private fun updateCurrentSession() {
        castSession = castContext.sessionManager.currentCastSession
    }

    fun addStateListener(listener: ErrorListener) {
        if(stateListeners.contains(listener)) {
            return
        }
        stateListeners.add(listener)
    }

    /**
     * Ends the session only when one exists, passing true so casting on the receiver stops too;
     * any exception is printed, not thrown.
     */
    fun endCurrentSession2() {
        try {
            if(castContext.sessionManager.currentCastSession != null) {
                castContext.sessionManager.endCurrentSession(true)
            }
        } catch(ex : Exception) {
            ex.printStackTrace()
        }
    }

    fun notifyError(stateCode: Int) {
        onError.invoke(stateCode)
    }

    fun removeListeners() {
        castContext.removeCastStateListener(mCastStateListener)
        castContext.sessionManager.removeSessionManagerListener(mSessionManagerListener, CastSession::class.java)
    }

    fun addListeners() {
        castContext.addCastStateListener(mCastStateListener)
        castContext.sessionManager.addSessionManagerListener(mSessionManagerListener, CastSession::class.java)

        // Reads the context's session only when none is tracked, so a session already set through
        // setCastSession is kept.
        if (castSession == null) {
            updateCurrentSession()
        }
    }

    fun notifyStateListeners() {
        // Every registered listener gets the same fixed code, 4.
        stateListeners.forEach { it.onError(4) }
    }

    fun removeStateListener(element: ErrorListener?) {
        if(!stateListeners.contains(element)) {
            return
        }
        stateListeners.remove(element)
    }

    fun onSessionEnded(session: CastSession) {
        // Identity check: a stale session ending leaves a newer tracked session in place.
        if(session === castSession) {
            castSession = null
        }

    }

    fun setOnErrorRunnable(onErrorRunnable: Runnable?) {
        this.onErrorRunnable = onErrorRunnable
    }

    fun setCastSession(castSession: CastSession?) { this.castSession = castSession }

    companion object {

        @JvmStatic
        fun initializeCast(
            context: Context,
            flavorConstants: FeatureConfig
        ) {
            try {
                // Creates the shared instance only when the Play Services check passes; any
                // failure is logged, not propagated.
                if (PlayServicesChecker(flavorConstants).isPlayServicesEnabled(context)) {
                    CastContext.getSharedInstance(context)
                }
            } catch (e: Exception) {
                Log.e(
                    "CastContext",
                    "CastContext failed to be instantiated or PlayServices is not available"
                )
            }
        }

        @JvmStatic
        fun isCastAvailable(
            context: Context,
            flavorConstants: FeatureConfig
        ): Boolean {
            return try {
                // Short-circuits, so CastContext is never touched when the Chromecast flag is off;
                // a RuntimeException from getSharedInstance yields false.
                flavorConstants.isFeatureChromecast && CastContext.getSharedInstance(context) != null
            } catch (re: RuntimeException) {
                false
            }
        }
    }
}
