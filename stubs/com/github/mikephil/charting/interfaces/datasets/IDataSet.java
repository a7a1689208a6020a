// Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.datasets.IDataSet): a data set's entries by index.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    T getEntryForIndex(int index);

    YAxis.AxisDependency getAxisDependency();
}
