package com.skyfishjy.library;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * REPLACEMENT for the ripple-background library (not served): a RelativeLayout behind its children
 * that grows and fades circles from its centre while the animation runs.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLES = 3;
    private static final long DURATION = 3000;

    private final List<View> ripples = new ArrayList<>();
    private final AnimatorSet animatorSet = new AnimatorSet();
    private boolean animationRunning;

    /**
     * XML attributes such as rb_color, rb_rippleAmount, rb_duration and rb_scale are ignored here,
     * though the library reads them; this stub always uses three ripples, 3000 ms and one
     * translucent colour.
     */
    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.argb(80, 255, 64, 129));
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLES; i++) {
            View ripple = new View(context);
            ripple.setBackground(circle);
            ripple.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(ripple, 0, params);
            ripples.add(ripple);
            long delay = i * DURATION / RIPPLES;
            for (String property : new String[]{"scaleX", "scaleY"})
                animators.add(repeating(ObjectAnimator.ofFloat(ripple, property, 0f, 1f), delay));
            animators.add(repeating(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay));
        }
        animatorSet.setDuration(DURATION);
        animatorSet.playTogether(animators);
    }

    private static Animator repeating(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        return animator;
    }

    public void startRippleAnimation() {
        if (animationRunning) return;
        for (View ripple : ripples) ripple.setVisibility(VISIBLE);
        animatorSet.start();
        animationRunning = true;
    }

    public void stopRippleAnimation() {
        if (!animationRunning) return;
        animatorSet.end();
        for (View ripple : ripples) ripple.setVisibility(INVISIBLE);
        animationRunning = false;
    }

    public boolean isRippleAnimationRunning() {
        return animationRunning;
    }
}
