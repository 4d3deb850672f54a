/*
 * Binds NewsItem objects to list rows of three layouts, picked by the item's source string:
 * sources containing "ig_" get the Instagram row, sources containing "fb_" the Facebook row, and
 * all others the article row. getView asks getItemViewType for the row kind and hands off to one
 * of three builders. Each builder inflates its layout only when no recycled view is passed in, and
 * otherwise reuses the holder stored in the view's tag. Social rows load their image through
 * Picasso and run the text through styleText before HTML parsing. Article rows show a fixed
 * drawable and a plain-text excerpt from stripHtml, and every row prints its date with " Uhr"
 * appended.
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

public class FanNewsAdapter extends ArrayAdapter<NewsItem> {
	/**
	 * These values must stay between 0 and getViewTypeCount() - 1, because the list view uses them
	 * as indices into its per-type pools of recycled rows.
	 */
	private static final int TYPE_INSTAGRAM = 0;
    private static final int TYPE_OTHER = 1;
    private static final int TYPE_FACEBOOK = 2;


	public FanNewsAdapter(Context context) {
		super(context, R.layout.li_news_article);
	}
	
	@Override 
	public int getItemViewType(int position) {
		// The "ig_" test runs first, so a source containing both prefixes is treated as Instagram.
		// For example, "fb_Zebraherde" gives TYPE_FACEBOOK, and a blog source with neither prefix
		// gives TYPE_OTHER.
		return getItem(position).getSource().contains("ig_") ? TYPE_INSTAGRAM : 
			   getItem(position).getSource().contains("fb_") ? TYPE_FACEBOOK : TYPE_OTHER; 
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct type constants above, or recycled rows of one layout
		// could be handed to another.
		return 3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
	    View view = null;
	    // getItemViewType only returns the three handled values, so one branch always assigns the
	    // view.
	    switch (type) {
	      case TYPE_INSTAGRAM:
	        view = getInstagramView(position, convertView, parent);
	        break;
	      case TYPE_OTHER:
	        view = getOtherView(position, convertView, parent);
	        break;
	      case TYPE_FACEBOOK:
		        view = getFacebookView(position, convertView, parent);
		        break;
	    }
	    return view;
	}
	
	/**
	 * Builds an article row. The holder cast relies on the list view passing back only rows of the
	 * same view type.
	 */
	private View getOtherView(int position, View convertView, ViewGroup parent) {
		View rowView;
		NewsHolder newsHolder; 
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.li_news_article, parent, false);
			
			//Holder
			newsHolder = new NewsHolder();

			newsHolder.ivPicture = (ImageView) rowView.findViewById(R.id.ivThumbnail);
			newsHolder.tvTitle = (TextView) rowView.findViewById(R.id.tv_title_recent_news);
			newsHolder.tvMessage = (TextView) rowView.findViewById(R.id.tv_excerpt_recent_news);
			newsHolder.tvDate = (TextView) rowView.findViewById(R.id.tvDate);
			newsHolder.tvSource = (TextView) rowView.findViewById(R.id.tvSource);

			rowView.setTag(newsHolder);	
		} else {
			rowView = convertView;
			newsHolder = (NewsHolder) rowView.getTag();
		}
		
		NewsItem news = getItem(position);
		
		if (news != null) {

			if (newsHolder.ivPicture != null) {
				// Article rows always show the fixed icon and never the item's image URL.
				newsHolder.ivPicture.setImageResource(R.drawable.ic_wordpress);
				newsHolder.ivPicture.setVisibility(ImageView.VISIBLE);
			}
			
			if (newsHolder.tvMessage != null) {
				// stripHtml flattens the excerpt to a single trimmed line.
				newsHolder.tvMessage.setText(stripHtml(news.getExcerpt()).toString());
			}
			
			if (newsHolder.tvSource != null) {
				newsHolder.tvSource.setText("Quelle: " + news.getSource());
			}
			
			if (newsHolder.tvDate != null) {
				newsHolder.tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
			}
			
			if (newsHolder.tvTitle != null) {
				// Both branches set the visibility, so a recycled row never keeps the previous
				// item's title state.
				if (!TextUtils.isEmpty(news.getTitle())) {
					newsHolder.tvTitle.setText(news.getTitle());
					newsHolder.tvTitle.setVisibility(TextView.VISIBLE);
				} else {
					newsHolder.tvTitle.setVisibility(TextView.GONE);
				}				
			}
		}
		
		
		return rowView;
	}
	
	private View getFacebookView(int position, View convertView, ViewGroup parent) {
		View rowView;
		SocialMediaHolder facebookHolder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.li_cabine_fb, parent, false);
			
			//Holder
			facebookHolder = new SocialMediaHolder();

			facebookHolder.ivPicture = (ImageView) rowView.findViewById(R.id.ivThumbnail);
			facebookHolder.tvMessage = (TextView) rowView.findViewById(R.id.tvMessage);
			facebookHolder.tvDate = (TextView) rowView.findViewById(R.id.tvDate);
			facebookHolder.tvSource = (TextView) rowView.findViewById(R.id.tvSource);
			facebookHolder.tvLikes = (TextView) rowView.findViewById(R.id.tvLikes);
			facebookHolder.tvComments = (TextView) rowView.findViewById(R.id.tvComments);

			rowView.setTag(facebookHolder);	
		} else {
			rowView = convertView;
			facebookHolder = (SocialMediaHolder) rowView.getTag();
		}
		
		NewsItem news = getItem(position);
		
		if (news != null) {

			if (facebookHolder.ivPicture != null) {
				// The image is hidden when the URL is empty, so the row takes no blank space for
				// it.
				if (!TextUtils.isEmpty(news.getImageUrl())) {
					Picasso.with(getContext()).load(news.getImageUrl()).into(facebookHolder.ivPicture);
					facebookHolder.ivPicture.setVisibility(ImageView.VISIBLE);
				} else {
					facebookHolder.ivPicture.setVisibility(ImageView.GONE);
				}	
				
			}
			
			if (facebookHolder.tvMessage != null) {
				// Hashtags and mentions are wrapped in font tags first, then the whole text is
				// parsed as HTML. A post without text clears what a recycled row showed.
				facebookHolder.tvMessage.setText(news.getExcerpt() != null
						? Html.fromHtml(styleText(news.getExcerpt())) : "");
			}
			
			if (facebookHolder.tvSource != null) {
				// The label is the text after the first underscore, e.g. "fb_Zebraherde" shows
				// "Zebraherde". With no underscore, idx is -1 and the whole source is shown.
				int idx = news.getSource().indexOf("_");
				facebookHolder.tvSource.setText(news.getSource().substring(idx + 1, news.getSource().length()));
			}
			
			if (facebookHolder.tvDate != null) {
				facebookHolder.tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
			}
			
			if (facebookHolder.tvLikes != null) {
				// Likes and comments are numbers and must go through String.valueOf. An int passed
				// straight to setText would be read as a resource id.
				facebookHolder.tvLikes.setText(String.valueOf(news.getLikes()));
			}
			
			if (facebookHolder.tvComments != null) {
				facebookHolder.tvComments.setText(String.valueOf(news.getComments()));
			}
		}
		
		
		return rowView;
	}
	
	private View getInstagramView(int position, View convertView, ViewGroup parent) {
		View rowView;
		SocialMediaHolder instagramHolder;
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.li_cabine_instagram, parent, false);
			
			//Holder
			instagramHolder = new SocialMediaHolder();

			instagramHolder.ivPicture = (ImageView) rowView.findViewById(R.id.ivThumbnail);
			instagramHolder.tvMessage = (TextView) rowView.findViewById(R.id.tvMessage);
			instagramHolder.tvDate = (TextView) rowView.findViewById(R.id.tvDate);
			instagramHolder.tvSource = (TextView) rowView.findViewById(R.id.tvSource);
			instagramHolder.tvLikes = (TextView) rowView.findViewById(R.id.tvLikes);
			instagramHolder.tvComments = (TextView) rowView.findViewById(R.id.tvComments);

			rowView.setTag(instagramHolder);	
		} else {
			rowView = convertView;
			instagramHolder = (SocialMediaHolder) rowView.getTag();
		}
		
		NewsItem news = getItem(position);
		
		if (news != null) {

			if (instagramHolder.ivPicture != null) {
				// As in the Facebook row, the image is hidden when there is no URL.
				if (!TextUtils.isEmpty(news.getImageUrl())) {
					Picasso.with(getContext()).load(news.getImageUrl()).into(instagramHolder.ivPicture);
					instagramHolder.ivPicture.setVisibility(ImageView.VISIBLE);
				} else {
					instagramHolder.ivPicture.setVisibility(ImageView.GONE);
				}
			}
			
			if (instagramHolder.tvMessage != null) {
				instagramHolder.tvMessage.setText(news.getExcerpt() != null
						? Html.fromHtml(styleText(news.getExcerpt())) : "");
			}
			
			if (instagramHolder.tvSource != null) {
				int idx = news.getSource().indexOf("_");
				instagramHolder.tvSource.setText(news.getSource().substring(idx + 1, news.getSource().length()));
			}
			
			if (instagramHolder.tvDate != null) {
				instagramHolder.tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
			}
			
			if (instagramHolder.tvComments != null) {
				instagramHolder.tvComments.setText(String.valueOf(news.getComments()));
			}
			
			if (instagramHolder.tvLikes != null) {
				instagramHolder.tvLikes.setText(String.valueOf(news.getLikes()));
			}
		}
		
		
		return rowView;
	}
	
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Holds the views of an article row, looked up once at inflation and kept in the row's tag for
     * reuse.
     */
    static class NewsHolder {
		ImageView ivPicture;
		TextView tvTitle;
		TextView tvMessage;
		TextView tvSource;
		TextView tvDate;
		TextView tvLikes;
		TextView tvComments;
    }
    
    /**
     * The Facebook and Instagram layouts share this holder, so both must provide these ids or the
     * fields stay null and are skipped.
     */
    static class SocialMediaHolder {
		ImageView ivPicture;
		TextView tvMessage;
		TextView tvSource;
		TextView tvDate;
		TextView tvLikes;
		TextView tvComments;
    }
    
    /**
     * Turns HTML into plain text for the article excerpt. Newlines, non-breaking spaces and
     * object-replacement characters, which mark embedded images, each become a space before
     * trimming. If parsing throws, the caught exception leaves the empty string as the result.
     */
    public CharSequence stripHtml(String html) {
    	String output = "";
		try {
			output = Html.fromHtml(html).toString();
			output = output.replace('\n', ' ');
			output = output.replace('\u00A0', ' ');
			output = output.replace('\uFFFC', ' ');
			output = output.trim();
		} catch (Exception e) {
		}
        return output;
    }
    
    
    private String styleText(String socialText){
        Pattern handlePattern = Pattern
                .compile("(@[A-Za-z0-9_\\-äöüÄÖÜ]+)");
        Pattern hashTagPattern = Pattern
                .compile("(#[A-Za-z0-9_\\-äöüÄÖÜ]+)");
        String replacement;
        // The length is only an initial capacity. The buffer grows as the tags are added.
        StringBuffer sb = new StringBuffer(
                socialText.length()
        );

        String fontStart = "<font color=\"#41448B\">";
        String fontEnd = "</font>";

        // Colour hashtags first, then mentions
        Matcher hashTagMatcher = hashTagPattern.matcher(socialText);
        // Hashtags are replaced first. The second pass then runs over the already tagged text,
        // whose inserted markup holds no "@".
        while (hashTagMatcher.find()) {
            replacement = fontStart + hashTagMatcher.group(1) + fontEnd;                                  
            hashTagMatcher.appendReplacement(sb, replacement);
        }
        // appendTail copies the text after the last match. Without it, everything after the final
        // hashtag would be lost.
        hashTagMatcher.appendTail(sb);

        // The mention pass runs over the output of the hashtag pass, collecting into a second
        // buffer.
        Matcher handleMatcher = handlePattern.matcher(sb.toString());
        StringBuffer sb1 = new StringBuffer(
                sb.length()
        );

        while (handleMatcher.find()) {
            replacement = fontStart + handleMatcher.group(1) + fontEnd;                                  
            handleMatcher.appendReplacement(sb1, replacement);
        }
        handleMatcher.appendTail(sb1);

        return sb1.toString();
    }
}
