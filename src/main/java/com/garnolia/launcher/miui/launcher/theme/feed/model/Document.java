package com.garnolia.launcher.miui.launcher.theme.feed.model;

/**
 * A news item of the feed: its title and the URL opened on a click.
 */
public class Document {

	private final String mTitle;
	private final String mClickUrl;

	public Document(String title, String clickUrl) {
		mTitle = title;
		mClickUrl = clickUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getClickUrl() {
		return mClickUrl;
	}
}
