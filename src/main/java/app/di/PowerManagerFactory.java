package app.di;

import android.app.Application;
import android.os.PowerManager;

import app.norvator.tv.norvator.ExApplicationModule;

import ic.e_2;

import rd.a_2;

/**
 * Supplies the PowerManager the module derives from the Application, fetched anew on every get().
 */
public final class PowerManagerFactory implements a_2 {

    private ExApplicationModule module;
    private a_2<Application> applicationProvider;

    public static PowerManager providePowerManager(ExApplicationModule instance, Application application) {
        return e_2.e(instance.providePowerManager(application));
    }

    @Override
    public PowerManager get() {
        return providePowerManager(module, applicationProvider.get());
    }
}
