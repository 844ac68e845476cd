/*
 * Puts the centre panel at index 0 and the menu after it, the menu starting hidden. The centre has
 * height 0 with weight 1, so in a vertical layout it fills whatever height the menu leaves, and
 * showing the menu shrinks it.
 */
package com.brarelix.MobileAcceleration_V5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * Holds the centre panel and, below it, the menu, which stays hidden until showMenuView.
 */
public class SlidingMenu extends LinearLayout {
    private View mMenuView;
    private View mCenterView;

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuView(View view) {
        mMenuView = view;
        // GONE takes no space, so the centre fills the whole view until showMenuView.
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCenterView(View view) {
        mCenterView = view;
        // Index 0 keeps the centre ahead of the menu even when setMenuView ran first.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 显示菜单，centerAnim为真时中间面板从右侧滑入 */
    public void showMenuView(boolean centerAnim) {
        // setMenuView must have been called before this.
        mMenuView.setVisibility(View.VISIBLE);
        if (centerAnim && mCenterView != null) {
            // Moves the centre from one own width to the right back into place over 500 ms; only
            // drawing moves, not the laid-out position.
            Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            slide.setDuration(500);
            mCenterView.startAnimation(slide);
        }
    }
}
