/*
 * Builds each row of the press news list from a NewsItem: thumbnail, title, plain-text excerpt,
 * source and date. Three sources matched against string resources get a bundled icon, and every
 * other item loads its imageUrl with Picasso behind a placeholder. Items whose source equals
 * SOURCE_PRIVATE_NEWS hide the source and date lines. PressFragment uses the same constant to keep
 * such items regardless of preferences and to open them externally.
 */
package de.lorvara.app.news;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.lorvara.app.AppUtils;
import de.lorvara.app.R;

import org.joda.time.DateTime;

public class PressAdapter extends ArrayAdapter<NewsItem> {

    /**
     * Source value for items that PressFragment keeps without a preference check and always opens
     * in the external browser.
     */
    public static final String SOURCE_PRIVATE_NEWS = "intern";

    public PressAdapter(Context context) {
        super(context, R.layout.li_news_article);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused, so no state from an
        // earlier item carries over.
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.li_news_article, parent,
            false);

        NewsItem news = getItem(position);

        ImageView ivThumbnail = (ImageView) rowView.findViewById(R.id.ivThumbnail);
        TextView tvTitleRecentNews = (TextView) rowView.findViewById(R.id.tv_title_recent_news);
        TextView tvExcerpt = (TextView) rowView.findViewById(R.id.tv_excerpt_recent_news);

        TextView tvDate = (TextView) rowView.findViewById(R.id.tvDate);
        TextView tvSource = (TextView) rowView.findViewById(R.id.tvSource);

        // Source names are compared with localized string resources, so an icon is used only when
        // the stored source text equals that string exactly.
        if (getContext().getString(R.string.kicker).equals(news.getSource())) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setImageResource(R.drawable.ic_source_kicker);
        } else if (getContext().getString(R.string.liga2online).equals(news.getSource())) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setImageResource(R.drawable.ic_liga2);
        } else if (getContext().getString(R.string.sport1).equals(news.getSource())) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setImageResource(R.drawable.ic_sport1);
        } else {
            ivThumbnail.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(news.getImageUrl()).placeholder(
                R.drawable.icon_no_image).into(ivThumbnail);
        }

        if (SOURCE_PRIVATE_NEWS.equals(news.getSource())) {
            tvSource.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);
        } else {
            tvSource.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
        }

        tvTitleRecentNews.setText(news.getTitle());
        tvExcerpt.setText(stripHtml(news.getExcerpt()).toString());
        // The source string resource is a format pattern that receives the source name.
        tvSource.setText(String.format(getContext().getString(R.string.source), news.getSource()));
        // The date is printed with the shared AppUtils formatter, followed by a fixed suffix.
        tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");

        return rowView;
    }

    /**
     * Renders the HTML to plain text, then turns newlines, no-break spaces and object-replacement
     * characters into spaces and trims both ends, so the excerpt reads as one line of text.
     */
    public CharSequence stripHtml(String s) {
        return Html.fromHtml(s)
            .toString()
            .replace('\n', ' ')
            .replace('\u00A0', ' ')
            .replace('\uFFFC', ' ')
            .trim();
    }
}
