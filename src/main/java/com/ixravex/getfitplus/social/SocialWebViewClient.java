package com.ixravex.getfitplus.social;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.interfaces.LoginProcessListener;
import com.ixravex.getfitplus.utils.ISODateParser;

/**
 * This class designed for
 * handling social web page loading process.
 * For example simplify use this class for
 * parsing of access tokens and other <br \>
 * useful information from HTML page which
 * loaded into WebView component.
 *
 */
public final class SocialWebViewClient extends WebViewClient
{
	private final String TAG = SocialWebViewClient.class.getSimpleName();

	private final String ACCESS_TOKEN_FILTER = "access_token=";
	private final String EXPIRES_IN_FILTER = "expires_in=";
	private final String PERMISSION_FILTER = "scope=";
	private final String PERMISSION_DOMAIN_FILTER = "/dialog/oauth";

    private LoginProcessListener mLoginListener;

    public SocialWebViewClient(LoginProcessListener _listener)
    {
        mLoginListener = _listener;
    }

    @Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		// The token is read when a page starts loading, so the redirect URL is handled before its
		// page renders. Every started URL that contains access_token= stores the token again and
		// calls onLoginFinished again.
		parseAccessToken(url);
	}

	private void parseAccessToken(String _url)
	{
		if(_url.contains(ACCESS_TOKEN_FILTER))
		{
			String token = getStringByFilter(_url, ACCESS_TOKEN_FILTER);
            Log.i(TAG, "AccessToken received");
            UserEntity.setAccessToken(token);
            // The token time is stored as the current moment in milliseconds.
            UserEntity.setDateToken(ISODateParser.getTodaysDate().getTime());
            mLoginListener.onLoginFinished();
		}

	}

	/**
	 * Returns the text after the first occurrence of the filter, up to the next '&' or the end of
	 * the URL. For example, "x#access_token=abc&expires_in=60" with "access_token=" gives "abc".
	 * Returns "" when the filter is absent.
	 */
	private String getStringByFilter(String _url, String _filter)
	{
		int valueIndex = _url.indexOf(_filter);
		String s = "";
		if(valueIndex > -1)
		{
			int ampersandIndex = _url.indexOf("&",valueIndex);
			// value may be the last parameter of the url
			if(ampersandIndex < 0)
			{
				ampersandIndex = _url.length();
			}
			s = _url.substring(valueIndex+_filter.length(), ampersandIndex);
		}
		return s;
	}

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // History is cleared after every finished page, so goBack cannot return to earlier pages,
        // including a redirect URL that carried the token.
        view.clearHistory();
        super.onPageFinished(view, url);
    }
}
