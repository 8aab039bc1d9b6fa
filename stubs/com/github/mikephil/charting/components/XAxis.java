// Stand-in for MPAndroidChart 2.2's XAxis: takes the settings it is given.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Has only TOP and BOTTOM. MPAndroidChart's enum also has BOTH_SIDED, TOP_INSIDE and
     * BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }
}
