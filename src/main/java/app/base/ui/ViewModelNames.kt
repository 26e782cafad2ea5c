package app.base.ui

/**
 * The main screen's view model, under the name the component screens ask the graph for.
 */
typealias MainViewModel = NavBarViewModel

/**
 * The provisioning processor under the name the authentication resolver takes it by.
 */
typealias TranslationsManager = ProvisionProcessor
