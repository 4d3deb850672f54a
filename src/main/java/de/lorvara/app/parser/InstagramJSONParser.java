/*
 * Converts the media array of an Instagram tag answer into NewsItem objects, one per element and
 * in the answer's order. Each item takes the username as its source and the standard-resolution
 * image URL as its picture; the title stays null. Any required field that is missing or of the
 * wrong type raises JSONException and aborts the whole list.
 */
package de.lorvara.app.parser;

import de.lorvara.app.news.NewsItem;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Instagram's media objects into posts, with the author as their source.
 */
public class InstagramJSONParser {

    public static ArrayList<NewsItem> getParsedResultsWithSource(JSONArray media)
        throws JSONException {
        ArrayList<NewsItem> posts = new ArrayList<>(media.length());
        for (int i = 0; i < media.length(); i++) {
            JSONObject post = media.getJSONObject(i);
            NewsItem item = new NewsItem();
            // optJSONObject gives null for a missing caption and for a JSON null one, and either
            // case becomes an empty excerpt.
            JSONObject caption = post.optJSONObject("caption");
            item.setExcerpt(caption == null ? "" : caption.getString("text"));
            item.setSource(post.getJSONObject("user").getString("username"));
            item.setLink(post.getString("link"));
            item.setImageUrl(post.getJSONObject("images").getJSONObject("standard_resolution")
                .getString("url"));
            item.setLikes(post.getJSONObject("likes").getInt("count"));
            item.setComments(post.getJSONObject("comments").getInt("count"));
            // created_time holds seconds since the epoch.
            item.setNewsDateTime(new DateTime(post.getLong("created_time") * 1000L));
            posts.add(item);
        }
        return posts;
    }
}
