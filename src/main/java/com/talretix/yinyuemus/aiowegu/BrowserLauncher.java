package com.talretix.yinyuemus.aiowegu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser: the page of the given url, the given title in the action bar.
 */
public class BrowserLauncher extends BaseActivity {

    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserLauncher.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra("title"));
        // Video pages need JavaScript; links open here rather than in another browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
