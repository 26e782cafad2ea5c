package app.asset

import androidx.lifecycle.ViewModelProvider
import app.norvator.tv.norvator.ExApplication

class ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Read on each call, so it returns whatever ExApplication.factory holds at that time.
        return ExApplication.factory
    }

    companion object : () -> ViewModelProvider.Factory {
        @JvmField
        internal val FACTORY_PROVIDER = ViewModelFactoryProvider()

        /** The provider, under the name its callers use. */
        @JvmField
        internal val INSTANCE = FACTORY_PROVIDER

        /** The companion stands for the provider too (`factoryProducer = ViewModelFactoryProvider`). */
        override fun invoke(): ViewModelProvider.Factory = FACTORY_PROVIDER()
    }
}
