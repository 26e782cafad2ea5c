/*
 * Holds four constant int arrays of two, seven, one and seven entries for other code to read by
 * field name. The class has no methods or other state.
 */
package app.di;

public final class StyleableIds {

    public static final int [] attrsPair = new int [] {
            2130969221, 2130969410 };

    public static final int [] attrsSeven = new int [] {
            2130968826, 2130969254, 2130969261, 2130969525, 2130969603, 2130969610, 2130969684 };

    public static final int [] attrsSingle = new int [] {
            2130969400 };

    public static final int [] attrsOther = new int [] {
            2130968662, 2130969072, 2130969129, 2130969474, 2130969528, 2130969537, 2130969633 };
}
