// Stand-in for MPAndroidChart 2.x (not served by Maven Central): a small pie chart drawn from its data.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
