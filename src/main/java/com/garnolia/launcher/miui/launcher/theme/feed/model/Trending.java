package com.garnolia.launcher.miui.launcher.theme.feed.model;

/**
 * A trending keyword of the feed server; its click URL may be empty.
 */
public class Trending {

	private final String mKeyword;
	private final String mClickUrl;

	public Trending(String keyword, String clickUrl) {
		mKeyword = keyword;
		mClickUrl = clickUrl;
	}

	public String getKeyword() {
		return mKeyword;
	}

	public String getClickUrl() {
		return mClickUrl;
	}
}
