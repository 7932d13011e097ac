/*
 * Drives sign-in either by email and password or through a social provider page shown in a web
 * view, then hands over to bracelet pairing and profile loading. On first view creation it clears
 * the login and bracelet flags and fetches the provider list, whose URLs become tags on the two
 * social buttons. Password login stores the token directly; social login ends in a user-info check
 * that registers new users automatically or through a completion dialog. When update reports a
 * pair code or a bracelet timeout, the profile check opens either the dashboard or first-time
 * settings.
 */
package com.ixravex.getfitplus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.database.DBHelper;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.dialog.ExternalLoginDialog;
import com.ixravex.getfitplus.interfaces.LoginProcessListener;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.social.SocialWebViewClient;
import com.ixravex.getfitplus.utils.BraceletConnection;
import com.ixravex.getfitplus.utils.ISODateParser;
import com.ixravex.getfitplus.utils.Logger;

import java.util.Calendar;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Class that is responsible for login process.
 * 
 */
public final class LoginFragment extends SyncFragment {

	private final static String TAG = LoginFragment.class.getSimpleName();

	// UI references
	private WebView mExternalLoginView;

	private RelativeLayout mFbLoginBtn;
	private RelativeLayout mGFResetPassword;
	private RelativeLayout mGPlusLoginBtn;
	private RelativeLayout mGetFitLoginBtn;
	private Button mSignUpBtn;

	private EditText mEmail;
	private EditText mPassword;
	private EditText mResetPassword;

	private ExternalLoginDialog mExternalLoginDialog;

	/**
	 * Sends a reset request only when the reset field holds text; with an empty field the tap does
	 * nothing.
	 */
	private final View.OnClickListener mResetPwdClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (!TextUtils.isEmpty(mResetPassword.getText().toString()))
				RestClientService.resetPassword(mResetPassword.getText().toString(), mResetPasswordCallback);
		}
	};

	/**
	 * Clears the field and confirms only when the server answers boolean true; false or any
	 * non-boolean primitive is ignored without feedback.
	 */
	private final RestClientService.Callback<JsonPrimitive> mResetPasswordCallback = new RestClientService.Callback<JsonPrimitive>() {

		@Override
		public void success(final JsonPrimitive jsonPrimitive, final Response response) {
			super.success(jsonPrimitive, response);

			if (jsonPrimitive.isBoolean() && jsonPrimitive.getAsBoolean()) {
				mResetPassword.setText("");
				Toast.makeText(mCallingActivity, getString(R.string.success_pwd_reset), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void failure(final RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * Passes the info returned by the completion dialog back through the unregistered-user
	 * handling, then dismisses the dialog.
	 */
	private final View.OnClickListener mExternalLoginDialogClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			handleUnregisteredUser(mExternalLoginDialog.getUserInfo());
			mExternalLoginDialog.dismiss();
		}
	};

	/**
	 * The login result arrives later in mGetFitLoginCallback; the keyboard is hidden for both
	 * fields right after the request is queued.
	 */
	private final View.OnClickListener getFitLoginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			RestClientService.login(mEmail.getText().toString(), mPassword.getText().toString(),
					mGetFitLoginCallback);

			InputMethodManager imm = (InputMethodManager) mCallingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mEmail.getWindowToken(), 0);
		}
	};

	private final View.OnClickListener mSignUpClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			mCallingActivity.makeTransaction(new SignUpScreen());
		}
	};

	/**
	 * The provider is chosen by button id: the Facebook section maps to Facebook and every other
	 * view to Google. The tag holds the provider path set by parseExternalLoginProviders; while
	 * the list has not arrived the tag is null, so the view is shown with no page loaded. The base
	 * address can be overridden through a system property.
	 */
	private final View.OnClickListener mSocialClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {

			mExternalLoginView.setVisibility(View.VISIBLE);

			if (view.getId() == R.id.rlFBSection) {
				UserEntity.setProviderName("Facebook");
			} else {
				UserEntity.setProviderName("Google");
			}

			if (view.getTag() != null) {
				String externalUrl = view.getTag().toString();
				mExternalLoginView.loadUrl(System.getProperty("getfitplus.login.url", "https://admin.service.example") + externalUrl);
			}
		}
	};

	/**
	 * Runs when the web view client reports the end of the social flow: hides the web view, marks
	 * the user logged in and asks the server for the account's user info.
	 */
	private final LoginProcessListener mLoginProcessListener = new LoginProcessListener() {

		@Override
		public void onLoginFinished() {
			mExternalLoginView.setVisibility(View.GONE);
			UserEntity.changeLoginState(true);
			RestClientService.getUserInformation(mUserInfoCallback);
		}
	};

	/**
	 * Runs initViews again, which re-finds the views and re-attaches the listeners, and then tags
	 * the social buttons with the provider URLs.
	 */
	private final RestClientService.Callback<JsonArray> mGetExternalLoginCallback = new RestClientService.Callback<JsonArray>() {
		@Override
		public void success(final JsonArray _jsonResponse, final Response response) {
			super.success(_jsonResponse, response);

			initViews();
			parseExternalLoginProviders(_jsonResponse);
		}

		@Override
		public void failure(final RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * Stores the returned access_token, the typed email and the GetFit provider, then starts the
	 * bracelet search; the flow resumes in update once the bracelet reports back. A failure shows
	 * a login error toast.
	 */
	private final RestClientService.Callback<JsonObject> mGetFitLoginCallback = new RestClientService.Callback<JsonObject>() {

		@Override
		public void success(final JsonObject jsonObject, final Response response) {
			super.success(jsonObject, response);
			UserEntity.setAccessToken(jsonObject.get("access_token").getAsString());
			UserEntity.setUserEmail(mEmail.getText().toString());
			UserEntity.setProviderName("GetFit");
			UserEntity.changeLoginState(true);
			BraceletConnection.searchBracelet();
		}

		@Override
		public void failure(final RetrofitError retrofitError) {
			super.failure(retrofitError);
			Toast.makeText(getActivity(), getResources().getString(R.string.login_error), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * The hasRegistered flag picks the path: false goes through registration, true stores userName
	 * as the email and goes straight to the bracelet search.
	 */
	private final RestClientService.Callback<JsonObject> mUserInfoCallback = new RestClientService.Callback<JsonObject>() {

		@Override
		public void success(final JsonObject jsonObject, final Response response) {
			super.success(jsonObject, response);
			boolean hasRegistered = jsonObject.get("hasRegistered").getAsBoolean();

			if (!hasRegistered) {
				handleUnregisteredUser(jsonObject);
			} else {
				UserEntity.setUserEmail(jsonObject.get("userName").getAsString());
				BraceletConnection.searchBracelet();
			}

		}

		@Override
		public void failure(final RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * Only status 200 logs the user in and starts the bracelet search; any other success status
	 * shows a toast that the user info is incorrect.
	 */
	private final RestClientService.Callback<JsonObject> mRegisterUser = new RestClientService.Callback<JsonObject>() {
		@Override
		public void success(final JsonObject jsonObject, final Response response) {
			super.success(jsonObject, response);

			if (response.getStatus() == 200) {
				UserEntity.changeLoginState(true);
				BraceletConnection.searchBracelet();
			} else {
				Toast.makeText(mCallingActivity, getResources().getString(R.string.user_info_incorrect), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void failure(final RetrofitError retrofitError) {
			super.failure(retrofitError);
			Toast.makeText(mCallingActivity, getResources().getString(R.string.registration_failure), Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Fills the user entity from the saved profile and opens the dashboard; a response with a
	 * status other than 200 leaves everything unchanged.
	 */
	private final RestClientService.Callback<JsonObject> mGetUserProfile = new RestClientService.Callback<JsonObject>() {
		@Override
		public void success(final JsonObject jsonObject, final Response response) {
			if (response.getStatus() == 200) {
				super.success(jsonObject, response);
				UserEntity.setNickName(jsonObject.get("nick").getAsString());
				UserEntity.setLanguage(getLanguageId(jsonObject.get("language").getAsString()));
				// Gender is stored as a flag that is false only for "m"; any other value, such as
				// "f", gives true.
				UserEntity.setGender(!jsonObject.get("gender").getAsString().equals("m"));

				// The casts truncate rather than round: weight 72.9 gives 72, and height 1.785 m
				// gives 178 cm.
				UserEntity.setWeight((int) (jsonObject.get("weight").getAsDouble()));
				// height comes in meters and is stored in centimeters
				UserEntity.setHeight((int) (jsonObject.get("height").getAsDouble() * 100));

				Calendar calendar = Calendar.getInstance();

				String birthDay = jsonObject.get("dateOfBirth").getAsString();
				calendar.setTime(ISODateParser.parseStringToDate(birthDay));

				// The activity switches to the profile's language before the dashboard is opened.
				mCallingActivity.setLanguage(UserEntity.getLanguage());

				UserEntity.setBirthDay(birthDay);
				launchDashboard();
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * true loads the saved profile, which then leads to the dashboard; false records the current
	 * time as the last sync and opens the settings screen with first set to true.
	 */
	private final RestClientService.Callback<Boolean> mHasProfileCallback = new RestClientService.Callback<Boolean>() {
		@Override
		public void success(Boolean value, Response response) {
			super.success(value, response);
			if (value) {
				RestClientService.getTargetSettings(mGetUserProfile);
			} else {
				// the last sync time is set to the current time
				UserEntity.setLastSyncTime(ISODateParser.getCurrentTimeInMillisec());
				Bundle bundle = new Bundle();
				bundle.putBoolean("first", true);
				SettingsFragment settingsFragment = new SettingsFragment();
				settingsFragment.setArguments(bundle);
				mCallingActivity.makeTransaction(settingsFragment);
			}

		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * Reuses an already inflated view, so the reset of the login flags and the provider request
	 * run only on the first inflation.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}

		mInflatedView = inflater.inflate(R.layout.login_screen, container, false);

		Logger.screenWriteLog("LoginFragment");
		initViews();

		UserEntity.setConnectedToBracelet(false);
		UserEntity.changeLoginState(false);

		// Provider URLs arrive asynchronously; until then the social buttons carry no tag.
		RestClientService.getExternalLogins(mGetExternalLoginCallback);

		return mInflatedView;
	}

	private void initViews() {
		mEmail = (EditText) mInflatedView.findViewById(R.id.etGetFittEmail);

		mPassword = (EditText) mInflatedView.findViewById(R.id.etGetFittPwd);
		mResetPassword = (EditText) mInflatedView.findViewById(R.id.etResetPassword);
		mFbLoginBtn = (RelativeLayout) mInflatedView.findViewById(R.id.rlFBSection);
		mGPlusLoginBtn = (RelativeLayout) mInflatedView.findViewById(R.id.rlGPSection);
		mGetFitLoginBtn = (RelativeLayout) mInflatedView.findViewById(R.id.rlGFSection);
		mGFResetPassword = (RelativeLayout) mInflatedView.findViewById(R.id.rlGFResetPWSection);
		mSignUpBtn = (Button) mInflatedView.findViewById(R.id.btnSignUp);

		mSignUpBtn.setTextColor(mCallingActivity.getResources().getColor(R.color.custom_green_text_color));

		mSignUpBtn.setOnClickListener(mSignUpClickListener);

		initWebView();

		mFbLoginBtn.setOnClickListener(mSocialClickListener);
		mGPlusLoginBtn.setOnClickListener(mSocialClickListener);
		mGetFitLoginBtn.setOnClickListener(getFitLoginClickListener);

		mGFResetPassword.setOnClickListener(mResetPwdClickListener);
	}

	/**
	 * Binds the web view, routes its page events to a SocialWebViewClient built with
	 * mLoginProcessListener, and enables JavaScript for the provider pages.
	 */
	private void initWebView() {
		mExternalLoginView = (WebView) mInflatedView.findViewById(R.id.wvExternalLoginView);
		mExternalLoginView.setWebViewClient(new SocialWebViewClient(mLoginProcessListener));
		mExternalLoginView.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Returns true when the web view consumed the key. Back with page history steps back one page.
	 * When the view is visible with no history, any key, not only back, clears the history and
	 * hides the view. With the view hidden it returns false, so the caller handles the key.
	 */
	public boolean onKeyDown(int keyCode) {
		boolean isWebPageBack = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mExternalLoginView.getVisibility() == View.VISIBLE) && mExternalLoginView.canGoBack()) {
			mExternalLoginView.goBack();
			isWebPageBack = true;
		} else if ((mExternalLoginView.getVisibility() == View.VISIBLE) && !mExternalLoginView.canGoBack()) {
			mExternalLoginView.clearHistory();
			mExternalLoginView.setVisibility(View.GONE);
			isWebPageBack = true;
		}
		return isWebPageBack;
	}

	// shows a dialog where the user can complete the data the social provider did not return
	private void showExternalLoginDialog(final JsonObject _userInfo) {
		mExternalLoginDialog = new ExternalLoginDialog(mCallingActivity, _userInfo);
		mExternalLoginDialog.setLoginClickListener(mExternalLoginDialogClick);
		mExternalLoginDialog.show();
	}

	// an external user without an email has to fill it in through a dialog,
	// otherwise the user is registered with the returned email
	private void handleUnregisteredUser(final JsonObject _response) {

		// Only an email that is JSON null opens the completion dialog; any other value is read as
		// a string and used to register the user.
		JsonElement email = _response.get("email");
		if (email.equals(new JsonNull())) {
			// the user completes the dialog to get access to the application
			showExternalLoginDialog(_response);
		} else {
			// otherwise we are register user in the system automatically
			String userEmail = email.getAsString();
			UserEntity.setUserEmail(userEmail);
			// The same email is passed as both arguments of the registration request.
			RestClientService.registerExternalUser(userEmail, userEmail, mRegisterUser);
		}
	}

	/**
	 * Persists the current user entity before replacing the screen with the dashboard.
	 */
	private void launchDashboard() {
		DBHelper.storeUserEntity(UserEntity.getInstance());
		mCallingActivity.makeTransaction(new DashboardFragment(), true);
	}

	/**
	 * An entry whose name equals facebook, ignoring case, tags the Facebook button; every other
	 * entry tags the Google button, so with several such entries the last one wins.
	 */
	private void parseExternalLoginProviders(final JsonArray _jsonResponse) {
		for (int i = 0; i < _jsonResponse.size(); i++) {
			JsonObject arrayElement = _jsonResponse.get(i).getAsJsonObject();
			if (arrayElement.get("name").getAsString().equalsIgnoreCase("facebook")) {
				mFbLoginBtn.setTag(arrayElement.get("url").getAsString());
			} else {
				mGPlusLoginBtn.setTag(arrayElement.get("url").getAsString());
			}
		}
	}

	// tells whether the external login web view is shown, used when the back button is pressed
	public final boolean isExternalLogin() {
		return mExternalLoginView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Both a correct pair code and a bracelet connection timeout continue the login with the
	 * profile check; other strings and non-string values only reach the superclass.
	 */
	@Override
	public void update(final Object values) {
		super.update(values);
		if (values instanceof String) {
			String braceletAction = (String) values;

			if (braceletAction.equals("ACTION_CORRECT_PAIR_CODE") || braceletAction.equals("com.health.getift.ALARM_BRACELET_CONNECTION_TIMEOUT_ACTION")) {
				RestClientService.hasProfile(mHasProfileCallback);
			}
		}
	}

	/**
	 * Maps a locale tag to a language id: en-GB 0, hu-HU 1, pl-PL 2, cs-CZ 3, sk-SK 4; any other
	 * tag falls back to 0, the same as en-GB.
	 */
	private byte getLanguageId(final String _langugeId) {
		byte mCodeByte = 0;
		if (_langugeId.equals("en-GB")) {
			mCodeByte = 0;
		} else if (_langugeId.equals("hu-HU")) {
			mCodeByte = 1;
		} else if (_langugeId.equals("pl-PL")) {
			mCodeByte = 2;
		} else if (_langugeId.equals("cs-CZ")) {
			mCodeByte = 3;
		} else if (_langugeId.equals("sk-SK")) {
			mCodeByte = 4;
		}
		return mCodeByte;
	}
}
