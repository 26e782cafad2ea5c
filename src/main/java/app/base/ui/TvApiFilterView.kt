/*
 * Full-screen overlay that lists choices as tappable text rows and hides itself when a row or the
 * close icon is tapped. Callers open it with showFilters or showNavigation, which make it visible
 * and append one row per item to the container. hide clears that container, so the next opening
 * starts from an empty list. Row titles reported through observeRemovedRows are kept for the
 * lifetime of the view and suppress matching rows in later showFilters calls.
 */
package app.base.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.CollectionRow
import app.norvator.tv.norvator.model.tvapi.components.FilterComponent
import app.norvator.tv.norvator.model.tvapi.components.NavigationComponent
import app.common.Translator
import javax.inject.Inject
import nl.wellaria.hdaustria.R
import app.di.ViewIds

class TvApiFilterView(context: Context) : FrameLayout(context) {
    /**
     * Titles of removed rows, checked against each filter's label and title. The list only grows,
     * and blank or duplicate titles are not added.
     */
    private val removedComponents = arrayListOf<String>()
    private val textHeight: Int = context.resources.getDimensionPixelSize(R.dimen.text_height_filter)

    @Inject
    lateinit var translator: Translator

    init {
        // Injection runs first, so translator is set before any row can be built.
        ExApplication.appComponent().inject(this)
        View.inflate(context, R.layout.library_filter_layout, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        isClickable = true
        setBackgroundColor(ContextCompat.getColor(context, R.color.contentOverlayColor))
        // Starts hidden; only the show methods make it visible.
        visibility = View.GONE
        findViewById<ImageView>(ViewIds.close_filter).setOnClickListener { hide() }
        tag = "TvApiFilterView"
    }

    fun hide() {
        visibility = View.GONE
        // The lookup is null-safe, so hide also works when the container is absent. Clearing the
        // rows here stops a later show call from appending to stale ones.
        findViewById<LinearLayout>(R.id.library_filter_container)?.removeAllViews()
    }

    // Remembers the titles of removed rows so their filters are no longer offered
    fun observeRemovedRows(removedCollectionRowLiveData: LiveData<CollectionRow>, owner: LifecycleOwner) {
        removedCollectionRowLiveData.observe(owner) {
            val rowTitle = it.rowTitle
            if (rowTitle != null && rowTitle.isNotBlank() && !removedComponents.contains(rowTitle)) {
                removedComponents.add(rowTitle)
            }
        }
    }

    /**
     * Each row is sized to textHeight, which is read once at construction.
     */
    private fun createFilterView(component: FilterComponent, currentFilterComponent: FilterComponent, onClick: (FilterComponent) -> Unit): TextView {
        return TextView(context).apply {
            applyFilterLayout(textHeight)
            // Falls back to the title, or to an empty string when there is neither a translation
            // nor a title.
            text = translator.translateOrElse(component.label) { component.title ?: "" }
            // The current filter is highlighted and its tap only closes the overlay, so
            // re-selecting it never calls onClick. The match uses the component's equals.
            if (component == currentFilterComponent) {
                applyHighlightedStyle()
                setOnClickListener { hide() }
            } else {
                applyNormalStyle()
                setOnClickListener {
                    onClick(component)
                    hide()
                }
            }
        }
    }

    private fun createNavigationView(
        component: NavigationComponent,
        currentNavigationComponent: NavigationComponent,
        onClick: (NavigationComponent) -> Unit
    ): TextView {
        return TextView(context).apply {
            applyFilterLayout(textHeight)
            text = translator.translateOrElse(component.label) { component.title }
            // Unlike filter rows, the current navigation row still calls onClick when tapped.
            if (component == currentNavigationComponent) {
                applyHighlightedStyle()
            } else {
                applyNormalStyle()
            }
            setOnClickListener {
                onClick(component)
                hide()
            }
        }
    }


    fun showFilters(currentFilterComponent: FilterComponent, filterComponents: List<FilterComponent>, onClick: (FilterComponent) -> Unit) {
        visibility = View.VISIBLE
        val expandableContainer = findViewById<LinearLayout>(R.id.library_filter_container)
        // A filter is skipped if either its label or its title matches a removed row title.
        filterComponents.forEach { item ->
            if(!removedComponents.contains(item.label) && !removedComponents.contains(item.title)) {
                expandableContainer.addView(createFilterView(item, currentFilterComponent, onClick))
            }
        }
    }

    /**
     * Removed rows are not checked here, so every navigation item gets a row.
     */
    fun showNavigation(currentNavigationComponent: NavigationComponent, topComponents: List<NavigationComponent>, onClick: (NavigationComponent) -> Unit) {
        visibility = View.VISIBLE
        val expandableContainer = findViewById<LinearLayout>(R.id.library_filter_container)
        topComponents.forEach { item ->
            expandableContainer.addView(createNavigationView(item, currentNavigationComponent, onClick))
        }
    }

    companion object
}
