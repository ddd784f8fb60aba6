// Stand-in for MPAndroidChart v3 (not served by any registry here), written from RecordActivity's calls:
// a y axis; this stand-in draws no axis, so its settings are ignored.
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency {
        LEFT
    }

    public void setEnabled(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void setDrawZeroLine(boolean enabled) {
    }
}
