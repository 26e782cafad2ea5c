package ic;

import dagger.internal.DoubleCheck;
import rd.a_2;

/** Scoping helper of the DI factories: hands on to {@link DoubleCheck}. */
public final class c_2 {
    private c_2() {
    }

    /** Wraps the provider so that it creates its value once ({@link DoubleCheck#provider}). */
    public static <T> a_2<T> a(javax.inject.Provider<T> delegate) {
        javax.inject.Provider<T> scoped = DoubleCheck.provider(delegate);
        return scoped::get;
    }
}
