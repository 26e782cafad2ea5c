/*
 * Holds three fixed integer resource ids, set in a static block and read at run time.
 */
package app.resource.ids;

public final class TripleResIds {

    public static final int FIRST_ID;

    public static final int SECOND_ID;

    public static final int THIRD_ID;

    static {
        FIRST_ID = 2131165288;
        SECOND_ID = 2131165866;
        THIRD_ID = 2131165896;
    }
}
