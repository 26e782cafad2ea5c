/*
 * Three int constants in a holder class with no behaviour.
 */
package app.resources;

public final class ResourceIdsThree {
    public static final int firstResourceId = 2131165858;

    public static final int secondResourceId = 2131165865;

    public static final int thirdResourceId = 2131165866;
}
