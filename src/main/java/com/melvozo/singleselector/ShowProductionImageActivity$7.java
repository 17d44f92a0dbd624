package com.melvozo.singleselector;

import android.animation.ObjectAnimator;
import android.preference.PreferenceManager;
import android.view.View;

final class ShowProductionImageActivity$7 implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    ShowProductionImageActivity$7(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("new_user_statistics", true)) {
            ShowProductionImageActivity activity = this.activity;
        }
        // The panel is made visible first, then slid from its own height back to 0 over 350 ms,
        // mirroring the hide animation.
        ShowProductionImageActivity.getShareLayout(activity).setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(ShowProductionImageActivity.getShareLayout(activity), "translationY", ShowProductionImageActivity.getShareLayout(activity).getHeight(), 0.0F);
        animator.setDuration(350L);
        animator.start();
    }
}
