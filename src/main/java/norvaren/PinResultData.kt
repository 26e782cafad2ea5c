/*
 * Pairs a PIN outcome with the callback given in PinContractData.
 */
package norvaren

import java.io.Serializable

data class PinResultData(
    val pinResult: PinResultCode,
    val doOnResult: (PinResultCode) -> Unit
) : Serializable
