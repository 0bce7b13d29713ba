// Stands in for com.bigtotoro.widget.SegmentedGroup: a RadioGroup whose RadioButtons look like joined segments,
// the checked one filled with the tint colour.
package com.bigtotoro.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SegmentedGroup extends RadioGroup {

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The checked segment is filled with tint and shows checkedTextColor; the others show tint text on no fill. */
    public void setTintColor(int tint, int checkedTextColor) {
        int stroke = (int) getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                // Each segment is a plain rectangle with no corner radius, while SegmentedGroup
                // rounds the outer corners of the first and last segments.
                GradientDrawable checked = new GradientDrawable();
                checked.setColor(tint);
                checked.setStroke(stroke, tint);
                GradientDrawable unchecked = new GradientDrawable();
                unchecked.setColor(Color.TRANSPARENT);
                unchecked.setStroke(stroke, tint);
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_checked}, checked);
                background.addState(new int[]{}, unchecked);
                button.setBackground(background);
                button.setTextColor(new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                        new int[]{checkedTextColor, tint}));
                button.setButtonDrawable(null);
                button.setGravity(Gravity.CENTER);
            }
        }
    }
}
