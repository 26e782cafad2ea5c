package app.di.zenvoto;

import ic.e_2;

import kotlinx.coroutines.flow.MutableStateFlow;

import rd.a_2;

@SuppressWarnings("WeakerAccess")
public final class BadgeEventFlowFactory implements a_2<MutableStateFlow<Integer>> {
    private final ZenvotoModule module;

    public BadgeEventFlowFactory(ZenvotoModule module) {
        this.module = module;
    }

    @Override
    public MutableStateFlow<Integer> get() {
        // Each get() asks the module for a badge flow again; whether the same flow comes back
        // depends on createBadgeFlow.
        return provideBadgeEvents(module);
    }

    public static BadgeEventFlowFactory create(ZenvotoModule module) {
        return new BadgeEventFlowFactory(module);
    }

    public static MutableStateFlow<Integer> provideBadgeEvents(ZenvotoModule instance) {
        return e_2.e(instance.createBadgeFlow());
    }

}
