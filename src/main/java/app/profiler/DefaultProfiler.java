/*
 * A Profiler whose only construction path is DefaultProfilerBuilder.build. attach does nothing,
 * and defaultOptions ignores its application argument and returns options made from fixed values.
 */
package app.profiler;

import android.app.Application;

public final class DefaultProfiler extends Profiler {


    public static Profiler.ProfilerOptions defaultOptions(Application app) {
        return new ProfilerOptions("", "");
    }

    /**
     * Private, so code outside this class must go through DefaultProfilerBuilder.
     */
    private DefaultProfiler() {
    }

    public void attach(Application app) {
    }

    public static class DefaultProfilerBuilder extends ProfilerBuilder<DefaultProfiler> {

        /**
         * Builds a new instance of {@link DefaultProfiler}.
         *
         * @return instance of Profiler
         */
        @Override
        public DefaultProfiler build() {
            return new DefaultProfiler();
        }

    }
}
