// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (not served here): a Chart
// view that keeps its data and draws nothing more; the style settings are accepted.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    /**
     * This does nothing here; MPAndroidChart highlights the slice and may notify its selection
     * listener.
     */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
    }
}
