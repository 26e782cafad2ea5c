/*
 * Shows search results for a VodQuery from the launching intent as a bottom component built from
 * the query's text, label and asset id. The same query sets the action bar title and the tracking
 * params, and an optional page id extra goes to both the component and those params.
 */
package app.norvator.tv.norvator.field_search

import android.os.Bundle
import app.base.ui.ComponentNavigator
import app.norvator.tv.norvator.model.tvapi.components.BottomComponent
import app.norvator.tv.norvator.model.tvapi.components.SearchComponent
import app.norvator.tv.norvator.model.vod.VodQuery
import base.BaseActivity
import nl.wellaria.hdaustria.R

class FieldSearchActivity : BaseActivity() {

    companion object {
        private const val EXTRA_PAGE_ID = "page_id"
        private const val PARAM_PAGE_ID = "page_id"
    }

    /**
     * Read once, on first use. The intent must carry a VodQuery under "extra_query", or the cast
     * fails.
     */
    private val searchQuery: VodQuery by lazy { intent.extras?.getSerializable("extra_query") as VodQuery }

    /**
     * Rebuilt on every read. A null query becomes an empty search_query, and page_id is added only
     * when the extra is present.
     */
    override val params: Map<String, String> get() {
        val params =
            hashMapOf("search_query" to searchQuery.query.orEmpty())

        intent?.extras?.getString(EXTRA_PAGE_ID)?.also {
            params[PARAM_PAGE_ID] = it
        }

        return params
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setup()


        // If contentLayout is null, no component is shown.
        contentLayout?.let {
            it.id = R.id.fragment_container

            with(ComponentNavigator) { supportFragmentManager.showBottomComponent(
                BottomComponent(
                    searchComponent = SearchComponent("", query = searchQuery.query, label = searchQuery.label, assetId = searchQuery.assetId)),
                pageId = intent.extras?.getString(EXTRA_PAGE_ID)
            ) }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(false)

            title = searchQuery.query
        }
    }

    override val eventType: String get() = "search"
}
