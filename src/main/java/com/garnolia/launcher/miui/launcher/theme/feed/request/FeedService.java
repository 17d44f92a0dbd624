package com.garnolia.launcher.miui.launcher.theme.feed.request;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.garnolia.launcher.miui.launcher.theme.R;
import com.garnolia.launcher.miui.launcher.theme.feed.model.CardCategory;
import com.garnolia.launcher.miui.launcher.theme.feed.model.Trending;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The feed's categories and the feed server's trending keywords. The server's base URL is the
 * preference "feed_server_url", else the string resource feed_server_url.
 */
public class FeedService {

	private static FeedService sInstance;

	public static synchronized FeedService getInstance() {
		if (sInstance == null) {
			sInstance = new FeedService();
		}
		return sInstance;
	}

	/**
	 * The categories of the array card_categories_COUNTRY for the device's country (card_categories
	 * when there is none), each item "id:name". Checked as saved in card_filter/categories; all are
	 * checked while nothing is saved.
	 */
	public List<CardCategory> getAllCategoriesByCountry(Context context) {
		Resources res = context.getResources();
		String country = res.getConfiguration().locale.getCountry().toLowerCase(Locale.US);
		int id = res.getIdentifier("card_categories_" + country, "array", context.getPackageName());
		String[] items = res.getStringArray(id != 0 ? id : R.array.card_categories);
		Set<String> saved = context.getSharedPreferences("card_filter", Context.MODE_PRIVATE).getStringSet("categories", null);
		List<CardCategory> categories = new ArrayList<CardCategory>();
		for (String item : items) {
			String categoryId = item.substring(0, item.indexOf(':'));
			categories.add(new CardCategory(Integer.parseInt(categoryId), item.substring(categoryId.length() + 1),
					saved == null || saved.contains(categoryId)));
		}
		return categories;
	}

	/**
	 * The trending keywords from the feed server's /trending; empty when it can't be read. Does
	 * network I/O: call it off the main thread.
	 */
	public List<Trending> getTrendings(Context context) {
		List<Trending> trendings = new ArrayList<Trending>();
		String base = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("feed_server_url", context.getString(R.string.feed_server_url));
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(base + "/trending").openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder text = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line);
			}
			reader.close();
			JSONArray array = new JSONArray(text.toString());
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				trendings.add(new Trending(item.getString("keyword"), item.optString("url")));
			}
		} catch (IOException | JSONException e) {
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return trendings;
	}
}
