/*
 * Shows a localized introduction as swipeable pages with dot indicators, a skip/back button and a
 * next/done button, and asks for location permission whenever the activity starts. onCreate
 * injects dependencies, builds the Introduction list from resource arrays, wires the pager and
 * dots, then the buttons. Every page change goes through mPageChangeListener, which either
 * refreshes the controls or finishes when the extra trailing page is reached. currentPosition and
 * dotCount are shared by the listener, the buttons and updateControls, so they must be set before
 * the controls are drawn.
 */
package app.norvator.tv.norvator.introduction

import android.Manifest
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.di.Analytics
import app.di.ViewIds
import app.localization.LocaleUtils
import app.common.Translator
import app.config.FeatureConfig
import app.introduction.IntroductionFragment
import app.prefs.UserPrefs
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.Introduction
import com.google.android.material.button.MaterialButton
import analytics2.TrackedEvent
import javax.inject.Inject
import nl.wellaria.hdaustria.R

class IntroductionActivity : AppCompatActivity(), TrackedEvent {

    @Inject
    lateinit var translator: Translator

    @Inject
    lateinit var analytics: FeatureConfig

    @Inject
    lateinit var sharedPrefs: UserPrefs

    /**
     * Page last applied by updateControls; the skip button reads it to decide between finishing
     * and going back one page.
     */
    private var currentPosition: Int = 0

    /**
     * Starts at 3 and is replaced by the title count when loading succeeds; it sets both the
     * number of dots and the index of the trailing page that ends the activity.
     */
    private var dotCount = 3

    @Suppress("unused")
    companion object {
        private const val TAG = "IntroductionActivity"

        // array names
        private const val TITLES = "titles"
        private const val DESCRIPTIONS = "descriptions"

        // request code for location permission request
        private const val HANDLE_LOCATION_PERM = 111

    }

    /**
     * Filled once by loadIntroductions; the pager adapter receives this same list.
     */
    private val introductions = ArrayList<Introduction>()

    private val mPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(i: Int) {}
        override fun onPageScrolled(i: Int, v: Float, i1: Int) {}
        // The adapter has one page more than there are introductions, so with 3 titles, selecting
        // index 3 (the blank trailing page) finishes the activity, while indices 0 to 2 are
        // tracked and refresh the controls.
        override fun onPageSelected(i: Int) {
            when (i) {
                dotCount -> finishIntroduction()
                else -> {
                    ExApplication.analytics().trackCount(i)
                    updateControls(i)
                }
            }
        }
    }

    /**
     * Looks up an array named baseName_localeCode, such as "titles_de". If the id is 0 it falls
     * back to baseName_en, and a missing fallback makes obtainTypedArray throw NotFoundException.
     * The caller owns the returned array and must recycle it.
     */
    @Throws(Resources.NotFoundException::class)
    private fun loadLocalizedArray(baseName: String, localeCode: String): TypedArray {
        var array: TypedArray? = null
        var id = resources.getIdentifier(baseName + "_" + localeCode, "array", packageName)
        if (id != 0)
            array = resources.obtainTypedArray(id)
        else {
            id = resources.getIdentifier(baseName + "_" + "en", "array", packageName)
            array = resources.obtainTypedArray(id)
        }
        return array!!
    }

    /**
     * Only the location request code is handled here; a grant is logged and reported as a screen
     * view, and a denial is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            HANDLE_LOCATION_PERM -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "LOCATION permission granted")
                    Analytics.trackScreen(this)
                }
            }
            else -> {
                Log.d(TAG, "Got unexpected permission result: $requestCode")
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Runs on every start, so the check repeats each time the activity becomes visible;
     * requestLocationPermission asks only while the permission is still missing.
     */
    override fun onStart() {
        super.onStart()
        requestLocationPermission()
    }

    /**
     * On the first page skip ends the introduction; on later pages it acts as back by one page.
     * Next always advances, and from the last real page it lands on the trailing page, which the
     * listener turns into a finish. updateControls(0) sets the initial labels and dots.
     */
    private fun setupButtons() {
        currentPosition = 0
        findViewById<MaterialButton>(ViewIds.skip_button).setOnClickListener { v ->
            if (currentPosition == 0) {
                ExApplication.analytics().trackBack()
                finishIntroduction()
            } else {
                val vp = findViewById<ViewPager>(ViewIds.view_pager)
                vp.setCurrentItem(vp.currentItem - 1, true)
            }
        }
        findViewById<MaterialButton>(ViewIds.next_button).setOnClickListener { v ->
            val vp = findViewById<ViewPager>(ViewIds.view_pager)
            vp.setCurrentItem(vp.currentItem + 1, true)
        }
        updateControls(0)
    }

    private fun loadIntroductions() {
        var titles: TypedArray? = null
        var descriptions: TypedArray? = null
        var images: TypedArray? = null
        // Only the language part of the stored code is used to choose the resource arrays.
        val lang = LocaleUtils.toLocale(sharedPrefs.languageCode).language

        try {
            titles = loadLocalizedArray(TITLES, lang)
            descriptions = loadLocalizedArray(DESCRIPTIONS, lang)
            images = resources.obtainTypedArray(R.array.images)

            // Titles, descriptions and image names are matched by index, and the page count comes
            // from titles alone.
            val n = titles.length()
            for (i in 0 until n) {
                val intro = Introduction(
                    titles.getString(i) ?: "",
                    descriptions.getString(i) ?: "",
                    resources.getIdentifier(images.getString(i), "drawable", packageName)
                )
                introductions.add(intro)
            }

            // Set only after every entry is added; on NotFoundException dotCount keeps its old
            // value and the list may be partly filled.
            dotCount = titles.length()
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } finally {
            // Recycles whichever arrays were obtained before any failure.
            titles?.recycle()
            descriptions?.recycle()
            images?.recycle()
        }
    }

    /**
     * Attaches the adapter, page listener and parallax transformer, and starts at page 0.
     */
    private fun setupViewPager() {
        val manager = this.supportFragmentManager
        val pagerAdapter = IntroPagerAdapter(manager, introductions)
        findViewById<ViewPager>(ViewIds.view_pager).adapter = pagerAdapter
        findViewById<ViewPager>(ViewIds.view_pager).addOnPageChangeListener(mPageChangeListener)
        findViewById<ViewPager>(ViewIds.view_pager).setPageTransformer(true, createPageTransformer())
        findViewById<ViewPager>(ViewIds.view_pager).currentItem = 0

        for (i in 0 until dotCount) {
            // attachToRoot is true, so each inflated dot becomes child i of the container only
            // while the container starts empty.
            LayoutInflater.from(this).inflate(R.layout.dot_tutorial_layout, findViewById<LinearLayout>(ViewIds.dot_container), true)

            val child = findViewById<LinearLayout>(ViewIds.dot_container).getChildAt(i) as AppCompatImageView

            if (i == 0)
                child.setImageResource(R.drawable.introduction_dot_sel)
            else
                child.setImageResource(R.drawable.introduction_dot_not_sel)
        }

    }

    private fun createPageTransformer(): ParallaxPageTransformer {
        val viewPagerTransformer = ParallaxPageTransformer()
        // Only intro_text moves, at factor 1.5.
        viewPagerTransformer.addParallaxView(ParallaxInfo(R.id.intro_text, 1.5f))
        return viewPagerTransformer
    }

    /**
     * Records the position, then relabels both buttons through translation keys and marks the dot
     * whose index equals the position. With dotCount 3, position 0 shows skip and next, position 1
     * shows back and next, and position 2 shows back and done.
     */
    private fun updateControls(position: Int) {
        currentPosition = position
        val lastPagePosition = dotCount - 1
        findViewById<MaterialButton>(ViewIds.skip_button).text = translator.translate(
            when(currentPosition) {
                0 -> "sg.ui.action.skip"
                else -> "sg.ui.account.error.btn.back"
            }
        )

        findViewById<MaterialButton>(ViewIds.next_button).text = translator.translate(
            when(currentPosition) {
                lastPagePosition -> "sg.ui.action.done"
                else -> "sg.ui.action.next"
            }
        )

        for (pos in findViewById<LinearLayout>(ViewIds.dot_container).children.withIndex()) {
            when(pos.index) {
                currentPosition -> {
                    (pos.value as AppCompatImageView).setImageResource(R.drawable.introduction_dot_sel)
                }
                else -> {
                    (pos.value as AppCompatImageView).setImageResource(R.drawable.introduction_dot_not_sel)
                }
            }
        }
    }

    /**
     * Back ends the introduction from any page rather than moving to the previous one.
     */
    override fun onBackPressed() {
        ExApplication.analytics().trackBack()
        finishIntroduction()
    }

    private fun finishIntroduction() {
        finish()
        // Passing 0 for both animations closes the activity without a transition.
        overridePendingTransition(0, 0)
    }


    /**
     * Applies horizontal offsets to the registered child views of each page while the pager
     * scrolls.
     */
    private inner class ParallaxPageTransformer : ViewPager.PageTransformer {
        private val mViewsToParallax = ArrayList<ParallaxInfo>()

        /**
         * Add a view to be parallax'ed
         * @param viewInfo the resource id and parallax factor of a view to be parallax'ed
         */
        fun addParallaxView(viewInfo: ParallaxInfo) {
            mViewsToParallax.add(viewInfo)
        }

        override fun transformPage(view: View, position: Float) {
            val width = view.width

            // parallax the child views within the page that should be parallax'd
            if (position <= 1) {
                for (viewToParallax in mViewsToParallax) {
                    transformParallaxView(view, position, width, viewToParallax)
                }
            }
        }

        /**
         * offset is the page width, and dividing it by the factor gives a Float. With width 1080
         * and factor 1.5 the step is 720, so position 0.5 moves the view by 360. Inactive entries,
         * views not found in the page and the NO_PARALLAX factor are skipped.
         */
        private fun transformParallaxView(rootView: View, position: Float, offset: Int, parallaxView: ParallaxInfo) {
            when {
                parallaxView.isParallaxActive && (rootView.findViewById<View>(parallaxView.resourceId) != null) -> {

                    // find and parallax the necessary view
                    val view = rootView.findViewById<View>(parallaxView.resourceId)

                    when {
                        !parallaxView.isNoParallax && (view != null) ->
                            // this will parallax the view
                            view?.translationX = position * (offset / parallaxView.parallaxEffect)
                    }
                }
            }
        }

    }

    /**
     * A request is made only when the manifest declares a location permission, it is not yet
     * granted, location features are enabled and the API level is at least M.
     */
    private fun requestLocationPermission() {
        val locationPermission = getLocationPermission()
        when {
            (locationPermission != null) && (ContextCompat.checkSelfPermission(this, locationPermission) != PackageManager.PERMISSION_GRANTED) -> {
                // Skip the permission request when location related features are disabled.
                val isLocationEnabled = ExApplication.features().isLocationEnabled()
                if (isLocationEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.w(TAG, "Camera permission is not granted. Requesting permission")
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(locationPermission),
                        HANDLE_LOCATION_PERM
                    )
                }
            }
        }
    }

    /**
     * Scans the declared permissions in manifest order and returns the first fine or coarse
     * location permission, or null if none is declared.
     */
    fun getLocationPermission(): String? {
        val info = packageManager.getPackageInfo(this.packageName, PackageManager.GET_PERMISSIONS)
        val permissions = info.requestedPermissions
        if ((permissions == null) || permissions.isEmpty()) {
            return null
        } else {
            for (perm in permissions) {
                val found = ((perm == Manifest.permission.ACCESS_FINE_LOCATION) || (perm == Manifest.permission.ACCESS_COARSE_LOCATION))
                if (!found) continue

                return perm
            }
            return null
        }
    }

    /**
     * Injection must come first because translator and sharedPrefs are used later. Loading
     * precedes pager setup so that dotCount and the list are ready, and setupButtons comes last
     * because updateControls recolours dots that already exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().inject(this)
        setContentView(R.layout.introduction_activity)
        loadIntroductions()
        setupViewPager()
        setupButtons()
    }

    /**
     * Resumes only the visible page fragment; all other pages stay at a lower lifecycle state.
     */
    private class IntroPagerAdapter(fm: FragmentManager, private val mData: List<Introduction>) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            // The extra page is the blank trailing page that ends the introduction.
            return mData.size + 1
        }

        override fun getItem(i: Int): Fragment {
            val fragment: IntroductionFragment
            // With 3 introductions the count is 4, so index 3 gets a fragment with no arguments.
            if (i + 1 == count) {
                fragment = IntroductionFragment()
            } else {
                val args = Bundle()
                args.putSerializable("extra_introduction", mData[i])
                fragment = IntroductionFragment()
                fragment.arguments = args
            }
            return fragment
        }
    }

    /**
     * Pairs a view id with a divisor applied to the page width. The view moves only when the
     * factor is nonzero, the id is not NO_ID and the factor is not NO_PARALLAX.
     */
    class ParallaxInfo(val resourceId: Int, val parallaxEffect: Float) {

        val isNoParallax: Boolean
            get() = parallaxEffect == NO_PARALLAX

        val isParallaxActive: Boolean
            get() = (parallaxEffect != 0f) and (resourceId != NO_ID)

        @Suppress("unused")
        companion object {

            // Used to turn off the parallax effect
            const val NO_PARALLAX = -101.1986f
            // Used to turn off a view effect
            const val NO_ID = -1
        }
    }

    /**
     * Reported as the event type for this screen through TrackedEvent.
     */
    override val eventType: String
        get() = "introduction_page"
}
