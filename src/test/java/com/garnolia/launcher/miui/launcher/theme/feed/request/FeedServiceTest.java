/*
 * Checks FeedService against a local feed server and the bundled country categories. Trending
 * keywords come from the trending array of the server's JSON, in order, with an empty click URL
 * where an entry has none. Under an English-India locale the service returns four categories, all
 * checked when nothing is saved.
 */
package com.garnolia.launcher.miui.launcher.theme.feed.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.garnolia.launcher.miui.launcher.theme.feed.model.CardCategory;
import com.garnolia.launcher.miui.launcher.theme.feed.model.Trending;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class FeedServiceTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void trendingKeywordsComeFromTheFeedServer() throws Exception {
		File file = File.createTempFile("feed", ".json");
		Files.write(file.toPath(), ("{\"news\": [{\"title\": \"x\", \"url\": \"u\"}], \"trending\": ["
				+ "{\"keyword\": \"Cup final\", \"url\": \"http://127.0.0.1/a\"}, {\"keyword\": \"Eclipse\"}]}").getBytes("UTF-8"));
		// The port is read back from the server address; the preference must point at it before
		// getTrendings is called.
		HttpServer server = FeedServer.start(new String[] {"0", file.getPath()});
		try {
			PreferenceManager.getDefaultSharedPreferences(mContext).edit()
					.putString("feed_server_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
			// getTrendings runs synchronously on the test thread while the server answers on its
			// own thread.
			List<Trending> trendings = FeedService.getInstance().getTrendings(mContext);
			assertEquals(2, trendings.size());
			assertEquals("Cup final", trendings.get(0).getKeyword());
			assertEquals("http://127.0.0.1/a", trendings.get(0).getClickUrl());
			// The second entry has no url field and comes back as an empty string, not null.
			assertEquals("", trendings.get(1).getClickUrl());
		} finally {
			server.stop(0);
		}
	}

	@Test
	@Config(qualifiers = "en-rIN")
	public void categoriesAreThoseOfTheDevicesCountryAllCheckedWhenNoneSaved() {
		// Nothing is saved for categories in this test, so each one comes back checked.
		List<CardCategory> categories = FeedService.getInstance().getAllCategoriesByCountry(mContext);
		assertEquals(4, categories.size());
		assertEquals(7, categories.get(3).getCategoryId());
		assertEquals("Bollywood", categories.get(3).getCategoryName());
		for (CardCategory category : categories) {
			assertTrue(category.isChecked());
		}
	}
}
