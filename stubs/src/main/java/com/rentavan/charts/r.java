/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * The renderer of a chart. The stand-in renders nothing.
 */
final class r {

    /** The lock changes to what the renderer reads are made under. */
    static final Object a = new Object();
}
