// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served here);
// its settings are accepted and nothing is drawn.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { VERTICAL }

    public enum LegendForm { CIRCLE }

    /**
     * Each setter ignores its argument, which the library's Legend keeps for drawing.
     */
    public void setEnabled(boolean enabled) {
    }

    public void setDrawInside(boolean drawInside) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setForm(LegendForm form) {
    }

    public void setTextColor(int color) {
    }
}
