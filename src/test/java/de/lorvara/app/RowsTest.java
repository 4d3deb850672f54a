/*
 * Robolectric tests that build rows straight from adapters and parse sample answers, without
 * starting an activity. The table test feeds TableAdapter twenty rows and checks the texts, the
 * position colours by rank, the highlighted team and the backgrounds. The video test runs the same
 * two videos through both VideoAdapter classes, which must agree on everything except the source
 * line.
 */
package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.lorvara.app.mediathek.VideoYouTube;
import de.lorvara.app.parser.YouTubeJSONParser;
import de.lorvara.app.tabelle.TableAdapter;
import de.lorvara.app.tabelle.TableItem;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The league table rows, the video rows and the YouTube parser, which no screen shows yet. */
@RunWith(RobolectricTestRunner.class)
public class RowsTest extends TestSupport {

    /**
     * Rows are inflated into a bare FrameLayout that is never attached to a window.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * Returns the text of the TextView with that id in the row; an id missing from the row fails
     * with NullPointerException.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tableRowsShowRankColoursShortNamesAndAlternate() {
        ArrayList<TableItem> items = new ArrayList<>();
        String[] teams = {"Eintracht Braunschweig", "MSV Duisburg", "Hallescher FC"};
        // Ranks 1 to 20: rank 1 takes the first name, rank 2 the second, and every later rank the
        // third. Goals conceded equal the index, so row 0 reads "15:0", and points fall from 30.
        for (int i = 0; i < 20; i++) {
            TableItem item = new TableItem();
            item.setPosition(i + 1);
            item.setTeamName(teams[Math.min(i, 2)]);
            item.setMatchesPlayed(10);
            item.setGoals("15:" + i);
            item.setPoints(30 - i);
            items.add(item);
        }
        TableAdapter adapter = new TableAdapter(context, items);

        View first = adapter.getView(0, null, parent);
        // The first team's name is expected without its first word, so the row shows a shortened
        // name.
        assertEquals(List.of("1", "Braunschweig", "10", "15:0", "30"), List.of(
            text(first, R.id.tv_position), text(first, R.id.tv_team), text(first, R.id.tv_matches),
            text(first, R.id.tv_goals), text(first, R.id.tv_points)));
        assertEquals(context.getColor(R.color.table_green),
            ((TextView) first.findViewById(R.id.tv_position)).getCurrentTextColor());
        // Row 0 takes the alternate background colour.
        assertEquals(context.getColor(R.color.table_alternate),
            ((ColorDrawable) first.findViewById(R.id.co_table_item).getBackground()).getColor());

        View own = adapter.getView(1, null, parent);
        CharSequence ownName = ((TextView) own.findViewById(R.id.tv_team)).getText();
        assertEquals("MSV Duisburg", ownName.toString());
        // The second team keeps its full name and carries exactly one style span, which sets it
        // apart from the others; its background is plain white.
        assertEquals(1, ((Spanned) ownName).getSpans(0, ownName.length(), StyleSpan.class).length);
        assertEquals(Color.WHITE,
            ((ColorDrawable) own.findViewById(R.id.co_table_item).getBackground()).getColor());

        // Position colours by rank as checked here: rank 1 green, rank 3 yellow, rank 18 red, rank
        // 11 black.
        assertEquals(context.getColor(R.color.table_yellow), ((TextView) adapter
            .getView(2, null, parent).findViewById(R.id.tv_position)).getCurrentTextColor());
        View relegated = adapter.getView(17, null, parent);
        assertEquals(Color.RED, ((TextView) relegated.findViewById(R.id.tv_position))
            .getCurrentTextColor());
        // Rank 11 reuses the rank-18 row as convertView, so the adapter must reset the red colour
        // on recycled rows.
        assertEquals(Color.BLACK, ((TextView) adapter.getView(10, relegated, parent)
            .findViewById(R.id.tv_position)).getCurrentTextColor());
    }

    @Test
    public void youTubeSearchAnswerParsesIntoVideos() throws Exception {
        // A one-item search answer: id.videoId, snippet.title and the default thumbnail's URL map
        // to the three checked fields.
        ArrayList<VideoYouTube> videos = YouTubeJSONParser.getParsedResults("{\"items\": [{"
            + "\"id\": {\"videoId\": \"abc123\"}, \"snippet\": {\"title\": \"Tore vom Samstag\","
            + " \"thumbnails\": {\"default\": {\"url\": \"http://img.example/abc.jpg\"}}}}]}");
        assertEquals(1, videos.size());
        assertEquals("abc123", videos.get(0).getVideoId());
        assertEquals("Tore vom Samstag", videos.get(0).getTitle());
        assertEquals("http://img.example/abc.jpg", videos.get(0).getThumbnailUrl());

        // An error object without items must raise JSONException rather than yield an empty list.
        assertThrows(JSONException.class,
            () -> YouTubeJSONParser.getParsedResults("{\"error\": {\"code\": 403}}"));
    }

    @Test
    public void videoRowsShowWhatEachVideoHas() {
        VideoYouTube full = new VideoYouTube();
        full.setTitle("Tore vom Samstag");
        full.setSource("MSV Duisburg");
        full.setThumbnailUrl("http://img.example/abc.jpg");
        full.setUploaded(new DateTime(2015, 9, 27, 18, 0));
        // 1 h 32 min 7 s shows as "92:07": hours fold into minutes, and seconds get two digits.
        full.setDuration("PT1H32M7S");
        // 12345 views show as "12,345" with a grouping comma, 678 likes unchanged, and the upload
        // time as dd.MM.yyyy.
        full.setViews(12345);
        full.setLikes(678);
        // This video has no upload time, duration or counts, so its row must leave those four
        // fields empty.
        VideoYouTube bare = new VideoYouTube();
        bare.setTitle("Ohne Zahlen");
        bare.setThumbnailUrl("http://img.example/bare.jpg");

        ArrayAdapter<VideoYouTube> news = new de.lorvara.app.news.VideoAdapter(context);
        ArrayAdapter<VideoYouTube> mediathek = new de.lorvara.app.mediathek.VideoAdapter(context);
        for (ArrayAdapter<VideoYouTube> adapter : List.of(news, mediathek)) {
            adapter.add(full);
            adapter.add(bare);
            View row = adapter.getView(0, null, parent);
            assertEquals(List.of("Tore vom Samstag", "27.09.2015", "92:07", "12,345", "678"),
                List.of(text(row, R.id.tv_title), text(row, R.id.tvUploadDate),
                    text(row, R.id.tvDuration), text(row, R.id.tvViews), text(row, R.id.tvLikes)));
            // Reusing the full row as convertView checks that each field is cleared, not left over
            // from the first video.
            View empty = adapter.getView(1, row, parent);
            assertEquals("", text(empty, R.id.tvViews) + text(empty, R.id.tvDuration)
                + text(empty, R.id.tvUploadDate) + text(empty, R.id.tvLikes));
        }
        // The news adapter prefixes the channel with "Kanal: ", while the other adapter leaves the
        // source empty.
        assertEquals("Kanal: MSV Duisburg", text(news.getView(0, null, parent), R.id.tvSource));
        assertTrue(text(mediathek.getView(0, null, parent), R.id.tvSource).isEmpty());
    }
}
