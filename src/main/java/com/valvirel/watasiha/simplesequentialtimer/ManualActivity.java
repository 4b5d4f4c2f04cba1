/*
 * Shows the in-app manual by loading the page named by the manual_url string resource into the
 * layout's WebView.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.os.Bundle;
import android.webkit.WebView;

public class ManualActivity extends AdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(getString(R.string.manual_url));
    }

}
