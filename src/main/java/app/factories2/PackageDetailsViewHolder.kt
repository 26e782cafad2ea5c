/*
 * Renders one package entry in a list: the selected plan's header, descriptions, auto-renew label,
 * action button and a row of legal links. bind takes selectedPlan and packageData from the model,
 * fills the views and wires clicks to the PlanCallback passed in. Plan selection, plan action and
 * legal-link events therefore reach the list's owner through that callback. The legal row is a
 * SpannableStringBuilder whose clickable spans forward to onLegalClick. The two constructor flags
 * fix which links a holder shows, and langCode picks the language of every text.
 */
package app.factories2

import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible

import app.norvator.tv.norvator.model.packages.PackageDetailsModel
import app.norvator.tv.norvator.model.packages.ServicePlan

import com.google.android.material.button.MaterialButton

import app.asset.appendSpan
import app.eldavex.inflateLayout
import app.common.Translator
import app.text.fromHtml2
import app.util.findByLanguage

import items.BindableViewHolder
import items.DiffItem

import nl.wellaria.hdaustria.R

class PackageDetailsViewHolder(
    parent: ViewGroup,
    private val translator: Translator,
    private val langCode: String,
    private val shouldShowTerms: Boolean,
    private val shouldShowPrivacy: Boolean,
) : BindableViewHolder<DiffItem<PackageDetailsModel>, PackageDetailsViewHolder.PlanCallback>(
    parent.inflateLayout(R.layout.package_details_item),
) {
    /**
     * Implemented by the list's owner; the listeners and spans created in bind keep a reference to
     * the instance passed in.
     */
    interface PlanCallback {
        fun onPlanSelected(servicePlan: ServicePlan)
        fun onPlanAction(servicePlan: ServicePlan)
        fun onLegalClick(type: LegalDocType)
    }

    /**
     * key is the translation key for the link's visible label; the enum value itself is what
     * onLegalClick reports.
     */
    enum class LegalDocType(val key: String) {
        TERMS("sg.ui.inapppurchase.terms"),
        PRIVACY("sg.ui.inapppurchase.privacy"),
    }

    private val titleWithService: TextView = itemView.findViewById(R.id.package_service_title)

    private val autorenew: TextView = itemView.findViewById(R.id.autorenew_label)

    private val shortDesc: TextView = itemView.findViewById(R.id.short_desc)

    private val fullDesc: TextView = itemView.findViewById(R.id.full_desc)

    private val actionButton: MaterialButton = itemView.findViewById<MaterialButton>(R.id.action_button)

    /**
     * When selectedPlan is null, the header and full description get null text, the auto-renew
     * label and action button are hidden, and both click listeners do nothing.
     */
    override fun bind(item: DiffItem<PackageDetailsModel>, callback: PlanCallback, payloads: List<Bundle>?) {
        val plan = item.data.selectedPlan
        val servicePlan = item.data.packageData
        shortDesc.text = servicePlan.serviceDescription?.findByLanguage(langCode)?.text
        shortDesc.paintFlags = shortDesc.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        shortDesc.setOnClickListener { plan?.let {
            callback.onPlanSelected(plan)
        } }
        titleWithService.text = plan?.header?.findByLanguage(langCode)?.text
        autorenew.visibility = if (plan?.isAutoRenew == true) View.VISIBLE else View.GONE
        autorenew.text = translator.translateFormat("sg.ui.inapppurchase.autorenew")
        fullDesc.text = plan?.shortDescription?.findByLanguage(langCode)?.text?.fromHtml2()

        val actionLabel = plan?.actionLabel?.findByLanguage(langCode)?.text
        // Hidden when the label is null, empty or whitespace only, e.g. "  "; the text is assigned
        // either way.
        actionButton.isVisible = actionLabel.isNullOrBlank().not()
        actionButton.text = actionLabel
        actionButton.setOnClickListener { plan?.let { callback.onPlanAction(plan) } }

        itemView.findViewById<TextView>(R.id.terms_privacy).apply {
            isVisible = shouldShowTerms || shouldShowPrivacy
            // Without LinkMovementMethod a TextView does not pass touches to ClickableSpan, so the
            // legal links would not fire.
            movementMethod = LinkMovementMethod()
            text = buildLegalText(callback)
        }
    }

    /**
     * Example: both flags true gives the terms label, " | ", then the privacy label; only
     * shouldShowPrivacy gives just the privacy label; both false gives an empty builder, matching
     * the hidden view.
     */
    private fun buildLegalText(callback: PlanCallback): SpannableStringBuilder {
        val sb = SpannableStringBuilder()
        if (shouldShowTerms) appendLegalLink(sb, callback, LegalDocType.TERMS)
        if (shouldShowTerms && shouldShowPrivacy) sb.append(" | ")
        if (shouldShowPrivacy) appendLegalLink(sb, callback, LegalDocType.PRIVACY)
        return sb
    }

    private fun appendLegalLink(
        builder: SpannableStringBuilder,
        callback: PlanCallback,
        type: LegalDocType,
    ): SpannableStringBuilder {
        // Each label gets its own span carrying its doc type, so the two links report different
        // types when clicked.
        builder.appendSpan(
            translator.translateFormat(type.key),
            ClickableLegalSpan(callback, type),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
        )
        return builder
    }

    private class ClickableLegalSpan(
        private val callback: PlanCallback,
        private val type: LegalDocType,
    ) : ClickableSpan() {
        // Leaves the link text without the default link styling
        override fun updateDrawState(ds: TextPaint) = Unit
        override fun onClick(widget: View) = callback.onLegalClick(type)
    }
}
