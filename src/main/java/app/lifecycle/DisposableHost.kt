package app.lifecycle

import app.common.AppDependencies
import io.reactivex.disposables.CompositeDisposable

/**
 * Subclasses receive the dependencies and the CompositeDisposable instance; neither is created here.
 */
abstract class DisposableHost(val dp: AppDependencies, val disposables: CompositeDisposable)
