/*
 * Binds YouTube video entries to list rows. getView inflates li_video_list only when there is no
 * row to recycle and keeps its child views in a VideoHolder tag. On every call it rewrites the
 * thumbnail, title, upload date, duration, view count and like count from the item at that
 * position. Each field is written only when the layout holds that view.
 */
package de.lorvara.app.mediathek;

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

import org.joda.time.format.ISOPeriodFormat;

public class VideoAdapter extends ArrayAdapter<VideoYouTube> {

	public VideoAdapter(Context context) {
		// The layout id given to the superclass does not shape the rows, because getView inflates
		// its own layout.
		super(context, R.layout.li_video_list);

	}

	/**
	 * A null value clears the text that a recycled row showed.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoHolder holder;
		View view = convertView;

		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// views are looked up once and stored in the tag. Recycled rows take those views back from
		// the tag instead of searching again.
		if (view == null) {
			LayoutInflater vi = LayoutInflater.from(getContext());
			view = vi.inflate(R.layout.li_video_list, parent, false);
			holder = new VideoHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvUploaded = (TextView) view
					.findViewById(R.id.tvUploadDate);
			holder.tvDuration = (TextView) view.findViewById(R.id.tvDuration);
			holder.tvViews = (TextView) view.findViewById(R.id.tvViews);
			holder.tvLikes = (TextView) view.findViewById(R.id.tvLikes);
			holder.ivThumbnail = (ImageView) view
					.findViewById(R.id.iv_song_thumbnail);

			view.setTag(holder);
		} else {
			holder = (VideoHolder) view.getTag();
		}

		if (holder.ivThumbnail != null) {
			Picasso.with(getContext()).load(getItem(position).getThumbnailUrl())
					.into(holder.ivThumbnail);
		}

		if (holder.tvTitle != null) {
			holder.tvTitle.setText(getItem(position).getTitle());
		}

		if (holder.tvUploaded != null
				&& getItem(position).getUploaded() != null) {
			holder.tvUploaded.setText(AppUtils.videoDateFormatter
					.print(getItem(position).getUploaded()));
		} else if (holder.tvUploaded != null) {
			holder.tvUploaded.setText("");
		}

		if (holder.tvDuration != null
				&& getItem(position).getDuration() != null) {
			// Hours count into the minutes, so "PT1H2M5S" shows as "62:05".
			int minutes = ISOPeriodFormat.standard()
					.parsePeriod(getItem(position).getDuration()).toStandardMinutes().getMinutes();
			// Seconds come from the seconds field alone, and %02d pads both parts, so "PT5S"
			// prints "00:05".
			int seconds = ISOPeriodFormat.standard()
					.parsePeriod(getItem(position).getDuration()).getSeconds();

			holder.tvDuration.setText(String
					.format("%02d:%02d", minutes, seconds));
		} else if (holder.tvDuration != null) {
			holder.tvDuration.setText("");
		}

		if (holder.tvViews != null && getItem(position).getViews() != null) {
			// %,d groups digits by the default locale, e.g. 1234567 prints as "1,234,567" or
			// "1.234.567".
			holder.tvViews
					.setText(String.format("%,d", getItem(position).getViews()));
		} else if (holder.tvViews != null) {
			holder.tvViews.setText("");
		}

		if (holder.tvLikes != null && getItem(position).getLikes() != null) {
			holder.tvLikes.setText(String.format("%,d", getItem(position)
					.getLikes()));
		} else if (holder.tvLikes != null) {
			holder.tvLikes.setText("");
		}
		return view;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids do not follow items when the list content
		// changes.
		return position;
	}

	static class VideoHolder {
		ImageView ivThumbnail;
		TextView tvTitle, tvUploaded, tvDuration, tvViews, tvLikes;

	}

}
