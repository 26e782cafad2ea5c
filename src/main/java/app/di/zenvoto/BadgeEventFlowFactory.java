package app.di.zenvoto;

import ic.e_2;

import kotlinx.coroutines.flow.y_2;

import rd.a_2;

@SuppressWarnings("WeakerAccess")
public final class BadgeEventFlowFactory implements a_2<y_2<Integer>> {
    private final ZenvotoModule module;

    public BadgeEventFlowFactory(ZenvotoModule module) {
        this.module = module;
    }

    @Override
    public y_2<Integer> get() {
        // Each get() asks the module for a badge flow again; whether the same flow comes back
        // depends on createBadgeFlow.
        return provideBadgeEvents(module);
    }

    public static BadgeEventFlowFactory create(ZenvotoModule module) {
        return new BadgeEventFlowFactory(module);
    }

    public static y_2<Integer> provideBadgeEvents(ZenvotoModule instance) {
        return e_2.e(instance.createBadgeFlow());
    }

}
