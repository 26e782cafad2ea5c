package app.savedstate

/**
 * The login view-model factories name the saved-state factory contract from this package.
 */
typealias FactoryProvider<T> = viewmodel.FactoryProvider<T>
