/*
 * A ConstraintLayout that inflates its own click-guide layout and can play a looping tap hint over
 * it. Every constructor calls init, so the child views that getClickView and startGuideAnimation
 * look up exist as soon as the view is built. The guide loop is driven by the end of the scale
 * animation, which restarts all three animations after a short delay.
 */
package com.galtedor.adsdk.ext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galtedor.adsdk.ext.R;

public class ClickAreaLayout extends ConstraintLayout {

    public ClickAreaLayout(Context context) {
        super(context);
        init(context);
    }

    public ClickAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClickAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become direct children of this view
     * and findViewById on it can find them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.mh_ext_splash_item_click_view,
                this,
                true);
    }

    /**
     * Returns null if the layout has no view with this id, and throws a ClassCastException if that
     * view is not a ViewGroup.
     */
    public ViewGroup getClickView() {
        return (ViewGroup) findViewById(R.id.mh_root_layout);
    }

    /**
     * 开始点击动画
     */
    public void startGuideAnimation() {
        View clickBg = findViewById(R.id.mh_hand_click_bg);
        View handView = findViewById(R.id.mh_hand_click);
        View rootView = findViewById(R.id.mh_root_layout_bg);

        //手指点击动画
        final Animation guildHandAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mh_ext_click_guide_hand_anim);
        //点击背景动画
        final Animation guileCircleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mh_ext_click_guide_anim);
        //写轮眼动画
        final Animation scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.mh_ext_click_guide_layout_anim);

        // Hidden up front so the circle shows only while its own animation runs, between the start
        // and end callbacks below.
        clickBg.setVisibility(View.INVISIBLE);
        guileCircleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                clickBg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clickBg.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the last scaled frame on the root view during the 200 ms pause. After the
                // pause all three animations start again, so the cycle repeats each time this
                // animation ends.
                scaleAnim.setFillAfter(true);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickBg.startAnimation(guileCircleAnim);
                        handView.startAnimation(guildHandAnim);
                        rootView.startAnimation(scaleAnim);
                    }
                }, 200);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        handView.startAnimation(guildHandAnim);
        clickBg.startAnimation(guileCircleAnim);
        rootView.startAnimation(scaleAnim);
    }
}
