// Stand-in for MPAndroidChart v3 (not served by any registry here), written from RecordActivity's calls:
// the chart description; this stand-in draws no description, so its text is ignored.
package com.github.mikephil.charting.components;

public class Description {

    public void setText(String text) {
    }
}
