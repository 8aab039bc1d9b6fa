// Stand-in for MPAndroidChart 2.2's Legend: only remembers whether it is enabled.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
