// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (not served here);
// its settings are accepted and nothing is drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }

    public void setEnabled(boolean enabled) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setGranularity(float granularity) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setLabelRotationAngle(float angle) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setTextColor(int color) {
    }
}
