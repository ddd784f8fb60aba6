// Stand-in for MPAndroidChart v3 (not served by any registry here), written from RecordActivity's calls:
// the chart legend; this stand-in draws no legend, so the setting is ignored.
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
