package de.lorvara.app;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Formatters and addresses that several screens share.
 */
public class AppUtils {

    /** Date and time of a post; the rows append " Uhr". */
    public static final DateTimeFormatter printFormatter = DateTimeFormat.forPattern(
        "dd.MM.yyyy, HH:mm");

    /**
     * Date only, for video uploads; an upload on 27 September 2015 at 18:00 prints as 27.09.2015.
     */
    public static final DateTimeFormatter videoDateFormatter = DateTimeFormat.forPattern(
        "dd.MM.yyyy");

    /** Instagram's search for the recent posts that carry the given tag. */
    public static String getInstagramHashtagSearchUrl(String hashtag) {
        // The tag goes into the path as given, so "foo" gives .../v1/tags/foo/media/recent.
        return "https://api.instagram.com/v1/tags/" + hashtag + "/media/recent";
    }
}
