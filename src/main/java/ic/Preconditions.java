package ic;

/** Null check of some DI factories: hands on to Dagger's Preconditions. */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T e(T reference) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(reference);
    }
}
