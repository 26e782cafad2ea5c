package app.profiler;

/**
 * The debugger the no-op profiler holds: it attaches to nothing.
 */
final class FakeDebugger {
}
