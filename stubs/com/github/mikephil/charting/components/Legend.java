// Stand-in for MPAndroidChart 2.2's Legend: takes its on/off switch and draws nothing.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
