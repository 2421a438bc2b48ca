/*
 * Lists the three draw modes that DrawModeListener maps radio buttons to.
 */
package com.solnoza.tricount.storage;

public enum DrawMode {
    DEFAULT_DRAW_RADIO, LOCK_DEGREE_RADIO, LOCK_MID_POINT_RADIO
}
