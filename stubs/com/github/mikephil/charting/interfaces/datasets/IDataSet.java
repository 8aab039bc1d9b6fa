// Stand-in for MPAndroidChart 2.2's IDataSet: what chart data needs from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public interface IDataSet<T extends Entry> {
    int getEntryCount();

    String getLabel();

    T getEntryForIndex(int index);

    void setValueFormatter(ValueFormatter formatter);
}
