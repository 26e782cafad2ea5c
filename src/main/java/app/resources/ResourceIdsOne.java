/*
 * One int compile-time constant; callers get the value inlined when compiled.
 */
package app.resources;

public final class ResourceIdsOne {
    public static final int resourceId = 2130968827;
}
