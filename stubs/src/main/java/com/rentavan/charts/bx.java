/*
 * Stand-in for the charting library, which is not served: it holds the series and their data
 * points and draws nothing.
 */
package com.rentavan.charts;

/**
 * What draws a series for the renderer. The stand-in's draw nothing.
 */
abstract class bx {
}
