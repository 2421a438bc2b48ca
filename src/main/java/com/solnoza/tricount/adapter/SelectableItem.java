package com.solnoza.tricount.adapter;

/**
 * Marks a RecyclerView holder whose taps RecyclerTouchListener reports.
 */
public interface SelectableItem {
}
