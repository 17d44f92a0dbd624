package com.garnolia.launcher.miui.launcher.theme.feed.model;

/**
 * A news category the user can show or hide in the feed.
 */
public class CardCategory {

	private final int mCategoryId;
	private final String mCategoryName;
	private boolean mChecked;

	public CardCategory(int categoryId, String categoryName, boolean checked) {
		mCategoryId = categoryId;
		mCategoryName = categoryName;
		mChecked = checked;
	}

	public int getCategoryId() {
		return mCategoryId;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}
}
