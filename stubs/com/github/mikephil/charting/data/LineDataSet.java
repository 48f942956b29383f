// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (not served here): keeps
// its entries; the style settings are accepted and nothing is drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class LineDataSet {
    public enum Mode { HORIZONTAL_BEZIER }

    private final List<Entry> entries;

    /**
     * The label is dropped here; MPAndroidChart's data set keeps it for the legend.
     */
    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getValues() {
        return entries;
    }

    public void setLabel(String label) {
    }

    public void setColor(int color) {
    }

    public void setLineWidth(float width) {
    }

    public void setMode(Mode mode) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setFillColor(int color) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleHoleColor(int color) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }
}
