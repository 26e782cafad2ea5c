/*
 * Builds a RecyclerView list for one package: a poster row, one row per service plan with at most
 * one marked checked, and a details row for the checked plan. The selection is held as an index,
 * and changing it rebuilds the whole item list and refreshes every row. View holders are created
 * per view type, and all of them receive the same callback, which combines plan selection and
 * details actions.
 */
package app.factories2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.Translator
import app.norvator.tv.norvator.model.packages.PackageData
import app.norvator.tv.norvator.model.packages.PackageDetailsModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.packages.ServicePlanModel
import items.BindableViewHolder
import items.DiffItem

class PackageAdapter(
    private val plans: List<ServicePlan>,
    private val packageData: PackageData,
    private var langCode: String,
    private val translator: Translator,
    private val callback: PlanSelectionCallback,
    private val shouldShowTerms: Boolean,
    private val shouldShowPrivacy: Boolean
) :
    RecyclerView.Adapter<BindableViewHolder<*, *>>() {

    val items = ArrayList<DiffItem<Any>>()
    private var checkIndex: Int = 0

    init {
        // If no plan is flagged current, indexOfFirst returns -1 and the selection falls back to
        // the first plan; flags [false, true] give index 1.
        checkIndex = plans.indexOfFirst { it.current == true }.takeIf { it >= 0 } ?: 0
        rebuildItems(checkIndex)
    }

    // View types: 1 = plan, 2 = details, 3 = poster
    private fun rebuildItems(check: Int) {
        items.clear()

        // The poster always sits at position 0, so plan i appears at position i+1 and the details
        // row is last, at plans.size+1.
        items.add(DiffItem(3, packageData))

        var checkedPlan: ServicePlan? = null
        plans.forEachIndexed { index, plan ->
            val checked = index == check
            items.add(DiffItem(1, ServicePlanModel(plan, checked)))
            if (checked) {
                checkedPlan = plan
            }
        }

        // checkedPlan stays null when plans is empty or check lies outside 0 until plans.size, and
        // the details model then gets null.
        items.add(DiffItem(2, PackageDetailsModel(checkedPlan, packageData)))

        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onBindViewHolder(holder: BindableViewHolder<*, *>, position: Int) {
        val item = items[position]
        // The unchecked cast relies on onCreateViewHolder pairing each view type with a holder
        // that binds that item's data type.
        @Suppress("UNCHECKED_CAST") (holder as BindableViewHolder<Any, Any>).bind(item, callback)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindableViewHolder<*, *> {
        return when (viewType) {
            1 -> PlanViewHolder(parent, translator, langCode)
            2 -> PackageDetailsViewHolder(
                parent,
                translator,
                langCode,
                shouldShowTerms,
                shouldShowPrivacy
            )

            3 -> PackagePosterViewHolder(parent, langCode)

            else -> throw IllegalArgumentException("Received unsupported viewType: $viewType")
        }
    }

    /**
     * The index is not range-checked, so a value outside the plan range leaves every plan row
     * unchecked.
     */
    fun setCheckIndex(checkIndex: Int) {
        this.checkIndex = checkIndex
        rebuildItems(checkIndex)
        notifyDataSetChanged()
    }

    interface PlanSelectionCallback :
        PackageDetailsViewHolder.PlanCallback,
        PlanViewHolder.OnPlanSelectedListener
}
