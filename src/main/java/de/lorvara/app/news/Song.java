/*
 * Holder for one jukebox entry with a YouTube id, an artist and a title.
 */
package de.lorvara.app.news;

/**
 * One song of the jukebox; songs sort by artist, then by title.
 */
public class Song implements Comparable<Song> {

    private String youtubeId;
    private String artist;
    private String title;

    @Override
    public int compareTo(Song other) {
        // Both comparisons ignore case, and the title decides only on an artist tie: artist "b"
        // with title "Zoo" sorts after artist "B" with title "Air". A null artist or title throws
        // NullPointerException.
        int byArtist = artist.compareToIgnoreCase(other.artist);
        return byArtist != 0 ? byArtist : title.compareToIgnoreCase(other.title);
    }

    public String getYoutubeId() {
        return youtubeId;
    }

    public void setYoutubeId(String youtubeId) {
        this.youtubeId = youtubeId;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
