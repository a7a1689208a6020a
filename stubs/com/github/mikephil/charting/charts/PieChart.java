// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.PieChart): a plain View holding pie data; its geometry follows the view's size.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {
    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    protected float mRotationAngle = 270f;
    /** Each slice's end angle, counted from the first slice's start. */
    protected float[] mAbsoluteAngles = new float[0];

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(PieData data) {
        super.setData(data);
        PieDataSet dataSet = data == null ? null : data.getDataSet();
        int count = dataSet == null ? 0 : dataSet.getValues().size();
        float total = 0f;
        for (int i = 0; i < count; i++) {
            total += Math.abs(dataSet.getEntryForIndex(i).getY());
        }
        mAbsoluteAngles = new float[count];
        float angle = 0f;
        for (int i = 0; i < count; i++) {
            Entry entry = dataSet.getEntryForIndex(i);
            angle += total == 0f ? 0f : Math.abs(entry.getY()) / total * 360f;
            mAbsoluteAngles[i] = angle;
        }
    }

    public float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    public float[] getAbsoluteAngles() {
        return mAbsoluteAngles;
    }

    public float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f);
    }

    /** The angle of the point around the centre, in degrees clockwise from three o'clock, 0 to 360. */
    public float getAngleForPoint(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        if (angle < 0) {
            angle += 360;
        }
        return (float) angle;
    }
}
