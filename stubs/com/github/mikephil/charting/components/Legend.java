// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend): holds the legend's placement.
package com.github.mikephil.charting.components;

/**
 * Text size stays the inherited 10 here, while MPAndroidChart's Legend defaults to 8 dp.
 */
public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }
}
