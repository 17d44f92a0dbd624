package com.melvozo.singleselector;

import android.view.View;
import android.widget.Toast;

final class ShowProductionImageActivity$2 implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    ShowProductionImageActivity$2(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ShowProductionImageActivity activity = this.activity;
        // Twitter share button: it hands the current item to that package, or shows a long toast
        // when the check says the app is missing.
        if (ShowProductionImageActivity.isTwitterInstalled(this.activity)) {
            ShowProductionImageActivity.shareToApp(this.activity, "com.twitter.android");
        } else {
            Toast.makeText(this.activity, "You have not installed this app", Toast.LENGTH_LONG).show();
        }
    }
}
