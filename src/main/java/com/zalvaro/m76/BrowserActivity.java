/*
 * Opens one fixed web page in a WebView with up navigation. The action-bar subtitle shows
 * "Loading..." until onPageFinished replaces it with the loaded page's title.
 */
package com.zalvaro.m76;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserActivity extends AppCompatActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


	getSupportActionBar().setSubtitle("Loading..."); 

       mWebView = (WebView) findViewById(R.id.webView);
        mWebView.loadUrl("https://www.health-provider.example/doctors/sample-doctor");



        // Setting a WebViewClient keeps followed links loading in this WebView, and each finished
        // load updates the subtitle.
        mWebView.setWebViewClient(new WebViewClient() {
		@Override

                public void onPageFinished(WebView view, String url) {
			getSupportActionBar().setSubtitle(view.getTitle()); 
		}
		
	});

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
             // Up closes the activity, then execution falls into default and returns the
             // superclass's result.
             case android.R.id.home:
                    finish();
              default:
        return   super.onOptionsItemSelected(item);}

    }

}
