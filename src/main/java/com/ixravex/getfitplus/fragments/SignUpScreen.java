/*
 * Runs the sign-up screen, which checks the typed e-mail and password pair and then registers the
 * user through RestClientService. The view is inflated once, and initViews wires the button to
 * mSignUpClickListener. That listener validates the input and sends the request with the e-mail as
 * both user name and address. The result arrives in mInternalRegistrationCallback, which shows a
 * toast for each outcome and hides the keyboard on success.
 */
package com.ixravex.getfitplus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.Validator;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class SignUpScreen extends BaseFragment {
	
	/**
	 * These fields are null until initViews runs after the first inflation.
	 */
	private EditText mUserEmail, mUserPwd, mUserConfirmPwd;
	private Button mSignUpBtn;
	
	private final View.OnClickListener mSignUpClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// validateUserInfo marks the first bad field with an error and returns false, so no
			// request is sent.
			if (validateUserInfo()) {
				final String userEmail = mUserEmail.getText().toString();
				final String password = mUserPwd.getText().toString();
				final String confirmPassword = mUserConfirmPwd.getText().toString();
				
				// The e-mail address is used as the user name as well.
				RestClientService.registerInternalUser(userEmail, userEmail, password, confirmPassword,
						mInternalRegistrationCallback);
			}
		}
	};
	
	private final RestClientService.Callback<JsonObject> mInternalRegistrationCallback = new RestClientService.Callback<JsonObject>() {
		@Override
		public void success(JsonObject result, Response response) {
			super.success(result, response);
			// Only status 200 counts as registered; other success statuses show nothing.
			if (response.getStatus() == 200) {
				Toast.makeText(mCallingActivity, getString(R.string.user_is_registered), Toast.LENGTH_SHORT).show();
				InputMethodManager imm = (InputMethodManager) mCallingActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden through the window token of the confirmation field, which
				// shares one window with the other inputs.
				imm.hideSoftInputFromWindow(mUserConfirmPwd.getWindowToken(), 0);
			}
		}
		
		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
			// A null error or one without an HTTP response gets the generic message. Statuses
			// other than 400 and 409 show nothing.
			if (retrofitError != null && retrofitError.getResponse() != null) {
				switch (retrofitError.getResponse().getStatus()) {
					case 400:
						Toast.makeText(mCallingActivity, getResources().getString(R.string.internal_registration_400), Toast.LENGTH_SHORT)
								.show();
						break;
					case 409:
						Toast.makeText(mCallingActivity, getResources().getString(R.string.internal_registration_409), Toast.LENGTH_SHORT)
								.show();
						break;
					
					default:
						break;
				}
			} else {
				Toast.makeText(mCallingActivity, getResources().getString(R.string.internal_registration_failure), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The inflated view is reused, so initViews and the screen log run once per fragment
		// instance.
		if (!checkIfViewInflated(mInflatedView)) {
			mInflatedView = inflater.inflate(R.layout.get_fit_sign_up_screen, container, false);
			Logger.screenWriteLog("SignUpScreen");
			initViews();
		}
		return mInflatedView;
	}
	
	private void initViews() {
		mUserEmail = (EditText) mInflatedView.findViewById(R.id.etGetFittEmail);
		mUserPwd = (EditText) mInflatedView.findViewById(R.id.etGetFittPwd);
		mUserConfirmPwd = (EditText) mInflatedView.findViewById(R.id.etGetFittPwdConfirm);
		mSignUpBtn = (Button) mInflatedView.findViewById(R.id.btnSignUp);
		mSignUpBtn.setTextColor(mCallingActivity.getResources().getColor(R.color.custom_green_text_color));
		mSignUpBtn.setOnClickListener(mSignUpClickListener);
	}
	
	/**
	 * The e-mail is checked before the passwords, and only one error shows at a time. For example,
	 * a bad e-mail with mismatched passwords marks only the e-mail field.
	 */
	private boolean validateUserInfo() {
		boolean proceed = false;
		if (!Validator.validateEmail(mUserEmail.getText().toString())) {
			mUserEmail.setError(mCallingActivity.getString(R.string.incorrect_email));
		} else if (!Validator.checkPasswordCorrect(mUserPwd, mUserConfirmPwd)) {
			mUserConfirmPwd.setError(mCallingActivity.getString(R.string.incorrect_confirmation));
		} else {
			proceed = true;
		}
		return proceed;
	}
}
