package com.melvozo.singleselector;

import android.app.AlertDialog;
import android.view.View;

/**
 * Delete button: asks before deleting the item on screen; a second dialog is not opened while
 * one shows.
 */
final class ShowProductionImageActivity$8 implements View.OnClickListener {
    final ShowProductionImageActivity activity;

    ShowProductionImageActivity$8(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (ShowProductionImageActivity.isDialogShowing(activity)) {
            return;
        }
        ShowProductionImageActivity.setDialogShowing(activity, true);
        int position = ShowProductionImageActivity.getPager(activity).currentPosition;
        new AlertDialog.Builder(activity).setMessage(R.string.delete_tips).setCancelable(false)
                .setPositiveButton(R.string.delete, new ShowProductionImageActivity$8$2(this, position))
                .setNegativeButton(R.string.cancel, new ShowProductionImageActivity$8$1(this)).show();
    }
}
