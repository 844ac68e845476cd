/*
 * Custom view that draws a stroke arc from the top, clockwise, through shownProgress out of
 * maxProgress of a full circle, and mirrors the shown number into optional value and unit text
 * views. setCurProgress only stores the target; startFrontAnimation then moves shownProgress
 * there, at once or counting up from 0 over one second, and each change updates the text and
 * redraws. Stroke width and colour are set by callers, and the arc is inset by half the stroke so
 * it fits inside the view.
 */
package com.brarelix.MobileAcceleration_V5.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Draws the share of curProgress in maxProgress as an arc over its background, and writes the value
 * shown into the given text views.
 */
public class PieProgressBar extends View {
    private final Paint curPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView tvValue;
    private TextView tvUnit;
    private int maxProgress = 100;
    private int curProgress;
    /**
     * The value actually drawn, which trails curProgress while the animation runs.
     */
    private int shownProgress;
    /**
     * false skips the arc, leaving only the background drawn.
     */
    private boolean onDraw = true;

    public PieProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        curPaint.setStyle(Paint.Style.STROKE);
    }

    public void setTextView(TextView value, TextView unit) {
        tvValue = value;
        tvUnit = unit;
    }

    public void setCurPaintWidth(int width) {
        curPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCurPaintColor(int color) {
        curPaint.setColor(color);
        invalidate();
    }

    public void setMaxProgress(int max) {
        // Does not redraw; a new maximum shows on the next invalidate.
        maxProgress = max;
    }

    public void setCurProgress(int progress) {
        // Stores the target only; the screen changes on startFrontAnimation or
        // invalidateCurProgress.
        curProgress = progress;
    }

    public void setOnDraw(boolean draw) {
        onDraw = draw;
        invalidate();
    }

    public void invalidateCurProgress(int progress) {
        shownProgress = progress;
        // tvUnit is used whenever tvValue is set, so setTextView needs both views or neither.
        if (tvValue != null) {
            tvValue.setText(String.valueOf(progress));
            tvUnit.setText("MB");
        }
        invalidate();
    }

    /** 从0转到当前值 */
    public void startFrontAnimation(boolean anim) {
        if (!anim) {
            invalidateCurProgress(curProgress);
            return;
        }
        // Animates whole numbers from 0 to curProgress; the default interpolator speeds up then
        // slows down.
        ValueAnimator animator = ValueAnimator.ofInt(0, curProgress);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidateCurProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A zero or negative maximum would break the sweep division, so nothing is drawn then.
        if (!onDraw || maxProgress <= 0)
            return;
        // A stroke is centred on its path, so insetting by half its width keeps the whole stroke
        // inside the view.
        float half = curPaint.getStrokeWidth() / 2;
        // -90 degrees is straight up; example: 768 of 1024 sweeps 270 degrees clockwise and ends
        // at the left side.
        canvas.drawArc(half, half, getWidth() - half, getHeight() - half, -90, 360f * shownProgress / maxProgress,
                false, curPaint);
    }
}
