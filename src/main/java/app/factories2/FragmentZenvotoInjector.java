package app.factories2;

import app.di.zenvoto.ZenvotoMessageHandler;

import javax.inject.Provider;

public final class FragmentZenvotoInjector {
    private Provider<ZenvotoMessageHandler> zenvotoHelperProvider;

    /**
     * Assigns the handler directly; the Provider field is never read.
     */
    public static void injectZenvotoHelper(PackageDetailsFragment instance,
            ZenvotoMessageHandler zenvotoHelper) {

        instance.zenvotoHelper = zenvotoHelper;
    }
}
