/*
 * Holds four fixed integer resource ids. Since they are set in a static block, they are not
 * compile-time constants and cannot be case labels.
 */
package app.resource.ids;

public final class StringResIds {

    public static final int FIRST_STRING_ID;

    public static final int SECOND_STRING_ID;

    public static final int THIRD_STRING_ID;

    public static final int FOURTH_STRING_ID;

    static {
        FIRST_STRING_ID = 2131952004;
        SECOND_STRING_ID = 2131952060;
        THIRD_STRING_ID = 2131952062;
        FOURTH_STRING_ID = 2131952063;
    }
}
