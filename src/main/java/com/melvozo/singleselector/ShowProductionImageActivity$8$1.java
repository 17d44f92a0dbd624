package com.melvozo.singleselector;

import android.content.DialogInterface;

final class ShowProductionImageActivity$8$1 implements DialogInterface.OnClickListener {
    final ShowProductionImageActivity$8 owner;

    ShowProductionImageActivity$8$1(ShowProductionImageActivity$8 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Clears the activity's dialog-showing flag before dismissing, so a new dialog can be
        // opened afterwards.
        ShowProductionImageActivity.setDialogShowing(owner.activity, false);
        dialogInterface.dismiss();
    }
}
