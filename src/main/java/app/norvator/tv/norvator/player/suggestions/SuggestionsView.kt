/*
 * A ConstraintLayout that inflates the suggestions layout, gets its translator from the app
 * component and shows a horizontal list of next assets with a title, a dismiss button and a
 * countdown label. Callers pass a model and callback to showSuggestions, which sets the title and
 * back click and builds a fresh adapter each time. setCounter may be called repeatedly; each call
 * cancels the pending label update before starting another in the view's coroutine scope.
 */
package app.norvator.tv.norvator.player.suggestions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.injectors.player.SuggestionAdapter
import app.injectors.player.SuggestionCallback
import app.common.Translator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import app.util.viewScope
import javax.inject.Inject
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.wellaria.hdaustria.R
import tv.norvator.norvator_components.FontImageView

class SuggestionsView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attr, defStyleAttr, defStyleRes) {

    @Inject
    lateinit var translator: Translator
    private var adapter: SuggestionAdapter? = null

    private val counter: TextView
    private val back: FontImageView
    private val containerTitle: TextView
    private val suggestionRecyclerView: RecyclerView
    private var counterJob: Job? = null

    init {
        View.inflate(context, R.layout.suggestions_container, this)
        // Injection runs here so translator is set before showSuggestions or setCounter can read
        // it.
        ExApplication.appComponent.inject(this)
        counter = findViewById(R.id.next_counter)
        back = findViewById(R.id.back)
        containerTitle = findViewById(R.id.container_title)
        suggestionRecyclerView = findViewById(R.id.suggestion_recycler_view)
    }

    private fun setupRecyclerView(model: NextAssetsModel, suggestionCallback: SuggestionCallback) {
        with(suggestionRecyclerView) {
            // Inside with(), the bare adapter is the RecyclerView's, so apply also stores the same
            // instance in this view's field.
            adapter = SuggestionAdapter(model, suggestionCallback, translator).apply {
                this@SuggestionsView.adapter = this
            }
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
    }

    private fun setupViews(suggestionCallback: SuggestionCallback) {
        containerTitle.text = translator.translateFormat("sg.ui.endlessplay")
        back.setOnClickListener { suggestionCallback.onSuggestionsDismissed() }
    }

    fun showSuggestions(
        nextAssetsModel: NextAssetsModel,
        suggestionCallback: SuggestionCallback
    ) {
        setupViews(suggestionCallback)
        setupRecyclerView(nextAssetsModel, suggestionCallback)
    }

    // Shows the translated countdown label, or clears it when no count is given.
    fun setCounter(countDownInt: Int?) {
        // Cancelling first stops a slow earlier translation from overwriting a newer count:
        // setCounter(5) then setCounter(4) leaves only the 4 job running. A null count also
        // cancels, so a pending label cannot reappear after the clear.
        counterJob?.cancel()
        countDownInt?.let {
            counterJob = viewScope.launch {
                counter.text = translator.translateArgsSuspend("sg.ui.player.binge.label", countDownInt)
            }
        }
            ?: run { counter.text = "" }
    }
}
