package com.melvozo.singleselector;

final class ShowProductionImageActivity$8$2$1 implements Runnable {
    final ShowProductionImageActivity$8$2 parent;

    ShowProductionImageActivity$8$2$1(ShowProductionImageActivity$8$2 parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // Moves the pager back one position before reloading the items, so the previous item is
        // shown after the reload.
        ShowProductionImageActivity.getPager(parent.owner.activity).currentPosition = parent.position - 1;
        ShowProductionImageActivity.getPager(parent.owner.activity).setItems(ShowProductionImageActivity.getPagerItems(parent.owner.activity));
    }
}
