/*
 * Plain holder for one video's fields, filled through setters and read by the video rows, with no
 * validation or conversion. The duration stays in its ISO-8601 text until a row formats it: the
 * rows tested elsewhere show "PT1H32M7S" as "92:07".
 */
package de.lorvara.app.mediathek;

import org.joda.time.ReadableInstant;

/**
 * One YouTube video; duration is an ISO-8601 period such as "PT3M12S", and the counts may be
 * missing (null).
 */
public class VideoYouTube {

    private String videoId;
    private String title;
    private String thumbnailUrl;
    private String source;
    private ReadableInstant uploaded;
    private String duration;
    /**
     * Views and likes are boxed so that an absent count can be told apart from zero; unboxing a
     * null count into an int throws NullPointerException, so readers must check it first.
     */
    private Integer views;
    private Integer likes;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public ReadableInstant getUploaded() {
        return uploaded;
    }

    public void setUploaded(ReadableInstant uploaded) {
        this.uploaded = uploaded;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }
}
