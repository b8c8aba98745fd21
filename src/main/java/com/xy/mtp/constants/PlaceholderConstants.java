/*
 * Holds one private int constant and four public String constants, each declared as an empty
 * literal.
 */
package com.xy.mtp.constants;

public class PlaceholderConstants {

    private static final int constantOne = 1;
    public static final String emptyValue1 = "";
    public static final String emptyValue2 = "";
    public static final String emptyValue3 = "";
    public static final String emptyValue4 = "";
}
