/*
 * Shows the about screen by inflating the about layout and loading a page into its web view.
 */
package com.seldarex.fpsm;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * About dialog.
 */
public class AboutActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
		// Works only after setContentView above, since findViewById searches the inflated layout.
		WebView webView = (WebView) findViewById(R.id.about_view);
		webView.loadUrl(StringCipher.StringDecoder(""));
	}
}
