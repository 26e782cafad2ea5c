/*
 * Backs the packages screen: it turns a package's service plans into a replayed stream, exposes
 * preference flags and legal texts, and starts payment flows. Each action runs in viewModelScope,
 * so its work is cancelled when the ViewModel is cleared. Collectors of plans receive a list only
 * after loadPlansFor has run and the asset label rules have produced a first value.
 */
package app.factories2

import android.app.Activity
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.asset.labels.AssetLabelsProvider
import app.common.Translator
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.util.awaitFirst
import app.util.tagCurrentServicePlans

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import payment.PaymentManager

import java.lang.ref.WeakReference

class PackagesViewModel(
    private val sharedPrefs: UserPrefs,
    private val assetLabelsProvider: AssetLabelsProvider,
    private val paymentManager: PaymentManager,
    val translator: Translator
) : ViewModel() {

    /**
     * replay = 1 lets a collector that subscribes late, e.g. after rotation, still get the last
     * emitted list; before the first emit collectors get nothing.
     */
    private val _plans = MutableSharedFlow<List<ServicePlan>>(replay = 1)
    val plans: Flow<List<ServicePlan>> = _plans
    /**
     * These getters read preferences or the manager again on every access instead of caching a
     * value.
     */
    val languageCode get() = sharedPrefs.languageCode
    val paymentEvents get() = paymentManager.purchaseResponse
    val isFeatureEnabled get() = sharedPrefs.isFeatureEnabled()
    val isPrivacyAccepted get() = sharedPrefs.hasKey("privacy")
    val isTermsAccepted get() = sharedPrefs.hasKey("iapTnc")

    fun initPayments(context: Context) {
        viewModelScope.launch {
            paymentManager.showPaymentUi(context)
        }
    }

    fun startPurchase(activity: WeakReference<Activity>, plan: ServicePlan) {
        viewModelScope.launch {
            paymentManager.launchPurchaseFlow(activity, plan)
        }
    }

    fun loadPlansFor(packageModel: PackagesModel) {
        viewModelScope.launch {
            // A package with no servicePlans emits nothing, so any earlier list stays the replayed
            // value.
            val servicePlans = packageModel.packageData.servicePlans ?: return@launch
            val assetLabelsRules = assetLabelsProvider.assetLabelsRules.awaitFirst()
            _plans.emit(servicePlans.tagCurrentServicePlans(assetLabelsRules))
        }
    }

    suspend fun getPrivacyText() = sharedPrefs.fetchForKey(translator, "privacy")
    suspend fun getTermsText() = sharedPrefs.fetchForKey(translator, "iapTnc")
}
