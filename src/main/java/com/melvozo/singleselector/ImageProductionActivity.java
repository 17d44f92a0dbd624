/*
 * Picks, shares and deletes the device's pictures and .mp4 videos in a two-page pager. loadMedia
 * reads MediaStore into the folders list (favorites, all media, then one album per parent
 * directory name), and showFolder hands a folder's media to the grid's TimelineAdapter through
 * DayGrouper. The nested listener classes each hold the activity and work on its package-private
 * fields: a selection shows the share and delete bar, back leaves preview mode before it leaves
 * the screen, and scrolling drives the scroll-to-top hint. isPreviewMode and pendingFolderLoad
 * carry state between the back handler, the page listener and loadMedia. The title text also
 * serves as the key of the album being shown.
 */
package com.melvozo.singleselector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvozo.singleselector.adapter.FolderAdapter;
import com.melvozo.singleselector.adapter.TimelineAdapter;
import com.melvozo.singleselector.data.GalleryStore;
import com.melvozo.singleselector.entry.Folder;
import com.melvozo.singleselector.entry.Image;
import com.melvozo.singleselector.view.LockableViewPager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Gallery picker. Page 0 is the media grid by day, page 1 the album list (row 0 favorites, row 1
 * all media, then one album per directory). Choosing an album shows its media on page 0 with
 * swiping locked (preview mode) until back.
 */
public class ImageProductionActivity extends Activity implements FolderAdapter.FolderSelectListener {
	View hintView;
	View scrollHint;
	RecyclerView thumbBar;
	GridLayoutManager layoutManager;
	TimelineAdapter adapter;
	LockableViewPager viewPager;
	ArrayList<Folder> folders;
	TextView titleView;
	/**
	 * Set by back from preview mode; the next time page 0 is selected, all media (folders index 1)
	 * are shown and the flag is cleared.
	 */
	boolean pendingFolderLoad;
	/**
	 * True while an album chosen on page 1 is shown on page 0; it keeps the pager locked and makes
	 * loadMedia show that album again, found by its title.
	 */
	boolean isPreviewMode;
	View shareAction;
	View deleteAction;
	View countBadge;
	TextView selectedCountView;
	View bottomBar;
	View hintPanel;
	RecyclerView albumList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_production);
		hintView = findViewById(R.id.hint_view);
		titleView = (TextView) findViewById(R.id.title_view);
		shareAction = findViewById(R.id.action_share);
		deleteAction = findViewById(R.id.action_delete);
		selectedCountView = (TextView) findViewById(R.id.selected_count);
		// The badge and the count text are one view, so hiding countBadge after a delete also
		// hides the count text.
		countBadge = selectedCountView;
		bottomBar = findViewById(R.id.bottom_bar);
		hintPanel = findViewById(R.id.hint_panel);
		viewPager = (LockableViewPager) findViewById(R.id.view_pager);

		View gridPage = getLayoutInflater().inflate(R.layout.production_page_grid, viewPager, false);
		thumbBar = (RecyclerView) gridPage.findViewById(R.id.thumb_bar);
		scrollHint = gridPage.findViewById(R.id.scroll_hint);
		// Four columns; HeaderSpanSizeLookup returns the same 4 for full-row entries, so the two
		// numbers must change together.
		layoutManager = new GridLayoutManager(this, 4);
		layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this));
		thumbBar.setLayoutManager(layoutManager);
		adapter = new TimelineAdapter(this);
		adapter.setOnItemClickListener(new OpenViewerListener(this));
		adapter.setSelectionListener(new SelectionCountListener(this));
		thumbBar.setAdapter(adapter);
		thumbBar.addOnScrollListener(new GridScrollListener(this));
		scrollHint.setOnClickListener(new ScrollHintClickListener(this));

		// The album page has no adapter until loadMedia sets one.
		albumList = new RecyclerView(this);
		albumList.setLayoutManager(new LinearLayoutManager(this));
		viewPager.setAdapter(new Pages(gridPage, albumList));
		viewPager.addOnPageChangeListener(new PageChangeListener(this));

		findViewById(R.id.back_button).setOnClickListener(new BackClickListener(this));
		shareAction.setOnClickListener(new ShareClickListener(this));
		deleteAction.setOnClickListener(new DeleteClickListener(this));

		// Without the read permission, a dialog that can't be cancelled asks first; OK requests
		// the permission and Cancel finishes the activity.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			loadMedia();
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.gallery_permission_tips).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new PermissionOkListener(this))
					.setNegativeButton(R.string.cancel, new PermissionCancelListener(this)).show();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Hardware back takes the same path as the on-screen back button, so preview mode is left
		// before the screen is.
		new BackClickListener(this).onClick(null);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// The viewer may have deleted media: read them again, keeping the album being shown.
		loadMedia();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// The results are not inspected: loadMedia checks the permission itself and returns early
		// while it is still denied.
		loadMedia();
	}

	@Override
	public void onFolderSelected(Folder folder)
	{
		// The title set below is what loadMedia matches to show this album again after a reload,
		// and what selecting page 0 stores in GalleryStore.name.
		isPreviewMode = true;
		hintView.setVisibility(View.GONE);
		titleView.setText(folder.name);
		// When the page changes, ViewPager reports the selection during this call, so a pending
		// load of all media runs first; showFolder comes last so that the chosen album is what
		// stays on the grid.
		viewPager.setCurrentItem(0);
		viewPager.setIsCanScroll(false);
		showFolder(this, folder);
	}

	/**
	 * Reads the pictures and .mp4 videos from MediaStore into the album list and shows all of them.
	 */
	private void loadMedia()
	{
		// Returning here leaves folders as it was, null before the first load, which
		// onPageSelected checks before reading it.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		ArrayList<Image> media = new ArrayList<>();
		// Images are read first and videos after, each newest first, so the all-media list is two
		// date runs, not one merged date order.
		readMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added"}, media);
		readMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added", "duration"}, media);
		Folder favorites = new Folder(getString(R.string.gallery_favorites));
		// The favorites folder holds the GalleryStore list itself, so removals through
		// folder.images reach that shared list.
		favorites.images = GalleryStore.favoriteImages;
		Folder all = new Folder(getString(R.string.image));
		all.images = media;
		LinkedHashMap<String, Folder> albums = new LinkedHashMap<>();
		// Albums are keyed by the parent directory's name alone, in first-seen order, so two
		// directories with the same name merge into one album.
		for (Image image : media) {
			String name = new File(image.path).getParentFile().getName();
			if (!albums.containsKey(name)) {
				albums.put(name, new Folder(name));
			}
			albums.get(name).images.add(image);
		}
		folders = new ArrayList<>();
		folders.add(favorites);
		folders.add(all);
		folders.addAll(albums.values());
		FolderAdapter folderAdapter = new FolderAdapter(this, folders, true, 1);
		folderAdapter.setOnFolderSelectListener(this);
		albumList.setAdapter(folderAdapter);
		Folder shown = all;
		// In preview mode the album whose name equals the title is shown again, and the last match
		// wins if there are several. With no match, or outside preview mode, all media are shown.
		for (Folder folder : folders) {
			if (isPreviewMode && folder.name.contentEquals(titleView.getText())) {
				shown = folder;
			}
		}
		showFolder(this, shown);
	}

	private void readMedia(Uri uri, String[] projection, ArrayList<Image> media)
	{
		// The projection's column order matters: index 0 is the path, 1 the date added, and 2 the
		// duration for videos.
		Cursor cursor = getContentResolver().query(uri, projection, null, null, "date_added DESC");
		SimpleDateFormat format = new SimpleDateFormat("MMMM d yyyy", Locale.ENGLISH);
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Only the video query passes a third column, so the projection length tells the two
			// calls apart; videos whose path lacks .mp4 are dropped.
			boolean video = projection.length > 2;
			if (!video || path.contains(".mp4")) {
				// date_added is in seconds and Date takes milliseconds, hence the factor of 1000.
				// Each item carries its day as text (full English month name, day, year), and
				// pictures get a zero duration.
				media.add(new Image(path, 1, format.format(new Date(cursor.getLong(1) * 1000L)), video ? cursor.getLong(2) : 0));
			}
		}
		cursor.close();
	}

	/**
	 * Opens the tapped grid item full screen, among all media of the grid.
	 */
	static void openViewer(ImageProductionActivity activity, int position)
	{
		// Entries of item type 0 are the full-row entries and are left out, so the grid position
		// is remapped into the path list. For items header, a, b, header, c and position 4, paths
		// is a, b, c and index is 2.
		ArrayList<String> paths = new ArrayList<>();
		int index = 0;
		for (int i = 0; i < activity.adapter.items.size(); i++) {
			Image image = activity.adapter.items.get(i);
			if (image.itemType != 0) {
				if (i == position) {
					index = paths.size();
				}
				paths.add(image.path);
			}
		}
		Intent intent = new Intent(activity, ShowProductionImageActivity.class);
		intent.putStringArrayListExtra("paths", paths);
		intent.putExtra("position", index);
		activity.startActivity(intent);
	}

	static void showFolder(ImageProductionActivity activity, Folder folder)
	{
		new TimelineAdapter.DayGrouper(activity.adapter).setImages(folder.images);
		// Fades the grid in over 300 ms, which only shows a change when the alpha was lowered
		// first, as onPageSelected does before a pending load.
		activity.thumbBar.animate().alpha(1.0F).setDuration(300L);
	}

	static void requestStoragePermissions(ImageProductionActivity activity)
	{
		// Request code 1 is not checked on return; onRequestPermissionsResult reloads for any
		// request.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}

	/**
	 * Both pages are views built once in onCreate. instantiateItem only attaches the existing view
	 * and destroyItem detaches it, so the grid and the album list keep their state across swipes.
	 */
	static final class Pages extends PagerAdapter {
		private final View[] pages;

		Pages(View... pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages[position]);
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	static final class PageChangeListener
		implements ViewPager.OnPageChangeListener {
		final ImageProductionActivity activity;

		PageChangeListener(ImageProductionActivity owner) {
			activity = owner;
		}

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public final void onPageSelected(int position)
		{
			Object value;
			if (position == 0) {
				// A pending load from back shows all media (folders index 1), and the grid is made
				// transparent first so that showFolder's fade can be seen.
				if ((activity.pendingFolderLoad) && (activity.folders != null) && (activity.folders.size() > 0))
				{
					if (activity.thumbBar != null) {
						activity.thumbBar.setAlpha(0.0F);
					}
					ImageProductionActivity.showFolder(activity, activity.folders.get(1));
					activity.pendingFolderLoad = false;
				}
				if (activity.titleView != null)
				{
					// A non-empty title is recorded in GalleryStore.name each time the grid page
					// is selected.
					value = activity.titleView.getText().toString();
					if (!TextUtils.isEmpty((CharSequence)value)) {
						GalleryStore.name = ((String)value);
					}
				}
			}
			else
			{
				// Leaving the grid hides its scroll hint. HintFadeIn later raises hintView's
				// alpha, which the back handler set to 0, but does not change its visibility, so
				// in preview mode it stays gone.
				if (activity.scrollHint != null) {
					activity.scrollHint.setVisibility(View.GONE);
				}
				value = new Handler();
				// Fade the hint back in shortly after leaving the first page
				((Handler)value).postDelayed(new HintFadeIn(this), 150L);
			}
		}

		@Override
		public final void onPageScrollStateChanged(int state)
		{
			// Once the pager settles in preview mode, swiping is locked again.
			if ((state == ViewPager.SCROLL_STATE_IDLE) && (activity.isPreviewMode)) {
				activity.viewPager.setIsCanScroll(false);
			}
		}

		static final class HintFadeIn
			implements Runnable {
			final PageChangeListener parent;

			HintFadeIn(PageChangeListener pageListener) {
				parent = pageListener;
			}

			@Override
			public final void run()
			{
				parent.activity.hintView.setAlpha(1.0F);
			}
		}
	}

	static final class OpenViewerListener
		implements TimelineAdapter.ItemClickListener {
		final ImageProductionActivity activity;

		OpenViewerListener(ImageProductionActivity owner) {
			activity = owner;
		}

		@Override
		public final void onItemClick(int position)
		{
			// Hands each clicked timeline position unchanged to openViewer on the owning activity.
			ImageProductionActivity.openViewer(activity, position);
		}
	}

	static final class SelectionCountListener
		implements TimelineAdapter.SelectionListener {
		final ImageProductionActivity activity;

		SelectionCountListener(ImageProductionActivity owner) {
			activity = owner;
		}

		@Override
		public final void onSelectionCountChanged(int count)
		{
			// A positive count shows the share and delete actions, the badge and the bottom bar,
			// and hides the hint panel. At zero only the text changes; the bar is hidden by the
			// delete path.
			if (count > 0)
			{
				activity.shareAction.setVisibility(View.VISIBLE);
				activity.deleteAction.setVisibility(View.VISIBLE);
				activity.countBadge.setVisibility(View.VISIBLE);
				// For 3 selected, the text reads "3 " followed by the image_selected string.
				activity.selectedCountView.setText(count + " " + activity.getResources().getString(R.string.image_selected));
				activity.bottomBar.setVisibility(View.VISIBLE);
				activity.hintPanel.setVisibility(View.GONE);
			}
			else
			{
				activity.selectedCountView.setText("0 " + activity.getResources().getString(R.string.image_selected));
			}
		}
	}

	static final class PermissionOkListener
		implements DialogInterface.OnClickListener {
		final ImageProductionActivity activity;

		PermissionOkListener(ImageProductionActivity owner) {
			activity = owner;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			// Cancels the dialog first, then requests the permissions and loads the media, in that order.
			dialog.cancel();
			ImageProductionActivity.requestStoragePermissions(activity);
			// If the permission is not granted yet, this call returns early, and the reload in
			// onRequestPermissionsResult does the work.
			activity.loadMedia();
		}
	}

	static final class PermissionCancelListener
		implements DialogInterface.OnClickListener {
		final ImageProductionActivity activity;

		PermissionCancelListener(ImageProductionActivity owner) {
			activity = owner;
		}

		@Override
		public final void onClick(DialogInterface dialog, int which)
		{
			dialog.cancel();
			// Without the permission the picker has nothing to show, so cancelling closes it.
			activity.finish();
		}
	}

	static final class BackClickListener
		implements View.OnClickListener {
		final ImageProductionActivity activity;

		BackClickListener(ImageProductionActivity owner) {
			activity = owner;
		}

		@Override
		public final void onClick(View view)
		{
			// In preview mode back returns to the album page, unlocks swiping and resets the title
			// to the all-media folder's string. The grid is reloaded with all media only when page
			// 0 is next selected.
			if (activity.isPreviewMode)
			{
				activity.hintView.setVisibility(View.VISIBLE);
				// Visible but transparent; HintFadeIn, posted when page 1 is selected, restores
				// its alpha 150 ms later.
				activity.hintView.setAlpha(0.0F);
				activity.viewPager.setCurrentItem(1);
				activity.isPreviewMode = false;
				activity.viewPager.setIsCanScroll(true);
				activity.titleView.setText(activity.getResources().getString(R.string.image));
				activity.pendingFolderLoad = true;
			}
			else if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification", false))
			{
				// With the notification preference on, the activity stays open and only broadcasts
				// start_main_activity.
				Intent intent = new Intent("start_main_activity");
				activity.sendBroadcast(intent);
			}
			else
			{
				// Otherwise it broadcasts finish_production_activity, finishes, and plays
				// activity_out as the exit animation with no enter animation.
				activity.sendBroadcast(new Intent("finish_production_activity"));
				activity.finish();
				activity.overridePendingTransition(0, R.anim.activity_out);
			}
		}
	}

	static final class GridScrollListener
		extends RecyclerView.OnScrollListener {
		final ImageProductionActivity activity;

		GridScrollListener(ImageProductionActivity owner) {
			super();
			activity = owner;
		}

		@Override
		public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
		{
			int firstPosition = activity.layoutManager.findFirstVisibleItemPosition();
			int lastPosition = activity.layoutManager.findLastVisibleItemPosition();
			switch (newState)
			{
				case RecyclerView.SCROLL_STATE_IDLE:
				{
					// At idle the hint is hidden at the top. Below the top it is shown only when a
					// position past 10 is visible, and HideScrollHint hides it again 3.5 s later.
					if (firstPosition == 0) {
						activity.scrollHint.setVisibility(View.GONE);
					} else if (lastPosition > 10) {
						activity.scrollHint.setVisibility(View.VISIBLE);
						activity.scrollHint.postDelayed(new HideScrollHint(this), 3500L);
					}
					// After each scroll the selection's grid positions are rebuilt from paths, so
					// they follow the current list. For items header, a, b with b selected,
					// positions is 2; a path found several times adds each of its positions, in
					// selection order.
					ArrayList<Integer> positions = new ArrayList<>();
					ArrayList<String> paths = new ArrayList<>();
					ArrayList<Image> items = activity.adapter.items;
					if ((items != null) && (items.size() > 0))
					{
						for (Image image : items) {
							paths.add(image.path);
						}
						int pathCount = paths.size();
						// Map the selected images to their positions in the current list
						ArrayList<Image> selectedImages = activity.adapter.selectedImages;
						if ((selectedImages != null) && (selectedImages.size() > 0))
						{
							int selectedCount = selectedImages.size();
							int i = 0;
							while (i < selectedCount)
							{
								String path = selectedImages.get(i).path;
								for (int k = 0; k < pathCount; k++) {
									if (paths.get(k).equals(path)) {
										positions.add(Integer.valueOf(k));
									}
								}
								i++;
							}
						}
						// A null or empty item list leaves the previous selectedPositions in
						// place.
						activity.adapter.selectedPositions = positions;
					}
					break;
				}
				case RecyclerView.SCROLL_STATE_DRAGGING:
					// While dragging or settling, the hint shows anywhere but at the top.
					if (firstPosition == 0) {
						activity.scrollHint.setVisibility(View.GONE);
					} else {
						activity.scrollHint.setVisibility(View.VISIBLE);
					}
					break;
				case RecyclerView.SCROLL_STATE_SETTLING:
					if (firstPosition == 0) {
						activity.scrollHint.setVisibility(View.GONE);
					} else {
						activity.scrollHint.setVisibility(View.VISIBLE);
					}
			}
		}

		@Override
		public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
		{
			// Any vertical movement shows the hint, even near the top; the next state change hides
			// it again at position 0.
			if (Math.abs(dy) > 0) {
				activity.scrollHint.setVisibility(View.VISIBLE);
			}
		}

		static final class HideScrollHint
			implements Runnable {
			final GridScrollListener parent;

			HideScrollHint(GridScrollListener scrollListener) {
				parent = scrollListener;
			}

			@Override
			public final void run()
			{
				parent.activity.scrollHint.setVisibility(View.GONE);
			}
		}
	}

	static final class ShareClickListener
		implements View.OnClickListener {
		final ImageProductionActivity activity;

		ShareClickListener(ImageProductionActivity owner) {
			activity = owner;
		}

		@Override
		public final void onClick(View view)
		{
			// Reads the adapter's selection as it is at the click; no selection, or no existing
			// file, shares nothing.
			ArrayList<Image> selectedImages = activity.adapter.selectedImages;
			ArrayList<Uri> uris = new ArrayList<>();
			if ((selectedImages != null) && (selectedImages.size() > 0))
			{
				int count = selectedImages.size();
				for (int j = 0; j < count; j++)
				{
					String path = selectedImages.get(j).path;
					// Any path containing .mp4 is shared through the FileProvider from API 24, as a file
					// uri before; missing files are skipped.
					if (path.contains(".mp4"))
					{
						File file = new File(path);
						if ((file.exists()) && (file.isFile())) {
							uris.add(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, ShowProductionImageActivity.AUTHORITY, file) : Uri.fromFile(file));
						}
					}
					else
					{
						File file = new File(path);
						if ((file.exists()) && (file.isFile()))
						{
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
							{
								// Share through a media store content uri, registering the file if it is not indexed yet
								String absolutePath = file.getAbsolutePath();
								Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
								Uri uri;
								if ((cursor != null) && (cursor.moveToFirst()))
								{
									int id = cursor.getInt(cursor.getColumnIndex("_id"));
									Uri baseUri = Uri.parse("content://media/external/images/media");
									cursor.close();
									uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
								}
								else if (file.exists())
								{
									if (cursor != null) {
										cursor.close();
									}
									ContentValues values = new ContentValues();
									values.put("_data", absolutePath);
									// An unindexed file gets a new media store row for its path; a
									// failed insert adds no uri.
									uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								}
								else
								{
									uri = null;
								}
								if (uri != null) {
									uris.add(uri);
								}
							}
							else
							{
								uris.add(Uri.fromFile(file));
							}
						}
					}
				}
			}
			if (uris.size() > 0) {
				try
				{
					Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
					intent.setType("image/*");
					intent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.image_share));
					intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
					intent.addFlags(3);
					activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
					return;
				}
				catch (Resources.NotFoundException e)
				{
					// A failure to start the chooser is only logged, and the selection stays as it
					// was.
					e.printStackTrace();
					return;
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	static final class DeleteClickListener
		implements View.OnClickListener {
		final ImageProductionActivity activity;

		DeleteClickListener(ImageProductionActivity owner) {
			activity = owner;
		}

		@Override
		public final void onClick(View view)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// Back or an outside touch can't close this dialog; only its two buttons do.
			builder.setMessage(R.string.delete_tips).setCancelable(false).setPositiveButton(R.string.delete, new DeleteConfirmListener(this)).setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
			builder.create().show();
		}

		static final class DeleteCancelListener
			implements DialogInterface.OnClickListener {
			final DeleteClickListener parent;

			DeleteCancelListener(DeleteClickListener deleteListener) {
				parent = deleteListener;
			}

			@Override
			public final void onClick(DialogInterface dialog, int which)
			{
				// Cancel only closes the dialog; the selection and the bar stay.
				dialog.dismiss();
			}
		}

		/**
		 * Delete button of the delete dialog: deletes the selected files and their media store rows,
		 * drops them from the grid and the albums, and ends the selection.
		 */
		static final class DeleteConfirmListener
			implements DialogInterface.OnClickListener {
			final DeleteClickListener parent;

			DeleteConfirmListener(DeleteClickListener deleteListener) {
				parent = deleteListener;
			}

			@Override
			public final void onClick(DialogInterface dialog, int which)
			{
				ImageProductionActivity activity = parent.activity;
				// Copied first, because clearSelection below empties the adapter's selection.
				ArrayList<Image> deleted = new ArrayList<>(activity.adapter.selectedImages);
				for (Image image : deleted) {
					// The file delete and the row delete each run for every selected item,
					// whatever the other's result. The table is chosen by the same .mp4 test that
					// readMedia uses.
					new File(image.path).delete();
					Uri uri = image.path.contains(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					activity.getContentResolver().delete(uri, "_data=?", new String[]{image.path});
				}
				for (Folder folder : activity.folders) {
					// Removal from every folder includes favorites, whose list is GalleryStore's
					// own.
					folder.images.removeAll(deleted);
				}
				activity.albumList.getAdapter().notifyDataSetChanged();
				// The grid is rebuilt from its own non-header entries minus the deleted ones, not
				// read again from MediaStore, so it keeps showing the album it was on.
				ArrayList<Image> media = new ArrayList<>();
				for (Image image : activity.adapter.items) {
					if ((image.itemType != 0) && (!deleted.contains(image))) {
						media.add(image);
					}
				}
				new TimelineAdapter.DayGrouper(activity.adapter).setImages(media);
				activity.adapter.clearSelection();
				// The adapter's selection state is reset field by field; then the bar and the
				// badge give way to the hint panel.
				activity.adapter.selectionMode = false;
				activity.adapter.selectedPositions = null;
				activity.countBadge.setVisibility(View.GONE);
				activity.bottomBar.setVisibility(View.GONE);
				activity.hintPanel.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		}
	}

	static final class ScrollHintClickListener
		implements View.OnClickListener {
		final ImageProductionActivity activity;

		ScrollHintClickListener(ImageProductionActivity owner) {
			activity = owner;
		}

		@Override
		public final void onClick(View view)
		{
			if (activity.adapter != null)
			{
				ArrayList<Image> items = activity.adapter.items;
				if (items == null) {
					return;
				}
				// Above 10 items scrollToPosition(10) comes before smoothScrollToPosition(0); a null thumbBar skips both.
				if (items.size() > 10)
				{
					if (activity.thumbBar != null)
					{
						// Jumping to 10 first means the animated scroll back to 0 starts at most
						// ten positions away, however far down the grid was.
						activity.thumbBar.scrollToPosition(10);
						activity.thumbBar.smoothScrollToPosition(0);
					}
				}
				else if (activity.thumbBar != null) {
					activity.thumbBar.smoothScrollToPosition(0);
				}
			}
		}
	}

	static final class HeaderSpanSizeLookup
		extends GridLayoutManager.SpanSizeLookup {
		final ImageProductionActivity activity;

		HeaderSpanSizeLookup(ImageProductionActivity owner) {
			super();
			activity = owner;
		}

		@Override
		public final int getSpanSize(int position)
		{
			// View type 0 spans all 4 columns and so takes a row of its own; every other entry
			// takes one cell.
			if (activity.adapter.getItemViewType(position) == 0) {
				return 4;
			}
			return 1;
		}
	}
}
