package app.factories2;

import app.di.zenvoto.ZenvotoMessageHandler;

import rd.a_2;

public final class FragmentZenvotoInjector {
    private a_2<ZenvotoMessageHandler> zenvotoHelperProvider;

    /**
     * Assigns the handler directly; the a_2 field is never read.
     */
    public static void injectZenvotoHelper(PackageDetailsFragment instance,
            ZenvotoMessageHandler zenvotoHelper) {

        instance.zenvotoHelper = zenvotoHelper;
    }
}
