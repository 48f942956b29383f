// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (not served here): one point.
package com.github.mikephil.charting.data;

public class Entry {
    private final float y;

    /**
     * Here x is not kept, unlike MPAndroidChart.
     */
    public Entry(float x, float y) {
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
