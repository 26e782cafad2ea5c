/*
 * Holds one fixed integer resource id, set in a static block.
 */
package app.resource.ids;

public final class SingleResIds {

    public static final int SINGLE_ID;

    static {
        SINGLE_ID = 2131099929;
    }
}
