package com.melvozo.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

final class ShowProductionImageActivity$6 implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    ShowProductionImageActivity$6(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Slides the share panel down by its own height over 350 ms, then sets it to GONE once the
        // animation ends.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(ShowProductionImageActivity.getShareLayout(activity), "translationY", 0.0F, (float) ShowProductionImageActivity.getShareLayout(activity).getHeight());
        animator.setDuration(350L);
        animator.start();
        // The listener is added after start(). It still receives the end callback because the
        // animation only advances on later frames.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                ShowProductionImageActivity.getShareLayout(activity).setVisibility(View.GONE);
            }
        });
    }
}
