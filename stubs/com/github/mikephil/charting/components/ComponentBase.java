// Stand-in for MPAndroidChart (com.github.mikephil.charting.components.ComponentBase): text settings shared by legend and axes.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected int mTextColor = 0xFF000000;
    protected float mTextSize = 10f;

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }
}
