// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (not served here);
// its settings are accepted and nothing is drawn.
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {
    }
}
