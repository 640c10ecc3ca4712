// Stand-in for MPAndroidChart 2.x (not served by Maven Central): a small pie chart drawn from its data.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInCirc
    }
}
