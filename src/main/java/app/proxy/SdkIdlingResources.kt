/*
 * Tracks SDK calls in progress in an Espresso CountingIdlingResource, whose count of zero means
 * idle to tests.
 */
package app.proxy

import androidx.test.espresso.idling.CountingIdlingResource

object SdkIdlingResources {
    private const val RESOURCE = "ZENVOTO-SDK"

    @JvmField
    val idlingResource = CountingIdlingResource(RESOURCE);

    @JvmStatic
    fun release() {
        // At zero the decrement is skipped, because CountingIdlingResource throws if the count
        // goes negative.
        if (!idlingResource.isIdleNow)
            idlingResource.decrement()
    }

    @JvmStatic
    fun acquire() {
        idlingResource.increment()
    }
}
