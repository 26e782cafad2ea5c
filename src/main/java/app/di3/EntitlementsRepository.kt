package app.di3

/**
 * The entitlements controller under the name its Kotlin consumers take it by.
 */
typealias EntitlementsRepository = EntitlementsController
