/*
 * Renders social-media news items in two row layouts, an Instagram one and a Facebook one.
 * getItemViewType picks the layout by whether the item's source contains "ig_". getViewTypeCount
 * reports the two types, so the list only recycles a row into the same layout, and getView
 * dispatches to the matching builder. Both builders cache child views in a SocialMediaHolder and
 * fill the picture, message, source, date, likes and comments the same way. Before Html.fromHtml
 * renders the message, styleText turns its hashtags and @mentions into colored HTML.
 */
package de.lorvara.app.news;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.lorvara.app.AppUtils;
import de.lorvara.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class CabineAdapter extends ArrayAdapter<NewsItem> {

	/**
	 * These constants are also the view-type indices, so they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private static final int TYPE_INSTAGRAM = 0;
	private static final int TYPE_FACEBOOK = 1;

	public CabineAdapter(Context context) {
		super(context, R.layout.li_cabine_instagram);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		int rowType = getItemViewType(position);

		// view would stay null only for a type outside the two constants, which getItemViewType
		// never returns.
		switch (rowType) {
		case TYPE_INSTAGRAM:
			view = getInstagramView(position, convertView, parent);
			break;
		case TYPE_FACEBOOK:
			view = getFacebookView(position, convertView, parent);
			break;
		}

		return view;
	}

	private View getFacebookView(int position, View convertView, ViewGroup parent) {
		SocialMediaHolder holder;
		View view = convertView;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.li_cabine_fb, parent, false);
			holder = new SocialMediaHolder();
			holder.ivPicture = (ImageView) view
					.findViewById(R.id.ivThumbnail);
			holder.tvMessage = (TextView) view.findViewById(R.id.tvMessage);
			holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			holder.tvSource = (TextView) view.findViewById(R.id.tvSource);
			holder.tvLikes = (TextView) view.findViewById(R.id.tvLikes);
			holder.tvComments = (TextView) view.findViewById(R.id.tvComments);
			view.setTag(holder);
		} else {
			holder = (SocialMediaHolder) view.getTag();
		}
		final NewsItem news = getItem(position);

		if (news != null) {
			if (holder.ivPicture != null) {
				// Visibility is set on both branches because a recycled row may have hidden the
				// picture for an earlier item.
				if (!TextUtils.isEmpty(news.getImageUrl())) {
					Picasso.with(getContext()).load(news.getImageUrl())
							.into(holder.ivPicture);
					holder.ivPicture.setVisibility(View.VISIBLE);
				} else {
					holder.ivPicture.setVisibility(View.GONE);
				}
			}
			if (holder.tvMessage != null) {
				holder.tvMessage.setText(news.getExcerpt() != null ? Html.fromHtml(styleText(news
						.getExcerpt())) : "");
			}

			if (holder.tvSource != null) {
				// The text after the first underscore is shown, e.g. "fb_MSV" shows "MSV". With no
				// underscore, indexOf gives -1 and the whole source is shown.
				int indexOfSource = news.getSource().indexOf("_");
				holder.tvSource.setText(news.getSource().substring(
						indexOfSource + 1, news.getSource().length()));
			}
			if (holder.tvDate != null) {
				// The date is printed with the shared formatter plus the suffix " Uhr", German for
				// o'clock.
				holder.tvDate.setText(AppUtils.printFormatter.print(
						new DateTime(news.getNewsDateTime())) + " Uhr");
			}
			if (holder.tvLikes != null) {
				holder.tvLikes.setText(String.valueOf(news
						.getLikes()));
			}
			if (holder.tvComments != null) {
				holder.tvComments.setText(String.valueOf(news
						.getComments()));
			}
		}

		return view;
	}

	/**
	 * Builds an Instagram row; as in the Facebook row, the picture is hidden when there is no URL.
	 */
	private View getInstagramView(final int position, View convertView,
			ViewGroup parent) {
		SocialMediaHolder holder;
		View view = convertView;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.li_cabine_instagram, parent, false);
			holder = new SocialMediaHolder();
			holder.ivPicture = (ImageView) view
					.findViewById(R.id.ivThumbnail);
			holder.tvMessage = (TextView) view.findViewById(R.id.tvMessage);
			holder.tvDate = (TextView) view.findViewById(R.id.tvDate);
			holder.tvSource = (TextView) view.findViewById(R.id.tvSource);
			holder.tvLikes = (TextView) view.findViewById(R.id.tvLikes);
			holder.tvComments = (TextView) view.findViewById(R.id.tvComments);
			view.setTag(holder);
		} else {
			holder = (SocialMediaHolder) view.getTag();
		}
		final NewsItem news = getItem(position);

		if (news != null) {
			if (holder.ivPicture != null) {
				if (!TextUtils.isEmpty(news.getImageUrl())) {
					Picasso.with(getContext()).load(news.getImageUrl())
							.into(holder.ivPicture);
					holder.ivPicture.setVisibility(View.VISIBLE);
				} else {
					holder.ivPicture.setVisibility(View.GONE);
				}
			}
			if (holder.tvMessage != null) {
				holder.tvMessage.setText(news.getExcerpt() != null ? Html.fromHtml(styleText(news
						.getExcerpt())) : "");
			}

			if (holder.tvSource != null) {
				int indexOfSource = news.getSource().indexOf("_");
				holder.tvSource.setText(news.getSource().substring(
						indexOfSource + 1, news.getSource().length()));
			}
			if (holder.tvDate != null) {
				holder.tvDate.setText(AppUtils.printFormatter.print(
						new DateTime(news.getNewsDateTime())) + " Uhr");
			}
			if (holder.tvComments != null) {
				holder.tvComments.setText(String.valueOf(news.getComments()));
			}
			if (holder.tvLikes != null) {
				holder.tvLikes.setText(String.valueOf(news.getLikes()));
			}
		}

		return view;
	}

	@Override
	public int getItemViewType(int position) {
		// Any source containing "ig_" becomes an Instagram row, and every other source, including
		// unknown prefixes, gets the Facebook layout.
		return getItem(position).getSource().contains("ig_") ? TYPE_INSTAGRAM
				: TYPE_FACEBOOK;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, or the list could hand
		// a row of the wrong layout to a builder.
		return 2;
	}
	
	private String styleText(String text) {
		Pattern refP = Pattern.compile("(@[A-Za-z0-9_\\-äöüÄÖÜ]+)");
		Pattern hashP = Pattern.compile("(#[A-Za-z0-9_\\-äöüÄÖÜ]+)");
		StringBuffer sb = new StringBuffer(text.length());

		// Hashtags go first because the inserted tags contain "#41448B", which the hashtag pattern
		// would match if it ran after the mention pass. The mention pattern never matches that
		// text.
		Matcher m = hashP.matcher(text);

		while (m.find()) {
			m.appendReplacement(sb, "<font color=\"#41448B\">" + m.group(1)
					+ "</font>");
		}
		// appendTail copies the text after the last match; without it the message would be cut off
		// at the final hashtag.
		m.appendTail(sb);
		
		Matcher m2 = refP.matcher(sb.toString());
		StringBuffer sb2 = new StringBuffer(sb.length());
		while (m2.find()) {
			m2.appendReplacement(sb2, "<font color=\"#41448B\">" + m2.group(1)
					+ "</font>");
		}
		m2.appendTail(sb2);

		return sb2.toString();
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions here too, so they do not stay with an item when the list is
		// refilled.
		return position;
	}

	static class SocialMediaHolder {
		ImageView ivPicture;
		TextView tvSource, tvMessage, tvDate, tvComments, tvLikes;
	}
}
