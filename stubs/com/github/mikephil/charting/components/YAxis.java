// Stand-in for MPAndroidChart 2.2's YAxis: takes the settings it is given.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setDrawZeroLine(boolean drawZeroLine) {
    }

    /**
     * Ignores the value, whereas MPAndroidChart fixes the axis minimum at it.
     */
    public void setAxisMinValue(float min) {
    }
}
