/*
 * Holds process-wide mutable settings as public static fields, initialised to false or zero.
 */
package com.solnoza.tricount.storage;

public class DrawSettings {
    public static boolean removeEnabled = false;

    public static int layoutCount = 0;

    public static int segmentSize = 0;

    public static int thirdValue = 0;

    public static int fourthValue = 0;
}
