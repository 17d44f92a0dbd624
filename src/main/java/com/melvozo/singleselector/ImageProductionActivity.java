package com.melvozo.singleselector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvozo.singleselector.adapter.FolderAdapter;
import com.melvozo.singleselector.adapter.TimelineAdapter;
import com.melvozo.singleselector.adapter.TimelineAdapter$3;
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
	boolean pendingFolderLoad;
	boolean isPreviewMode;
	View actionViewOne;
	View actionViewTwo;
	View actionViewThree;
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
		actionViewOne = findViewById(R.id.action_share);
		actionViewTwo = findViewById(R.id.action_delete);
		selectedCountView = (TextView) findViewById(R.id.selected_count);
		actionViewThree = selectedCountView;
		bottomBar = findViewById(R.id.bottom_bar);
		hintPanel = findViewById(R.id.hint_panel);
		viewPager = (LockableViewPager) findViewById(R.id.view_pager);

		View gridPage = getLayoutInflater().inflate(R.layout.production_page_grid, viewPager, false);
		thumbBar = (RecyclerView) gridPage.findViewById(R.id.thumb_bar);
		scrollHint = gridPage.findViewById(R.id.scroll_hint);
		layoutManager = new GridLayoutManager(this, 4);
		layoutManager.setSpanSizeLookup(new ImageProductionActivity$17(this));
		thumbBar.setLayoutManager(layoutManager);
		adapter = new TimelineAdapter(this);
		adapter.setOnItemClickListener(new ImageProductionActivity$2(this));
		adapter.setOnItemLongClickListener(new ImageProductionActivity$3(this));
		thumbBar.setAdapter(adapter);
		thumbBar.addOnScrollListener(new ImageProductionActivity$12(this));
		scrollHint.setOnClickListener(new ImageProductionActivity$16(this));

		albumList = new RecyclerView(this);
		albumList.setLayoutManager(new LinearLayoutManager(this));
		viewPager.setAdapter(new Pages(gridPage, albumList));
		viewPager.addOnPageChangeListener(new ImageProductionActivity$1(this));

		findViewById(R.id.back_button).setOnClickListener(new ImageProductionActivity$10(this));
		actionViewOne.setOnClickListener(new ImageProductionActivity$13(this));
		actionViewTwo.setOnClickListener(new ImageProductionActivity$14(this));

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			loadMedia();
		} else {
			new AlertDialog.Builder(this).setMessage(R.string.gallery_permission_tips).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new ImageProductionActivity$5(this))
					.setNegativeButton(R.string.cancel, new ImageProductionActivity$6(this)).show();
		}
	}

	@Override
	public void onBackPressed()
	{
		new ImageProductionActivity$10(this).onClick(null);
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
		loadMedia();
	}

	@Override
	public void onFolderSelected(Folder folder)
	{
		isPreviewMode = true;
		hintView.setVisibility(View.GONE);
		titleView.setText(folder.name);
		viewPager.setCurrentItem(0);
		viewPager.setIsCanScroll(false);
		access$4400(this, folder);
	}

	/**
	 * Reads the pictures and .mp4 videos from MediaStore into the album list and shows all of them.
	 */
	private void loadMedia()
	{
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		ArrayList<Image> media = new ArrayList<>();
		readMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added"}, media);
		readMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added", "duration"}, media);
		Folder favorites = new Folder(getString(R.string.gallery_favorites));
		favorites.images = GalleryStore.favoriteImages;
		Folder all = new Folder(getString(R.string.image));
		all.images = media;
		LinkedHashMap<String, Folder> albums = new LinkedHashMap<>();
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
		for (Folder folder : folders) {
			if (isPreviewMode && folder.name.contentEquals(titleView.getText())) {
				shown = folder;
			}
		}
		access$4400(this, shown);
	}

	private void readMedia(Uri uri, String[] projection, ArrayList<Image> media)
	{
		Cursor cursor = getContentResolver().query(uri, projection, null, null, "date_added DESC");
		SimpleDateFormat format = new SimpleDateFormat("MMMM d yyyy", Locale.ENGLISH);
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			boolean video = projection.length > 2;
			if (!video || path.contains(".mp4")) {
				media.add(new Image(path, 1, format.format(new Date(cursor.getLong(1) * 1000L)), video ? cursor.getLong(2) : 0));
			}
		}
		cursor.close();
	}

	/**
	 * Opens the tapped grid item full screen, among all media of the grid.
	 */
	static void access$4300(ImageProductionActivity activity, int position)
	{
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

	static void access$4400(ImageProductionActivity activity, Folder folder)
	{
		new TimelineAdapter$3(activity.adapter).setImages(folder.images);
		activity.thumbBar.animate().alpha(1.0F).setDuration(300L);
	}

	static void access$6900(ImageProductionActivity activity)
	{
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
	}

	static void access$7000(ImageProductionActivity activity)
	{
		activity.loadMedia();
	}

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
}
