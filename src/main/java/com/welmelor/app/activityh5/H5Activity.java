/*
 * Fills the screen with a WebView loading the intent extra named by urlKey; subclasses change
 * urlKey before onCreate to read another extra.
 */
package com.welmelor.app.activityh5;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page at its "url" extra. */
public class H5Activity extends Activity {

    protected String urlKey = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(urlKey));
    }
}
