// Stand-in for MPAndroidChart 2.2's axis base: takes the axis settings and draws nothing.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    public void setDrawAxisLine(boolean drawAxisLine) {
    }

    public void setDrawGridLines(boolean drawGridLines) {
    }

    public void setDrawLabels(boolean drawLabels) {
    }

    public void setTextColor(int textColor) {
    }

    public void setTextSize(float textSize) {
    }
}
