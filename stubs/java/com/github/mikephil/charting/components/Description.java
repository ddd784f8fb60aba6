// Stand-in for MPAndroidChart v3 (not served by any registry here), written from RecordActivity's calls:
// the chart description; its text is only stored.
package com.github.mikephil.charting.components;

public class Description {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }
}
