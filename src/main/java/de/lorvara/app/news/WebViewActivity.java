package de.lorvara.app.news;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.lorvara.app.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The in-app browser: loads the article's link, with its title and source in the action bar.
 */
@EActivity(R.layout.ac_webview)
public class WebViewActivity extends Activity {

    @Extra
    String url;
    @Extra
    String title;
    @Extra
    String source;

    @ViewById
    WebView webView;

    @AfterViews
    void init() {
        setTitle(title);
        getActionBar().setSubtitle(source);
        // Without its own WebViewClient, links tapped in the page would leave for an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
