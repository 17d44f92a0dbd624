package com.melvozo.singleselector;

import android.view.View;
import android.widget.Toast;

final class ShowProductionImageActivity$4 implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    ShowProductionImageActivity$4(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShowProductionImageActivity activity = this.activity;
        // LinkedIn share button: it hands the current item to that package, or shows a long toast
        // when the check says the app is missing.
        if (ShowProductionImageActivity.isLinkedinInstalled(this.activity)) {
            ShowProductionImageActivity.shareToApp(this.activity, "com.linkedin.android");
        } else {
            Toast.makeText(this.activity, "You have not installed this app", Toast.LENGTH_LONG).show();
        }
    }
}
