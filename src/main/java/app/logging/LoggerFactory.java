/*
 * Hands out a Logger2 for a given string name.
 */
package app.logging;

public interface LoggerFactory {
    Logger2 getLogger(String str);
}
