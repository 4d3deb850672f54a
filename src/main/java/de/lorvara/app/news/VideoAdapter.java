/*
 * Renders VideoYouTube items as rows with thumbnail, channel, title, upload date, duration, view
 * count and like count. A VideoHolder stores the row's child views in the view tag when the row is
 * first inflated, so reused rows skip the lookups. Each field is checked twice: the view may be
 * absent from the layout, and the item's value may be null, in which case the text is cleared.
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

import de.lorvara.app.AppUtils;
import de.lorvara.app.R;
import de.lorvara.app.mediathek.VideoYouTube;

import org.joda.time.format.ISOPeriodFormat;

public class VideoAdapter extends ArrayAdapter<VideoYouTube> {

    public VideoAdapter(Context context) {
        super(context, R.layout.li_video_list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoHolder holder;
        View rowView = convertView;

        // Only a freshly inflated row gets a holder; reused rows read it back from the tag, so
        // every row passed back here must have been created by this method.
        if (rowView == null) {

            rowView = LayoutInflater.from(getContext()).inflate(R.layout.li_video_list, parent,
                false);

            holder = new VideoHolder();

            holder.tvSource = (TextView) rowView.findViewById(R.id.tvSource);
            holder.tvTitle = (TextView) rowView.findViewById(R.id.tv_title);
            holder.tvUploaded = (TextView) rowView.findViewById(R.id.tvUploadDate);
            holder.tvDuration = (TextView) rowView.findViewById(R.id.tvDuration);
            holder.tvViews = (TextView) rowView.findViewById(R.id.tvViews);
            holder.tvLikes = (TextView) rowView.findViewById(R.id.tvLikes);

            holder.ivThumbnail = (ImageView) rowView.findViewById(R.id.iv_song_thumbnail);

            rowView.setTag(holder);

        } else {
            holder = (VideoHolder) rowView.getTag();
        }

        // findViewById returns null for a view the layout lacks, and that field is then skipped
        // for every row.
        if (holder.ivThumbnail != null) {
            Picasso.with(getContext()).load(getItem(position).getThumbnailUrl()).into(
                holder.ivThumbnail);
        }

        if (holder.tvSource != null) {
            holder.tvSource.setText("Kanal: " + getItem(position).getSource());
        }

        if (holder.tvTitle != null) {
            holder.tvTitle.setText(getItem(position).getTitle());
        }

        if (holder.tvUploaded != null) {
            // Null fields clear the recycled row's earlier text.
            if (getItem(position).getUploaded() != null) {
                holder.tvUploaded.setText(
                    AppUtils.videoDateFormatter.print(getItem(position).getUploaded()));
            } else {
                holder.tvUploaded.setText("");
            }
        }

        if (holder.tvDuration != null) {

            if (getItem(position).getDuration() != null) {
                // Hours count into the minutes: "PT1H2M3S" displays as "62:03".
                int minutes = ISOPeriodFormat.standard().parsePeriod(
                    getItem(position).getDuration()).toStandardMinutes().getMinutes();
                int seconds = ISOPeriodFormat.standard().parsePeriod(
                    getItem(position).getDuration()).getSeconds();
                // %02d pads to two digits; minutes above 99 print in full, such as 125:07.
                holder.tvDuration.setText(String.format("%02d:%02d", minutes, seconds));
            } else {
                holder.tvDuration.setText("");
            }
        }

        if (holder.tvViews != null) {
            if (getItem(position).getViews() != null) {
                // %,d groups thousands with the default locale's separator; 1234567 prints as
                // 1,234,567 in an English locale.
                holder.tvViews.setText(String.format("%,d", getItem(position).getViews()));
            } else {
                holder.tvViews.setText("");
            }
        }

        if (holder.tvLikes != null) {
            if (getItem(position).getLikes() != null) {
                holder.tvLikes.setText(String.format("%,d", getItem(position).getLikes()));
            } else {
                holder.tvLikes.setText("");
            }
        }

        return rowView;
    }

    /**
     * Per-row cache of child views, stored as the row's tag; a field stays null when the layout
     * has no matching view.
     */
    static class VideoHolder {
        TextView tvSource;
        TextView tvUploaded;
        TextView tvTitle;
        TextView tvDuration;
        TextView tvViews;
        TextView tvLikes;

        ImageView ivThumbnail;
    }
}
