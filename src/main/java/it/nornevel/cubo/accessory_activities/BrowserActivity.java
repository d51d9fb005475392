/*
 * Opens a page inside the app: start packs a title and a url into intent extras, and onCreate
 * reads them back by the same keys to set the action bar title and load the url into the WebView.
 */
package it.nornevel.cubo.accessory_activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.nornevel.cubo.R;
import it.nornevel.cubo.abstract_classes.CuboBaseActivity;

/**
 * Shows a web page, or a page of the app's assets, under the given title.
 */
public class BrowserActivity extends CuboBaseActivity {

    /**
     * Extra keys shared by start and onCreate; both sides must use these same constants, or
     * onCreate reads null.
     */
    private static final String TITLE_PARAMETER = "title";
    private static final String URL_PARAMETER = "url";

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(TITLE_PARAMETER, title);
        intent.putExtra(URL_PARAMETER, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        setActionBarTitle(getIntent().getStringExtra(TITLE_PARAMETER));
        hideFilterIcon();
        setHamburgerAsCloseButton();
        setActionBarBackground();

        WebView webView = findViewById(R.id.browser_webView);
        // Links open inside this page instead of leaving the app.
        webView.setWebViewClient(new WebViewClient());
        // The url is loaded as start received it, whether a web address or an asset page path.
        webView.loadUrl(getIntent().getStringExtra(URL_PARAMETER));
    }
}
