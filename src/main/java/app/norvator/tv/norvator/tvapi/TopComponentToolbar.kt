/*
 * Builds one fixed horizontal row in init: left icon, component icon, a title that takes the
 * remaining width, a filter chip, a day filter chip, a container of TOP chips and a container of
 * TOP_RIGHT icons. Later calls only change text, visibility and listeners on these views.
 * setupTopComponents rebuilds both containers and records each translated view with its component,
 * so bindState can translate them again, together with the two stored filter components. Showing
 * the left icon hides the component icon, and hideBackButton reverses that. Injection is skipped
 * in the layout editor, so translator and icon stay unset there.
 */
package app.norvator.tv.norvator.tvapi

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ComponentLocation
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.resources.FontIconDrawable
import app.resources.dpToPx
import app.ui2.MenuIconController
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView

/**
 * The bar on top of a component screen: a left icon (back or the component's own icon), the
 * title, the chips of the chosen filter and day filter, the chips of the TOP components and the
 * icons of the TOP_RIGHT components. Its [translator] and [icon] are injected.
 */
class TopComponentToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Assigned by the injection in init and replaced by bindState; translateLabel and filterLabel
     * read it, so neither may run before injection.
     */
    lateinit var translator: Translator
    /**
     * Used only by setupTopComponents, to keep the component icon and the TOP_RIGHT icons in step
     * with their state.
     */
    lateinit var icon: MenuIconController

    private val leftIcon = FontImageView(context)
    private val componentsIcon = ImageView(context)
    private val titleView = TextView(context)
    private val filterView = createChip()
    private val dayFilterView = createChip()
    private val topChips = LinearLayout(context)
    private val rightIcons = LinearLayout(context)
    /**
     * One tint shared by the component icon, every TOP_RIGHT icon and the dropdown arrows of both
     * filter chips.
     */
    private val iconTint = FontIconDrawable.createColorStateList(context, R.color.iconColor)

    /**
     * Read on each click of the arrow shown by setupNavigation, so the action may be set before or
     * after that call; a click with none set does nothing.
     */
    private var backAction: ((View) -> Unit)? = null
    /**
     * Non-null marks a filter page for isRoot and lets bindState translate the filter chip again;
     * reset clears it.
     */
    private var filterComponent: FilterComponent? = null
    /**
     * Written by both bindDayFilter and showFilter, so whichever was called last wins.
     */
    private var dayFilterComponent: FilterComponent? = null
    /**
     * Each view whose text came from translateLabel, paired with its component; it includes the
     * title view and is replaced wholesale at the end of setupTopComponents.
     */
    private var labelled: List<Pair<TextView, NavigationComponent>> = emptyList()

    /** The title, as a property (see [setTitle]). */
    var title: String?
        @JvmName("getTitleText") get() = titleView.text?.toString()
        /**
         * The JVM names keep these accessors from clashing with the setTitle(String?) function,
         * whose signature a plain property setter would duplicate.
         */
        @JvmName("setTitleText") set(value) = setTitle(value)

    init {
        // isInEditMode is true in the layout editor preview; there injection is skipped, and any
        // call that reads translator or icon would throw.
        if (!isInEditMode) ExApplication.appComponent().inject(this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = 56.dpToPx(context)
        background = ColorDrawable(ContextCompat.getColor(context, R.color.background))
        val iconSize = 48.dpToPx(context)
        val padding = 12.dpToPx(context)
        leftIcon.setColor(ContextCompat.getColor(context, R.color.iconColor))
        leftIcon.setPadding(padding, padding, padding, padding)
        leftIcon.visibility = GONE
        addView(leftIcon, LayoutParams(iconSize, iconSize))
        componentsIcon.setPadding(padding, padding, padding, padding)
        componentsIcon.visibility = GONE
        addView(componentsIcon, LayoutParams(iconSize, iconSize))
        titleView.setTextColor(ContextCompat.getColor(context, R.color.titleColor))
        titleView.textSize = 20f
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.setPadding(padding, 0, padding, 0)
        // Width 0 with weight 1 gives the title whatever space the icons and chips leave,
        // ellipsized at the end, which pushes the chips and right icons to the end of the bar.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(filterView)
        addView(dayFilterView)
        topChips.orientation = HORIZONTAL
        addView(topChips)
        rightIcons.orientation = HORIZONTAL
        addView(rightIcons)
    }

    private fun createChip() = TextView(context).apply {
        setTextColor(ContextCompat.getColor(context, R.color.titleColor))
        val padding = 8.dpToPx(context)
        setPadding(padding, padding, padding, padding)
        maxLines = 1
        visibility = GONE
    }

    /**
     * Fallback order: a ready translatedLabel, else the label key run through the translator, else
     * the plain title.
     */
    private fun translateLabel(component: NavigationComponent): String =
        component.translatedLabel ?: component.label?.let { translator.translateFormat(it) } ?: component.title

    /**
     * Unlike translateLabel, a missing label and title give an empty chip text.
     */
    private fun filterLabel(component: FilterComponent): String =
        component.label?.let { translator.translateFormat(it) } ?: component.title.orEmpty()

    /** Translates the labels again, e.g. after the language changed. */
    fun bindState(translator: Translator) {
        this.translator = translator
        // The title view is in this list, so a title set through setTitle is replaced here by the
        // component's translated label.
        labelled.forEach { (view, component) -> view.text = translateLabel(component) }
        filterComponent?.let { filterView.text = filterLabel(it) }
        dayFilterComponent?.let { dayFilterView.text = filterLabel(it) }
    }

    /**
     * Shows [component]'s label and icon, and its [topComponents]: TOP ones as chips, TOP_RIGHT ones
     * as icons; a click on either calls [onClick]. With [showMore] the title opens the TOP
     * components too. Suspends while the icons follow their state (member, cast, inbox badge).
     */
    suspend fun setupTopComponents(
        component: NavigationComponent,
        topComponents: List<NavigationComponent>,
        onClick: (NavigationComponent, View) -> Unit,
        showMore: Boolean
    ) = coroutineScope {
        // Emptying both containers first makes a repeated call replace the chips and icons rather
        // than append to them.
        topChips.removeAllViews()
        rightIcons.removeAllViews()
        val chips = mutableListOf(titleView to component)
        // Only fills an empty title, so a title already set through setTitle or the title property
        // is kept.
        if (titleView.text.isNullOrEmpty()) titleView.text = translateLabel(component)
        val firstTop = topComponents.firstOrNull { it.location == ComponentLocation.TOP }
        // With showMore and at least one TOP component, tapping the title acts like tapping the
        // first TOP chip; otherwise any earlier title listener is removed.
        titleView.setOnClickListener(if (showMore && firstTop != null) OnClickListener { onClick(firstTop, it) } else null)
        component.icon?.let {
            // Runs as a child of this coroutineScope, so cancelling the caller's coroutine also
            // stops the component icon updates.
            launch { icon.observeComponentIcon(componentsIcon, component, tint = iconTint) }
        }
        topComponents.forEach { top ->
            when (top.location) {
                // A fresh chip starts GONE in createChip, so it is made visible here and recorded
                // in chips for later translation.
                ComponentLocation.TOP -> createChip().apply {
                    text = translateLabel(top)
                    visibility = VISIBLE
                    setOnClickListener { onClick(top, it) }
                    topChips.addView(this)
                    chips += this to top
                }
                ComponentLocation.TOP_RIGHT -> {
                    // Each right icon sits in its own FrameLayout, and that wrapper is passed to
                    // bindNavigationComponent together with the icon.
                    val parent = FrameLayout(context)
                    val view = ImageView(context).apply {
                        val padding = 12.dpToPx(context)
                        setPadding(padding, padding, padding, padding)
                        // TOP_RIGHT icons show no text, so their label becomes the content
                        // description. They are not added to chips, so bindState does not
                        // translate it again.
                        contentDescription = translateLabel(top)
                        setOnClickListener { onClick(top, it) }
                    }
                    parent.addView(view, FrameLayout.LayoutParams(48.dpToPx(context), 48.dpToPx(context)))
                    rightIcons.addView(parent)
                    launch { icon.bindNavigationComponent(view, top, iconTint, parent) }
                }
                else -> Unit
            }
        }
        // Keeps only the title and the TOP chips; components in any other location are skipped by
        // the when above.
        labelled = chips
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    // The left icon

    private fun showLeftIcon(iconCode: String, listener: (View) -> Unit) {
        // Every left-icon setter below goes through here, so any of them hides the component icon
        // and replaces the earlier click listener.
        leftIcon.setIcon(iconCode)
        leftIcon.visibility = VISIBLE
        componentsIcon.visibility = GONE
        leftIcon.setOnClickListener { listener(it) }
    }

    /** Shows the back arrow, which runs the action of [setActionBack]. */
    fun setupNavigation() = showLeftIcon(BACK_ICON) { view -> backAction?.invoke(view) }

    /**
     * Only stores the action; it takes effect through the arrow shown by setupNavigation, and a
     * later call replaces it for that arrow too.
     */
    fun setActionBack(action: (View) -> Unit) {
        backAction = action
    }

    /**
     * This setter, setupBackButton and setUp all show the back icon with the given listener and
     * differ only in name.
     */
    fun setupBackNavigation(listener: (View) -> Unit) = showLeftIcon(BACK_ICON, listener)

    fun setupBackButton(onBackCallBack: (View) -> Unit) = showLeftIcon(BACK_ICON, onBackCallBack)

    fun setUp(onBackBtnClick: (View) -> Unit) = showLeftIcon(BACK_ICON, onBackBtnClick)

    /**
     * Same as setLeftIcon: it shows any icon code, not only the back arrow.
     */
    fun setBackListener(iconCode: String, listener: (View) -> Unit) = showLeftIcon(iconCode, listener)

    fun setLeftIcon(iconCode: String, listener: (View) -> Unit) = showLeftIcon(iconCode, listener)

    /** Hides the back arrow; the component's own icon shows in its place. */
    fun hideBackButton() {
        leftIcon.visibility = GONE
        // The component icon comes back only if it already holds a drawable; otherwise neither
        // icon shows.
        componentsIcon.visibility = if (componentsIcon.drawable != null) VISIBLE else GONE
    }

    fun setComponentsIconClickListener(listener: (View) -> Unit) {
        // Clicks never arrive while the icon is GONE, for example while a left icon is shown.
        componentsIcon.setOnClickListener { listener(it) }
    }

    /** True on a filter page, which stands on the back stack over its root page. */
    fun isRoot(): Boolean = filterComponent != null

    // Filters

    private fun bindChip(chip: TextView, component: FilterComponent, onClick: () -> Unit) {
        chip.text = filterLabel(component)
        // The dropdown arrow sits at the end side, which flips in right-to-left layouts; it is 16
        // dp and uses the shared tint.
        chip.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
            app.resources.createIcon(context, DROPDOWN_ICON) { colorStateList = iconTint; sizeDp = 16 }, null)
        chip.visibility = VISIBLE
        // The caller's callback gets no view; binding the same chip again replaces the earlier
        // callback.
        chip.setOnClickListener { onClick() }
    }

    fun bindFilter(component: FilterComponent, onClick: () -> Unit) {
        // Stored before binding, so isRoot and bindState see the new filter.
        filterComponent = component
        bindChip(filterView, component, onClick)
    }

    fun bindDayFilter(component: FilterComponent, onClick: () -> Unit) {
        dayFilterComponent = component
        bindChip(dayFilterView, component, onClick)
    }

    /** Shows [component] as the chosen filter of a screen without filter pages (the guide's day). */
    fun showFilter(component: FilterComponent, onClick: () -> Unit) {
        // Shares the day chip and dayFilterComponent with bindDayFilter, so a later call to either
        // one overrides the other.
        dayFilterComponent = component
        bindChip(dayFilterView, component, onClick)
    }

    /** Hides the filter chips. */
    fun hide() {
        // Only hides the chips; the stored components stay, so isRoot keeps its value and
        // bindState still sets their text.
        filterView.visibility = GONE
        dayFilterView.visibility = GONE
    }

    /** Drops the filters shown. */
    fun reset() {
        // Clearing the components as well as hiding makes isRoot false and stops bindState from
        // touching either chip.
        hide()
        filterComponent = null
        dayFilterComponent = null
    }

    private companion object {
        const val BACK_ICON = "e953"
        const val DROPDOWN_ICON = "e96a"
    }
}
