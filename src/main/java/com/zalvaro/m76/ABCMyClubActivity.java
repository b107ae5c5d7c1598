/*
 * Shows a club portal inside a WebView. The address is built from the club id in the application's
 * AppProfile, and the action bar has up navigation. The subtitle reads "Loading..." until the
 * WebViewClient's onPageFinished replaces it with the profile's company name.
 */
package com.zalvaro.m76;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalvaro.m76.classes.AppProfile;

public class ABCMyClubActivity extends AppCompatActivity {
    private WebView mWebView;
    private AppProfile appProfile;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser_myclub);

	// The profile must be read before loadUrl below, which appends its club id as the clubNumber
	// query parameter. It is kept in a field so the page-finished callback can read the company
	// name.
	appProfile = ((MyApp) getApplication()).getAppProfile();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


	getSupportActionBar().setSubtitle("Loading..."); 
	getSupportActionBar().setTitle("MyIClubOnline");

       mWebView = (WebView) findViewById(R.id.webView);
        mWebView.loadUrl("https://mico.myiclubonline.com/iclub?clubNumber="+appProfile.getClubId());





        // Setting a WebViewClient keeps link navigation inside this WebView, and every finished
        // load resets the subtitle to the company name.
        mWebView.setWebViewClient(new WebViewClient() {
		@Override

                public void onPageFinished(WebView view, String url) {
			getSupportActionBar().setSubtitle(appProfile.getCompany()); 
		}
		
	});
        mWebView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view,progress);

            }

        });



        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
             // Up closes the activity. This case has no return, so execution falls into default
             // and the superclass's result is returned.
             case android.R.id.home:
                    finish();
              default:
        return   super.onOptionsItemSelected(item);}

    }

}
