package app.common

/**
 * The app-wide services under the name the launch and smart-view code takes them by.
 */
typealias DataProvider = AppDependencies
