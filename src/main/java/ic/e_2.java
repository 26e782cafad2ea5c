package ic;

import dagger.internal.Preconditions;

/** Null checks of the DI factories: hands on to Dagger's {@link Preconditions}. */
public final class e_2 {
    private e_2() {
    }

    public static <T> void a(T requirement, Class<T> clazz) {
        Preconditions.checkBuilderRequirement(requirement, clazz);
    }

    public static <T> T b(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T d(T reference) {
        return Preconditions.checkNotNullFromComponent(reference);
    }

    public static <T> T e(T reference) {
        return Preconditions.checkNotNullFromProvides(reference);
    }
}
