/*
 * Binds one row of a plan list: the duration title in the chosen language, the price, a checked or
 * unchecked icon and, for the current plan only, a tag and an expiry line. bind reads everything
 * from the ServicePlanModel inside the DiffItem and wires a row tap that hands the plan to
 * OnPlanSelectedListener. formatExpiry turns the plan's expiry timestamp into translated text.
 */
package app.factories2

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.eldavex.inflateLayout
import app.eldavex.setTextOrHide
import app.common.Translator
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.packages.ServicePlanModel
import app.norvator.tv.norvator.tvapi.library.collection.applyLabel
import app.util.findByLanguage
import items.BindableViewHolder
import items.DiffItem
import nl.wellaria.hdaustria.R
import screenutils.DateUtils2
import tv.norvator.norvator_components.FontImageView
import java.util.Date
import java.util.concurrent.TimeUnit

class PlanViewHolder(parent: ViewGroup,
                     private val translator: Translator,
                     private val langCode: String) : BindableViewHolder<DiffItem<ServicePlanModel>, PlanViewHolder.OnPlanSelectedListener>(parent.inflateLayout(R.layout.package_plan_item)) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val subtitle: TextView = itemView.findViewById(R.id.subtitle)
    private val price: TextView = itemView.findViewById(R.id.price)
    private val tag: TextView = itemView.findViewById(R.id.tag)
    private val checkIcon: FontImageView = itemView.findViewById(R.id.check_icon)

    companion object

    interface OnPlanSelectedListener {
        fun onPlanChecked(plan: ServicePlan)
    }

    override fun bind(itemData: DiffItem<ServicePlanModel>, callback: OnPlanSelectedListener, list: List<Bundle>?) {
        val plan = itemData.data.plan

        // Only the current plan passes its tag; a null or false current passes null.
        tag.applyLabel(plan.takeIf { it.current == true }?.tag)

        // Checked rows use a font icon, while unchecked rows use a drawable.
        if (itemData.data.isChecked) {
            checkIcon.setIcon("e91d")
        } else {
            checkIcon.setImageResource(R.drawable.ic_unchecked)
        }

        // The title is null when the plan has no duration or none matches langCode.
        title.text = plan.duration?.findByLanguage(langCode)?.text
        // The raw price value is inserted into the shared price string resource.
        price.text = plan.price?.let { context.getString(R.string.vod_movie_price, it) }
        // Only a current plan that has an expiry date gets formatted text; any other plan passes
        // null.
        subtitle.setTextOrHide(plan.takeIf { it.current == true }?.expiryDate?.let {
            it.formatExpiry()
        })

        // The listener is set again on every bind because a recycled row must report the plan it
        // now shows.
        itemView.setOnClickListener {
            notifySelected(callback, plan, it)
        }
    }

    private fun notifySelected(callback: OnPlanSelectedListener, plan: ServicePlan, view: View?) {
        callback.onPlanChecked(plan)
    }

    /**
     * The receiver is read as epoch seconds, so 1_700_000_000 becomes 1_700_000_000_000 ms before
     * formatting. The formatted date then fills the translated expiry template.
     */
    private fun Long.formatExpiry(): String {
        val date = DateUtils2.formatDate(Date(TimeUnit.SECONDS.toMillis(this)), DateUtils2.PACKAGE_EXPIRATION_DATE_FORMAT)

        return translator.translateFormat("sg.ui.inapppurchase.expiry", date)
    }
}
