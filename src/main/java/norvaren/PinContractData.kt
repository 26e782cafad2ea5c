/*
 * Input for NorvaRenContract; doOnResult comes back with the parsed result.
 */
package norvaren

data class PinContractData(
    val pinAction: PinAction,
    val orientation: Int? = null,
    val withoutAnyConditions: Boolean = false,
    val doOnResult: (PinResultCode) -> Unit
)
