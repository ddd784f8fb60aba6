// Stand-in for MPAndroidChart v3 (not served by any registry here), written from RecordActivity's calls:
// turns a plotted value into the label drawn above its point.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
