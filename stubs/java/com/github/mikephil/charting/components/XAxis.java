// Stand-in for MPAndroidChart v3 (not served by any registry here), written from RecordActivity's calls:
// the x axis; this stand-in draws no axis, so its settings are ignored.
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }
}
