/*
 * Backs the package offer screen. It publishes the channels that belong to a package's offers,
 * starts payment UI and purchase flows through PaymentManager, and reads language, purchase
 * permission and login state from UserPrefs. The channel list goes into a replaying shared flow,
 * so a collector that subscribes after the emission still gets the latest list. Payment calls run
 * in viewModelScope. The second group of members only delegates to the first.
 */
package app.ixrinor

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.di3.BouquetChannelRepository
import app.prefs.UserPrefs
import app.norvator.tv.norvator.model.packages.PackagesModel
import app.norvator.tv.norvator.model.packages.ServicePlan
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import payment.PaymentManager
import payment.PaymentManager.PurchaseResult

import java.lang.ref.WeakReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class PurchaseViewModel(
    private val bouquetController: BouquetChannelRepository,
    private val sharedPrefs: UserPrefs,
    private val paymentManager: PaymentManager
) : ViewModel() {
    /**
     * replay = 1 keeps the last emitted list for new collectors, and each call to
     * loadChannelsForPackage pushes a newer one.
     */
    private val _channels = MutableSharedFlow<List<ShortChannel>>(replay = 1)
    val channels: Flow<List<ShortChannel>> = _channels

    val languageCode: String
        get() = sharedPrefs.languageCode

    fun startPayment(context: Context) {
        viewModelScope.launch {
            paymentManager.showPaymentUi(context)
        }
    }

    fun loadChannelsForPackage(packageModel: PackagesModel) {
        // tvapiProduct may be null, in which case isInOffers receives null offers and its result
        // decides which channels remain.
        val details = packageModel.tvapiProduct
        // Emit the channels that are part of the package's offers
        viewModelScope.launch {
            // The whole bouquet is filtered and then mapped to channel assets. An empty result is
            // still emitted, so collectors get an empty list instead of waiting.
            bouquetController.getBouquetChannels()
                .filter { it.isInOffers(details?.offers) }
                .map { it.channelAsset }
                .let {
                    _channels.emit(it)
                }
        }
    }

    fun isPurchaseAllowed(): Boolean {
        return sharedPrefs.isPurchaseAllowed()
    }

    /**
     * @return Flow of purchase results
     */
    fun getPaymentState(): Flow<PurchaseResult> = paymentManager.purchaseResponse.filterNotNull()

    /**
     * Starts the purchase flow for [plan] in [activity]
     */
    fun purchasePlan(activity: WeakReference<Activity>, plan: ServicePlan) {
        // The activity arrives in a WeakReference and is passed on unchanged. The launch is tied
        // to viewModelScope, so it is cancelled with the view model.
        viewModelScope.launch {
            paymentManager.launchPurchaseFlow(activity, plan)
        }
    }

    // The members above under the names the package offer screen calls them by.

    fun channelsFlow(): Flow<List<ShortChannel>> = channels

    /**
     * This is the same flow as getPaymentState, so null purchaseResponse values are dropped before
     * collectors see them.
     */
    fun purchaseStatusFlow(): Flow<PurchaseResult> = getPaymentState()

    fun purchase(activity: WeakReference<Activity>, plan: ServicePlan) = purchasePlan(activity, plan)

    fun setPackagesModel(packageModel: PackagesModel) = loadChannelsForPackage(packageModel)

    fun languageCode(): String = languageCode

    /** A purchase needs a signed-in user; without one the sign-in prompt shows instead. */
    fun isLoginRequired(): Boolean = !sharedPrefs.isLoggedIn()

    /**
     * The Application is passed as the Context, so showPaymentUi receives an application context,
     * not an activity.
     */
    fun setup(application: Application) = startPayment(application)
}
