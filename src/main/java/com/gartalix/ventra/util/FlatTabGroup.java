/*
 * Builds its tabs once, in the constructor, from the styled attributes. Each tab gets a
 * StateListDrawable, so RadioGroup's single-check behaviour alone switches which tab is filled.
 * getRadioButtons exposes the buttons in item order.
 */
package com.gartalix.ventra.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartalix.ventra.R;

import java.util.ArrayList;

/**
 * A row of flat tabs: one RadioButton for each entry of tab_items, side by side. A checked tab is
 * filled with the border colour, an unchecked one only outlined.
 */
public class FlatTabGroup extends RadioGroup {

    /**
     * Holds the buttons in the order of tab_items, which is also their order on screen.
     */
    private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();

    public FlatTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlatTabGroup);
        CharSequence[] items = a.getTextArray(R.styleable.FlatTabGroup_tab_items);
        // The defaults are black text, a size of 0 that keeps the platform text size, square
        // corners, a border in the text colour and a border width of 1 pixel.
        int textColor = a.getColor(R.styleable.FlatTabGroup_tab_textColor, Color.BLACK);
        float textSize = a.getDimension(R.styleable.FlatTabGroup_tab_textSize, 0);
        float radius = a.getDimension(R.styleable.FlatTabGroup_tab_radius, 0);
        int borderColor = a.getColor(R.styleable.FlatTabGroup_tab_border_color, textColor);
        int borderWidth = a.getDimensionPixelSize(R.styleable.FlatTabGroup_tab_border_width, 1);
        a.recycle();

        // Without tab_items the group stays empty.
        if (items == null) {
            return;
        }
        for (CharSequence item : items) {
            RadioButton rb = new RadioButton(context);
            // The radio circle is removed, so the background alone shows which tab is checked.
            rb.setButtonDrawable(null);
            rb.setGravity(Gravity.CENTER);
            rb.setText(item);
            rb.setTextColor(textColor);
            if (textSize > 0) {
                rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            StateListDrawable background = new StateListDrawable();
            // A StateListDrawable uses the first state that matches. The empty state set matches
            // everything, so it must be added last, or the checked fill would never show.
            background.addState(new int[]{android.R.attr.state_checked}, tabShape(borderColor, borderColor, borderWidth, radius));
            background.addState(new int[]{}, tabShape(Color.TRANSPARENT, borderColor, borderWidth, radius));
            rb.setBackground(background);
            // A width of 0 with weight 1 gives each tab an equal share of the row.
            addView(rb, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            radioButtons.add(rb);
        }
    }

    private static GradientDrawable tabShape(int fillColor, int borderColor, int borderWidth, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(fillColor);
        shape.setStroke(borderWidth, borderColor);
        shape.setCornerRadius(radius);
        return shape;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<RadioButton> getRadioButtons() {
        return radioButtons;
    }
}
