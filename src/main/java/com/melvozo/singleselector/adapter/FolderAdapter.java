/*
 * Shows a list of albums, each row with a cover, a name and a picture count, and reports a tapped
 * album to a FolderSelectListener. Row 0 takes its pictures from GalleryStore.favoriteImages and
 * shows the album label and favorite tag. Other rows use their own folder's images. Each bind
 * attaches a new FolderClickListener. On a tap it writes the row's current position into
 * selectedIndex and then passes the folder captured at bind time to the listener, if one was set
 * through setOnFolderSelectListener.
 */
package com.melvozo.singleselector.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvozo.singleselector.R;
import com.melvozo.singleselector.data.GalleryStore;
import com.melvozo.singleselector.entry.Folder;
import com.melvozo.singleselector.entry.Image;

import java.io.File;
import java.util.ArrayList;

public final class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {
    /**
     * Package-private so FolderClickListener can write the tapped row into it.
     */
    int selectedIndex = 0;
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<Folder> folders;
    private boolean singleChoice;
    FolderSelectListener listener;

    /**
     * The given index is kept only in single-choice mode; otherwise the adapter starts at row 0
     * whatever is passed. The folders list is held as given, so changes made to it later appear
     * after a refresh.
     */
    public FolderAdapter(Context context, ArrayList<Folder> folders, boolean singleChoice, int selectedIndex) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
        this.singleChoice = singleChoice;
        if (this.singleChoice) {
            this.selectedIndex = selectedIndex;
        } else {
            this.selectedIndex = 0;
        }
    }

    @Override
    public final FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.single_adapter_folder, parent, false);
        return new FolderHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(FolderHolder holder, int position) {
        FolderHolder folderHolder = holder;
        final Folder folder = folders.get(position);
        ArrayList<Image> images;

        // Row 0 shows the shared favorites list but still the folder's own name. Visibility is set
        // in both branches because recycled holders keep the previous row's state.
        if (position == 0) {
            images = GalleryStore.favoriteImages;
            folderHolder.albumText.setVisibility(View.VISIBLE);
            folderHolder.favoriteTag.setVisibility(View.VISIBLE);
        } else {
            images = folder.images;
            folderHolder.albumText.setVisibility(View.GONE);
            folderHolder.favoriteTag.setVisibility(View.GONE);
        }

        folderHolder.folderName.setText(folder.name);
        // The count text is the size plus a singular or plural label: one image gives "1 " +
        // single_picture, seven give "7 " + more_picture. In both cases the cover is the first
        // image's file, loaded without disk caching.
        if (images != null && !images.isEmpty()) {
            if (images.size() == 1) {
                folderHolder.folderSize.setText(images.size() + " " + context.getResources().getString(R.string.single_picture));
                Glide.with(context).load(new File(images.get(0).path)).diskCacheStrategy(DiskCacheStrategy.NONE).into(folderHolder.coverImage);
            } else {
                folderHolder.folderSize.setText(images.size() + " " + context.getResources().getString(R.string.more_picture));
                Glide.with(context).load(new File(images.get(0).path)).diskCacheStrategy(DiskCacheStrategy.NONE).into(folderHolder.coverImage);
            }
        } else {
            // With a null or empty list the cover bitmap is cleared, so a recycled row does not
            // keep another album's cover.
            folderHolder.folderSize.setText(context.getResources().getString(R.string.none_picture));
            folderHolder.coverImage.setImageBitmap(null);
        }
        folderHolder.itemView.setOnClickListener(new FolderClickListener(this, folderHolder, folder));
    }

    @Override
    public final int getItemCount() {
        // A null folder list counts as empty.
        return folders == null ? 0 : folders.size();
    }

    public final void setOnFolderSelectListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    public interface FolderSelectListener {
        void onFolderSelected(Folder folder);
    }

    static final class FolderHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView folderName;
        TextView folderSize;
        LinearLayout albumText;
        ImageView favoriteTag;

        public FolderHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_image);
            folderName = (TextView) itemView.findViewById(R.id.tv_folder_name);
            folderSize = (TextView) itemView.findViewById(R.id.tv_folder_size);
            albumText = (LinearLayout) itemView.findViewById(R.id.album_text);
            favoriteTag = (ImageView) itemView.findViewById(R.id.favorite_tag);
        }
    }

    /**
     * A tap on an album row: it becomes the selected row and the listener is told the folder.
     */
    static final class FolderClickListener implements View.OnClickListener {
        final FolderAdapter adapter;
        final FolderAdapter.FolderHolder holder;
        final Folder folder;

        FolderClickListener(FolderAdapter adapter, FolderAdapter.FolderHolder holder, Folder folder) {
            this.adapter = adapter;
            this.holder = holder;
            this.folder = folder;
        }

        @Override
        public final void onClick(View view) {
            // The position is read at tap time rather than captured at bind, so it follows rows
            // that have moved since they were bound.
            adapter.selectedIndex = holder.getAdapterPosition();
            if (adapter.listener != null) {
                adapter.listener.onFolderSelected(folder);
            }
        }
    }
}
