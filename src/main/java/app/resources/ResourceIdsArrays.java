/*
 * Five int mode constants, with modeNone and modeDefault both 0, plus three int arrays holding
 * one, four and one entries.
 */
package app.resources;

public final class ResourceIdsArrays {
    public static final int modeNone = 0;

    public static final int modeDefault = 0;

    public static final int modeOne = 1;

    public static final int modeTwo = 2;

    public static final int modeThree = 3;

    public static final int[] attrsFirst = {2130968773};

    public static final int[] attrsSecond = {2130968777, 2130969072, 2130969076, 2130969079};

    public static final int[] attrsThird = {2130969387};
}
