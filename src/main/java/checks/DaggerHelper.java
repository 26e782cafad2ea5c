package checks;

import dagger.internal.Preconditions;

/** Null check of some DI factories: hands on to Dagger's {@link Preconditions}. */
public final class DaggerHelper {
    private DaggerHelper() {
    }

    public static <T> T requireNonNull(T reference) {
        return Preconditions.checkNotNullFromProvides(reference);
    }
}
