/*
 * Three int compile-time constants, inlined into any code that reads them.
 */
package app.resources;

public final class ResourceIdsFour {
    public static final int firstResourceId = 2131558459;

    public static final int secondResourceId = 2131558730;

    public static final int thirdResourceId = 2131558731;
}
