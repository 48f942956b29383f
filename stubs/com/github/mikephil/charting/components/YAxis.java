// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (not served here);
// its settings are accepted and nothing is drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class YAxis {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency axisDependency;

    public YAxis(AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    /**
     * Setters below ignore their values, which the library's YAxis stores for drawing.
     */
    public void setTextColor(int color) {
    }

    public void setAxisLineColor(int color) {
    }

    public void setAxisMinimum(float min) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }
}
