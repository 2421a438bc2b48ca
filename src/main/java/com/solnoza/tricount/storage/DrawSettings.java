package com.solnoza.tricount.storage;

/**
 * Static mutable state shared app-wide; starts disabled with every value zero.
 */
public class DrawSettings {
    public static boolean enabled = false;

    public static int firstValue = 0;

    public static int secondValue = 0;

    public static int thirdValue = 0;

    public static int fourthValue = 0;
}
