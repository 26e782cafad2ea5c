package app.profiler;

import androidx.annotation.Nullable;

import java.io.Closeable;

/**
 * An abstract, closeable base for profilers whose instances come from a generic builder. Each
 * builder setter returns the same builder without keeping its argument, so calls can be chained,
 * and only the subclass's build creates an object. close does nothing, so using a profiler in
 * try-with-resources has no effect when the block exits.
 */
public abstract class Profiler implements Closeable {
    private static final NoOpProfiler EMPTY = new NoOpProfiler();
    private static final FakeDebugger fakeDebugger = new FakeDebugger();

    protected Profiler() {
    }

    @Override
    public void close() {
    }


    /**
     * T fixes the exact type that build returns; for example, DefaultProfilerBuilder yields
     * DefaultProfiler without a cast.
     */
    public abstract static class ProfilerBuilder<T extends Profiler> {

        public ProfilerBuilder<T> withTimeout(int milliseconds) {

            return this;
        }

        public ProfilerBuilder<T> withOptions(ProfilerOptions options) {

            return this;
        }

        public ProfilerBuilder<T> withLevel(int debuggingLevel) {

            return this;
        }

        /**
         * Builds the instance of {@link Profiler}.
         *
         * @return instance of Profiler
         */
        public abstract T build();
    }

    public static final class ProfilerOptions {
        public ProfilerOptions(String user, String password) {
            // The two-argument form delegates to the three-argument one and passes null as the
            // server.
            this(user, password, null);
        }

        public ProfilerOptions(String user, String password, @Nullable String server) {
        }
    }


    public static class NoOpProfiler {
    }
}
