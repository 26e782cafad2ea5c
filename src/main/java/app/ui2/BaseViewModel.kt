/*
 * Open, empty base that adds nothing to androidx ViewModel.
 */
package app.ui2

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
