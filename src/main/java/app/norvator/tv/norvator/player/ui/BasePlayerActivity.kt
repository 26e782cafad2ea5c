/*
 * Runs a full-screen, screenshot-protected video player screen: it inflates the player layout,
 * binds its views, hides the system bars and passes control callbacks (seek, zoom, progress,
 * toolbar menu) on to the controls view and the player view. Subclasses supply seekBy and call
 * onContentStarted once playback begins, which shows the controls and attaches touch handling.
 * Control visibility changes either at once or after a fade, and any change is ignored while the
 * activity is in picture-in-picture mode.
 */
package app.norvator.tv.norvator.player.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.norvator.tv.norvator.player.binge_watching.BingeWatchingView
import app.norvator.tv.norvator.player.suggestions.SuggestionsView
import app.norvator.tv.norvator.player.ui.controls.PlayerControlsView
import app.norvator.tv.norvator.player.ui.controls.ThirtySecSeekView
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import player.gesture.PlayerControlsCallback
import player.gesture.PlayerEventListener
import java.util.concurrent.TimeUnit
import nl.wellaria.hdaustria.R
import app.player.TimerListener

abstract class BasePlayerActivity : AppCompatActivity(), TimerListener, PlayerControlsCallback, PlayerEventListener {

    /**
     * Mirrors picture-in-picture state; while true, changeControlsVisibility returns early, so the
     * controls keep whatever visibility they had when the small window opened.
     */
    private var shouldDisableAdditionalViews: Boolean = false

    // region Views
    protected lateinit var playerView: StyledPlayerView
    protected lateinit var progressBar: ProgressBar
    protected lateinit var suggestionsView: SuggestionsView
    protected lateinit var bingeWatchingView: BingeWatchingView
    protected lateinit var playerControlView: PlayerControlsView
    protected lateinit var playerContainer: ConstraintLayout
    protected lateinit var trackSelectionView: AudioTextTrackSelectionView
    protected lateinit var thirtySecSeekView: ThirtySecSeekView
    // endregion

    /**
     * Flag indicating if the Activity is being started for the first time (value will be set to
     * false only after content is started/resumed for the entire Activity life).
     */
    protected var isInitialStart = true
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.player_activity)
        // Must follow setContentView, because findViewById searches the inflated layout; every
        // lateinit view below stays unset (and throws on access) until this runs.
        bindViews()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        shouldDisableAdditionalViews = isInPictureInPictureMode
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplies the immersive flags on every focus change, whether focus is gained or lost.
        hideSystemUi()
    }

    override fun changeControlsVisibility(forceHide: Boolean, animate: Boolean) {
        if (shouldDisableAdditionalViews) {
            return
        }

        // forceHide overrides the controls view's own decision; for example, forceHide=true hides
        // the controls even when shouldShowUi is true.
        val showUi = if (forceHide) false else playerControlView.shouldShowUi

        if (animate) {
            animateControls(showUi)
        } else {
            setControlsVisible(showUi)
        }
    }

    open fun bindViews() {
        playerView = findViewById(R.id.video_view)
        progressBar = findViewById(R.id.player_progress)
        suggestionsView = findViewById(R.id.suggestion_view)
        bingeWatchingView = findViewById(R.id.next_container)
        playerControlView = findViewById(R.id.player_control_view)
        playerContainer = findViewById(R.id.player_container)
        trackSelectionView = findViewById(R.id.track_selection)
        thirtySecSeekView = findViewById(R.id.player_seek_30_sec_view)
        // Turns off ExoPlayer's built-in controller so only the custom PlayerControlsView handles
        // playback controls.
        playerView.setUseController(false)
        initToolbar()
    }

    private fun initToolbar() {
        // The toolbar inside the controls view becomes the action bar, so the menu built in
        // onCreateOptionsMenu appears there.
        val toolbar = playerControlView.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    abstract fun seekBy(position: Long)

    private fun animateControls(showUi: Boolean) {
        val animation = playerControlView.animation
        // While a fade is still running, the new request is dropped rather than restarting it; a
        // null or finished animation lets a new fade begin.
        if (animation?.hasEnded() == false) {
            return
        }

        val fadeAlpha: AlphaAnimation =
            if (showUi) AlphaAnimation(
                0f, 1f
            ) else AlphaAnimation(
                1f, 0f
            )
        fadeAlpha.duration = ANIMATION_DURATION
        // fillAfter holds the final alpha after the fade, so a faded-out view stays transparent
        // until onAnimationEnd applies the real visibility.
        fadeAlpha.fillAfter = true
        fadeAlpha.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // no-op
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Real visibility and the touch start/end call change only after the fade
                // completes.
                setControlsVisible(showUi)
                playerControlView.clearControlsAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {
                // no-op
            }
        })
        playerControlView.startControlsAnimation(fadeAlpha)
        if(showUi) {
            playerControlView.refreshLiveTvChannels()
        }
    }

    protected fun onContentStarted() {
        // Cleared here and never set back, so isInitialStart is true only until the first content
        // start.
        isInitialStart = false
        showControls()
    }

    private fun showControls() {
        playerControlView.isVisible = true
        playerControlView.setOnToucheListener(this)
        playerControlView.onControlsTouchStart()
    }

    private fun setControlsVisible(show: Boolean) {
        with(playerControlView) {
            setControlsVisible(show)
            // Each visibility change is paired with the matching touch start or end call on the
            // controls view.
            if (show) onControlsTouchStart() else onControlsTouchEnd()
        }
    }

    protected fun hideSystemUi() {
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onProgress(position: Long) {
        playerControlView.updateProgress(position)
    }

    override fun seekForward() {
        // BUTTON_SEEK_VALUE is 30,000 ms, so seekForward passes +30000 and seekBackward passes
        // -30000 to the subclass's relative seekBy.
        seekBy(BUTTON_SEEK_VALUE)
        thirtySecSeekView.showForward()
    }

    override fun seekBackward() {
        seekBy(-BUTTON_SEEK_VALUE)
        thirtySecSeekView.showBackward()
    }

    override fun zoomIn() {
        // FIXED_WIDTH keeps the video's full width and sets the height from its aspect ratio,
        // while FIT below scales it to fit inside the view.
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
    }

    override fun zoomOut() {
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    }

    protected fun setProgressVisible(visible: Boolean) {
        progressBar.isVisible = visible
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_player, menu)
        // The menu is shown only if the controls view's createToolbarMenu returns true.
        return playerControlView.createToolbarMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        playerControlView.onToolbarMenuItemSelected(item)

    override fun previousChannel() {
        // Hides the controls at once, without a fade, and clears the listed audio and text tracks.
        setControlsVisible(false)
        trackSelectionView.clearTracks()
    }

    companion object {
        /**
         * Fade length in milliseconds for each show or hide animation.
         */
        private const val ANIMATION_DURATION = 500L
        private val BUTTON_SEEK_VALUE = TimeUnit.SECONDS.toMillis(30)
    }
}
