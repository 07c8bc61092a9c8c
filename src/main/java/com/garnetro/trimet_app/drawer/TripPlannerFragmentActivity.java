/*
 * Shows the TriMet trip planner page in a WebView inside the drawer frame, with JavaScript
 * enabled. A loading dialog appears for the first page and for each link followed, and closes
 * whenever a page finishes.
 */
package com.garnetro.trimet_app.drawer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnetro.trimet_app.R;

/**
 * TriMet's trip planner page in a WebView, under the drawer.
 */
public class TripPlannerFragmentActivity extends DrawerActivity {

    static final String TRIP_PLANNER = "https://trimet.org/#/planner";

    ProgressDialog progressDialog;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDrawer(R.layout.activity_trip_planner, "Trip Planner");

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading....");
        // Shown before the first load; onPageFinished in the client below closes it.
        progressDialog.show();

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(TRIP_PLANNER);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps every followed link inside this WebView and shows
            // the dialog again for it.
            progressDialog.show();
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs for each finished page, including ones loaded by the line above.
            progressDialog.dismiss();
        }
    }
}
