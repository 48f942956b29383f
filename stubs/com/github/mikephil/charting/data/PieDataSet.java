// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (not served here): keeps
// its entries; the style settings are accepted and nothing is drawn.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;

    /**
     * The label is dropped here; MPAndroidChart keeps it.
     */
    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public List<PieEntry> getValues() {
        return entries;
    }

    public void setLabel(String label) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setSliceSpace(float space) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setColors(List<Integer> colors) {
    }
}
