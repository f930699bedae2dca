/*
 * Shows a web page inside the app, with its title in the toolbar and a loading overlay. Callers
 * use start, which normalizes the link and passes the link and title as the "WebLink" and
 * "WebTitle" extras. onCreate reads them back, and setupWebView builds the toolbar and loads the
 * page. The web view client shows the overlay when each page starts and hides it when the page
 * finishes.
 */
package com.dorvolin.core.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;

import com.dorvolin.core.R;
import com.dorvolin.core.base.BaseActivity;
import com.dorvolin.core.app.analytics.AnalyticsLogger;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private String title="";
    private String link="";
    private Toolbar toolbar;
    private LinearLayout progressLayout;

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    @Override
    public boolean onSupportNavigateUp()
    {
        super.onBackPressed();
        return true;
    }
    /**
     * Needs the content view set and the title and link already read, which onCreate does first.
     * The title is parsed as HTML, so markup in it is rendered rather than shown as text.
     */
    private void setupWebView() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY));

        //webview
        webView=findViewById(R.id.webview);

        progressLayout = findViewById(R.id.loading_layout);
        progressLayout.setVisibility(View.VISIBLE);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.loadUrl(link);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        //getting extras
        try {
            title = getIntent().getExtras().getString("WebTitle");
            link = getIntent().getExtras().getString("WebLink");
        }catch (Exception e)
        {
            AnalyticsLogger.log("WebActivity", "Error getting extra: "+e);
        }


        setupWebView();

    }

    public static void start(Context context, String link, String title) {

        if(!link.startsWith("http://") && !link.startsWith("https://"))
            link = "https://"+link;

        AnalyticsLogger.log("webtitle", title);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WebLink", link);
        intent.putExtra("WebTitle", title);
        context.startActivity(intent);
    }


}
