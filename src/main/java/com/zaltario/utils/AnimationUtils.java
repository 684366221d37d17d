package com.zaltario.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades a panel in when it opens and out when it closes.
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    public static void animate(View view, AnimationState state, long duration) {
        AlphaAnimation animation;
        if (state == AnimationState.STATE_SHOW) {
            animation = new AlphaAnimation(0f, 1f);
        } else {
            animation = new AlphaAnimation(1f, 0f);
        }
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
