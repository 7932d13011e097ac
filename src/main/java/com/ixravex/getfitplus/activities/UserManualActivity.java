/*
 * Shows a remote user manual in a WebView that the activity builds in code and places inside a
 * FrameLayout taken from its layout. initUI creates and configures the WebView only once, then
 * attaches it to the frame. On a configuration change the view is detached, the layout re-inflated
 * and the same WebView reattached, so the loaded page is kept rather than fetched again. Links
 * ending in "pdf" are rerouted through an embedded Google Docs viewer.
 */
package com.ixravex.getfitplus.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixravex.getfitplus.R;

public class UserManualActivity extends Activity {
	private static final String USER_MANUAL_URL = "http://vendor.example/manual";
		
	/**
	 * Prefix for the embedded viewer; the PDF address is appended URL-encoded right after url=.
	 */
	private static final String GOOGLE_DOCS_URL = "http://docs.google.com/gview?embedded=true&url=";
	
	private WebView mUserManualWebView;
	
	private FrameLayout mUsermanualFrameLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manual);
		
		initUI();
	}
	
	private void initUI(){
		mUsermanualFrameLayout = (FrameLayout) findViewById(R.id.userManualFrameLayout);
		// On a call from onConfigurationChanged the WebView already exists, so it is reused and
		// the manual is not loaded a second time.
		if(mUserManualWebView == null){
			mUserManualWebView = new WebView(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mUserManualWebView.setLayoutParams(layoutParams);
			mUserManualWebView.getSettings().setJavaScriptEnabled(true);
			mUserManualWebView.getSettings().setBuiltInZoomControls(true);
			mUserManualWebView.getSettings().setDisplayZoomControls(false);
			mUserManualWebView.getSettings().setLoadWithOverviewMode(true);
			mUserManualWebView.getSettings().setUseWideViewPort(true);
			mUserManualWebView.setWebViewClient(new WebViewClient() {
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // Returning true tells the WebView the navigation was handled here; returning
			        // false lets it load the URL itself.
			        if (url.endsWith("pdf")) {
			            // Example: a link to a file ending in guide.pdf becomes the viewer prefix
			            // plus the percent-encoded link, and that load replaces the original
			            // navigation.
			            view.loadUrl(GOOGLE_DOCS_URL + Uri.encode(url));
			            return true;
			        } else {
			            return false;
			        }
			    }
			    
			    @Override
			    public void onPageFinished(WebView view, String url) {
			    	//set an auto fit
			        if (url.endsWith("pdf")) {
			        	view.getSettings().setLoadWithOverviewMode(true);
			        	
			        	view.getSettings().setUseWideViewPort(false);
			        	view.getSettings().setBuiltInZoomControls(false);
			        	view.getSettings().setLoadWithOverviewMode(false);	
			        }
			    }
			});
			
			mUserManualWebView.loadUrl(USER_MANUAL_URL);		
		}
		// A view can have only one parent, so a repeated call depends on the removal in
		// onConfigurationChanged having run first.
		mUsermanualFrameLayout.addView(mUserManualWebView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//remove the old web view from its parent before the layout is re-created
		if(mUserManualWebView != null){		
			// Has to run before setContentView, while the old frame still holds the WebView.
			mUsermanualFrameLayout.removeView(mUserManualWebView);
		}
		super.onConfigurationChanged(newConfig);
		setContentView(R.layout.activity_user_manual);
		
		initUI();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // saveState and restoreState carry the WebView's back/forward history across a recreated
	    // activity.
	    mUserManualWebView.saveState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mUserManualWebView.restoreState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_user_manual, menu);
		return true;
	}
}
