/*
 * Loads the "url" extra into a WebView with JavaScript on. MainActivity's home rows send both
 * extras.
 */
package com.rentevan.jokhana.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentevan.jokhana.R;

/**
 * Shows the page of the extra "url" under the title of the extra "title".
 */
public class SimpleWebView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setToolbarwithDefault(findViewById(R.id.toolbar));
        setTitle(getIntent().getStringExtra("title"));

        WebView wv = findViewById(R.id.wv);
        wv.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView rather than in another app.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(getIntent().getStringExtra("url"));
    }
}
