/*
 * Plays short view animations: slide in from 100 px above, slide up 100 px and hide, and a
 * scale-up pop-in with overshoot. upSwipe keeps its view in a field so that the shared listener
 * can hide it when the animation ends. A second upSwipe before the first ends points that field at
 * the newer view.
 */
package com.velrelia.user.my_bluetooth.model;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationModel {

    private View view;
    /**
     * Hides whichever view upSwipe stored last, once its slide-up ends.
     */
    private final Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * The view is made visible before the animation starts, so it is seen sliding from 100 px
     * above down to its place over 100 ms.
     */
    public void downSwipe(View view){
        view.setVisibility(View.VISIBLE);
        Animation am = new TranslateAnimation(0, 0, -100, 0);
        am.setDuration(100);
        am.setRepeatCount(0);
        view.startAnimation(am);
    }
    public void upSwipe(View view){
        this.view = view;
        Animation am = new TranslateAnimation(0, 0, 0, -100);
        am.setDuration(100);
        am.setRepeatCount(0);
        am.setAnimationListener(hideAnimListener);
        view.startAnimation(am);
    }


    public void scaleBiggerView(View v){
        v.setVisibility(View.VISIBLE);
        // Scales from zero to full size around the top-left corner, the default pivot. Fill-after
        // keeps the final full-size frame.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        anim.setInterpolator(new OvershootInterpolator());
        anim.setDuration(300);
        v.startAnimation(anim);
    }

}
