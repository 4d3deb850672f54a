/*
 * Mutable record for one post or article, filled through setters by the parsers. Likes and
 * comments are plain ints, so they read zero when a source never sets them. compareTo delegates to
 * Joda's DateTime comparison, so an ascending sort lists the oldest item first.
 */
package de.lorvara.app.news;

import org.joda.time.DateTime;

/**
 * One article or post of any list. Items compare by their time, older first.
 */
public class NewsItem implements Comparable<NewsItem> {

    private String title;
    private String source;
    private String excerpt;
    private String link;
    private String imageUrl;
    private int likes;
    private int comments;
    private DateTime newsDateTime;

    @Override
    public int compareTo(NewsItem other) {
        // Throws NullPointerException if either item has no time set, so every item needs
        // setNewsDateTime before sorting; equal instants compare as 0 and keep their order under a
        // stable sort.
        return newsDateTime.compareTo(other.newsDateTime);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public DateTime getNewsDateTime() {
        return newsDateTime;
    }

    public void setNewsDateTime(DateTime newsDateTime) {
        this.newsDateTime = newsDateTime;
    }
}
