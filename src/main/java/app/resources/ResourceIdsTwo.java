/*
 * Two int constants in a holder class with no behaviour.
 */
package app.resources;

public final class ResourceIdsTwo {
    public static final int firstResourceId = 2131099956;

    public static final int secondResourceId = 2131099982;
}
