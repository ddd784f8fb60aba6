// Stand-in for MPAndroidChart v3 (not served by any registry here), written from RecordActivity's calls:
// the chart legend; this stand-in draws no legend, so the setting is only stored.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
