/*
 * Turns a JSON response string into VideoYouTube items, one for each element of its top-level
 * items array, copying each element's video id, title and default thumbnail URL. Parsing is
 * all-or-nothing: the first missing key or wrong type throws JSONException, and no partial list is
 * returned.
 */
package de.lorvara.app.parser;

import de.lorvara.app.mediathek.VideoYouTube;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeJSONParser {

	public static ArrayList<VideoYouTube> getParsedResults(String dataRaw) throws JSONException {

		// 34 is only the starting capacity; the list grows past it when there are more items.
		ArrayList<VideoYouTube> data = new ArrayList<VideoYouTube>(34);
		VideoYouTube item;

		// get top-level JSON Object - a Map
		final JSONObject dataJsonObj = new JSONObject(dataRaw);
		final JSONArray videos = dataJsonObj.getJSONArray("items");

		for (int i = 0; i < videos.length(); ++i) {
			item = new VideoYouTube();

			JSONObject itemToParse = videos.getJSONObject(i);
			item.setVideoId(itemToParse.getJSONObject("id").getString("videoId"));
			item.setTitle(itemToParse.getJSONObject("snippet").getString("title"));
			item.setThumbnailUrl(itemToParse.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));

			data.add(item);
		}
		return data;
	}

	// Trim text, use F95 if club name is long version
	@SuppressWarnings("unused")
	private static String formatTitle(String title) {

		String out = title;
		out = out.substring(0, out.indexOf(":") + 2).replace("2. Bundesliga", "");
		out = out.replace("Fortuna D\u00fcsseldorf", "F95");

		return out.trim();
	}

}
