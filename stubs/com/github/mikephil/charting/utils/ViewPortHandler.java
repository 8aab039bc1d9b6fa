// Stand-in for MPAndroidChart 2.2's ViewPortHandler: only a parameter type here, so it holds nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
