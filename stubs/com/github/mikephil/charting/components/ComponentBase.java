// Stand-in for MPAndroidChart 2.2's chart component base: the on/off switch shared by legend and axes.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }
}
