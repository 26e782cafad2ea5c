package app.lifecycle

import app.common.AppDependencies
import io.reactivex.disposables.CompositeDisposable as a_2

/**
 * Subclasses receive the dependencies and the a_2 instance; neither is created here.
 */
abstract class DisposableHost(val dp: AppDependencies, val disposables: a_2)
