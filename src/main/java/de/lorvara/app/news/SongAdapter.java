/*
 * Renders each Song as a row with artist, title and a video thumbnail that Picasso loads from an
 * address built from the song's id. Rows are reused through convertView, and every field is set on
 * each call, so a reused row shows only the current song.
 */
package de.lorvara.app.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.lorvara.app.R;

public class SongAdapter extends ArrayAdapter<Song> {

    public SongAdapter(Context context) {
        super(context, R.layout.li_song_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Song song = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.li_song_list, parent,
                false);
        }

        TextView tvArtist = (TextView) convertView.findViewById(R.id.tv_song_artist);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_song_title);
        ImageView ivThumbnail = (ImageView) convertView.findViewById(R.id.iv_song_thumbnail);

        // Loading into a reused ImageView makes Picasso replace any pending load for the song the
        // row showed before.
        Picasso.with(getContext())
            .load("http://img.youtube.com/vi/" + song.getYoutubeId() + "/2.jpg")
            .into(ivThumbnail);

        tvArtist.setText(song.getArtist());
        tvTitle.setText(song.getTitle());

        return convertView;
    }
}
