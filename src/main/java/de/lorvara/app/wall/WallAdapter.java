/*
 * Turns news items into list rows with a picture, a styled excerpt, the source, the date and
 * counts. Items come from the ArrayAdapter's own list, which callers fill through clear and
 * addAll. getView inflates or reuses a row, keeps its child views in a ViewHolder stored as the
 * row's tag, and binds one item. styleText wraps hashtags and mentions in colored font tags before
 * Html.fromHtml renders the excerpt.
 */
package de.lorvara.app.wall;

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
import de.lorvara.app.news.NewsItem;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;

public class WallAdapter extends ArrayAdapter<NewsItem> {

    private ArrayList<NewsItem> data;
    private Context             context;

    public WallAdapter(Context context) {
        // The layout given to the superclass is the same one getView inflates itself.
        super(context, R.layout.li_cabine_instagram);
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        NewsItem news = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.li_cabine_instagram, parent, false);
            // Initialize viewHolder - minimizes multiple findViewById calls
            viewHolder = new ViewHolder();
            viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.ivThumbnail);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHolder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
            viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
            viewHolder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
            viewHolder.tvLikes = (TextView) convertView.findViewById(R.id.tvLikes);
            // The reuse branch below relies on each recycled row carrying this tag, which it does
            // for every row this method creates.
            convertView.setTag(viewHolder);
        } else {
            // Reuse the viewHolder stored in the recycled view
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set content to TextViews
        viewHolder.tvMessage.setText(Html.fromHtml(styleText(news.getExcerpt())));
        // Load image to ImageView
        Picasso.with(getContext()).load(news.getImageUrl()).into(viewHolder.ivPicture);
        viewHolder.tvSource.setText(news.getSource());
        viewHolder.tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
        // String.valueOf matters here: TextView.setText with a plain int would look up a string
        // resource by that id.
        viewHolder.tvComments.setText(String.valueOf(news.getComments()));
        viewHolder.tvLikes.setText(String.valueOf(news.getLikes()));
        return convertView;
    }

    /**
     * Works in two passes: hashtags first, then mentions in the already styled text. A tag is the
     * sign followed by letters, digits, underscore, hyphen or German umlauts, so "Sieg #MSV!"
     * becomes "Sieg <font color="#41448B">#MSV</font>!". message must not be null, as its length
     * is read first.
     */
    private String styleText(String message) {
        // Style hashtags
        Pattern patternHashtag = Pattern.compile("(#[A-Za-z0-9_\\-\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc]+)");
        Matcher matcherHashtag;
        StringBuffer sbHashtag;

        // Style mentions
        Pattern patternMention = Pattern.compile("(@[A-Za-z0-9_\\-\u00e4\u00f6\u00fc\u00c4\u00d6\u00dc]+)");
        Matcher matcherMention;
        StringBuffer sbMention;

        sbHashtag = new StringBuffer(message.length());
        matcherHashtag = patternHashtag.matcher(message);
        while (matcherHashtag.find()) {
            // Matched text can hold no '$' or '\', so appendReplacement inserts it literally.
            matcherHashtag.appendReplacement(sbHashtag, "<font color=\"#41448B\">" + matcherHashtag.group(1) + "</font>");
        }
        matcherHashtag.appendTail(sbHashtag);

        // The inserted font tags contain no '@', so this pass only finds mentions from the
        // original message.
        matcherMention = patternMention.matcher(sbHashtag.toString());
        sbMention = new StringBuffer(sbHashtag.length());
        while (matcherMention.find()) {
            matcherMention.appendReplacement(sbMention, "<font color=\"#41448B\">" + matcherMention.group(1) + "</font>");
        }
        matcherMention.appendTail(sbMention);
        return sbMention.toString();
    }

    // Static class to optimize the ListView and avoid extensive calls to findViewById in getView()
    static class ViewHolder {
        ImageView ivPicture;
        TextView  tvMessage;
        TextView  tvComments;
        TextView  tvLikes;
        TextView  tvDate;
        TextView  tvSource;
    }
}
