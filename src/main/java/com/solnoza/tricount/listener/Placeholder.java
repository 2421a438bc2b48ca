/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.solnoza.tricount.listener;

class Placeholder {
}
