/*
 * Shows the clear_steps names as a horizontally scrolling row of text views. mark selects one step
 * and can disable it, and the two scroll paths bring that step's left edge to the view's left,
 * smoothly or at once. The step_text colour state list shows the selected and disabled states.
 */
package com.brarelix.MobileAcceleration_V5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brarelix.MobileAcceleration_V5.R;

/**
 * The cleaning steps in a row. The current step is selected; a step that could not be done is
 * disabled. Both show through the step_text colours.
 */
public class HorizontalView extends HorizontalScrollView {
    private final LinearLayout row;

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        for (String step : getResources().getStringArray(R.array.clear_steps)) {
            TextView tv = new TextView(context);
            tv.setText(step);
            tv.setTextSize(18);
            // Padding is in pixels, while setTextSize takes sp.
            tv.setPadding(24, 16, 24, 16);
            tv.setTextColor(getResources().getColorStateList(R.color.step_text, null));
            row.addView(tv);
        }
        addView(row);
    }

    public void scrollToPosition(int position) {
        scrollToPosition(position, false);
    }

    /** undone为真表示这一步没有完成 */
    public void scrollToPosition(int position, boolean undone) {
        // Scrolls to the step's laid-out left edge; before layout getLeft is 0.
        smoothScrollTo(mark(position, undone).getLeft(), 0);
    }

    public void initPosition(int position) {
        // Re-enables every step so a disabled mark from an earlier pass does not carry over; only
        // mark with undone true disables one.
        for (int i = 0; i < row.getChildCount(); i++)
            row.getChildAt(i).setEnabled(true);
        scrollTo(mark(position, false).getLeft(), 0);
    }

    private View mark(int position, boolean undone) {
        View step = row.getChildAt(position);
        // Exactly one step is selected afterwards; the enabled state of the others is left as it
        // was.
        for (int i = 0; i < row.getChildCount(); i++)
            row.getChildAt(i).setSelected(i == position);
        // A step marked undone shows the disabled colour while still selected.
        step.setEnabled(!undone);
        return step;
    }
}
