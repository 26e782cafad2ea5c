/*
 * Logging contract with trace, debug, info, warn, error and fatal levels, where each call takes a
 * message plus one or two arguments, varargs or a Throwable. isDebugEnabled and isInfoEnabled let
 * callers skip building costly messages.
 */
package app.logging;

public interface Logger2 {
    void debug(String str, Object obj, Object obj2);

    void debug(String str, Object... objArr);

    void debug(String str, Throwable th);

    void error(String str, Object obj);

    void error(String str, Throwable th);

    void fatal(String str);

    void info(String str, Object obj);

    void info(String str, Object obj, Object obj2);

    void info(String str, Object... objArr);

    boolean isDebugEnabled();

    boolean isInfoEnabled();

    void trace(String str);

    void trace(String str, Object obj);

    void warn(String str, Object obj, Object obj2);

    void warn(String str, Object... objArr);

    void warn(String str, Throwable th);
}
