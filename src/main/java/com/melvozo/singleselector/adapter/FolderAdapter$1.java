package com.melvozo.singleselector.adapter;

import android.view.View;

import com.melvozo.singleselector.entry.Folder;

/**
 * A tap on an album row: it becomes the selected row and the listener is told the folder.
 */
final class FolderAdapter$1 implements View.OnClickListener {
    final FolderAdapter adapter;
    final FolderAdapter.FolderHolder holder;
    final Folder folder;

    FolderAdapter$1(FolderAdapter adapter, FolderAdapter.FolderHolder holder, Folder folder) {
        this.adapter = adapter;
        this.holder = holder;
        this.folder = folder;
    }

    @Override
    public final void onClick(View view) {
        adapter.selectedIndex = holder.getAdapterPosition();
        if (adapter.listener != null) {
            adapter.listener.onFolderSelected(folder);
        }
    }
}
