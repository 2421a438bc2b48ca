/*
 * Enumerates two radio modes, CLICK_RADIO and LINE_RADIO, with no further state.
 */
package com.solnoza.tricount.storage;

public enum RadioMode {
    CLICK_RADIO, LINE_RADIO
}
