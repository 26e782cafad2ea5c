package app.ui2

import app.activity.BaseActivity

/**
 * Clearing the store before recreating runs onCleared on every view model, so the new instance
 * cannot pick up old ones.
 */
abstract class StoreClearingActivity: BaseActivity() {

    // drops the current view models so the recreated activity starts with fresh ones
    override fun recreate() {
        viewModelStore.clear()
        super.recreate()
    }

}
