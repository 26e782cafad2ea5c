/*
 * Wall-clock time source returning milliseconds since the Unix epoch.
 */
package app.time;

public class Clock2 {
    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * Same as now().
     */
    public long currentTimeMillis() {
        return now();
    }
}
