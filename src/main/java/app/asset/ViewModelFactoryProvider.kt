package app.asset

import androidx.lifecycle.ViewModelProvider
import app.norvator.tv.norvator.ExApplication

class ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Read on each call, so it returns whatever ExApplication.factory holds at that time.
        return ExApplication.factory
    }

    companion object {
        @JvmField
        internal val FACTORY_PROVIDER = ViewModelFactoryProvider()
    }
}
