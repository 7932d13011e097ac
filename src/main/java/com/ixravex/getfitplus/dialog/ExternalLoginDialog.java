/*
 * Shown after an external sign-in, this dialog displays the userName from the supplied JSON
 * profile and asks for an email address. The login button calls the caller's listener only when
 * Validator accepts the entered email; otherwise it puts an error on the field. The caller then
 * uses getUserInfo to get the profile with the entered email filled in.
 */
package com.ixravex.getfitplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.utils.Validator;

public final class ExternalLoginDialog extends Dialog {

    private final TextView mUserName;
    private final EditText mUserEmail;
    private final Button mLoginButton;
    private View.OnClickListener mClickListener;
    private final JsonObject mUserInfo;

    public ExternalLoginDialog(Context _context, JsonObject _userInfo) {
        super(_context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.external_login_dialog);
        this.mUserInfo = _userInfo;
        this.mLoginButton = findViewById(R.id.btnLogin);
        this.mUserEmail = findViewById(R.id.etUserEmail);
        this.mUserName = findViewById(R.id.tvUserName);
        // The supplied profile must contain a userName member holding a string.
        this.mUserName.setText(_userInfo.get("userName").getAsString());
        mLoginButton.setOnClickListener(mLoginClickListener);
    }

    public void setLoginClickListener(View.OnClickListener _clickListener){
        this.mClickListener = _clickListener;
    }

    /**
     * The listener is invoked without a null check, so setLoginClickListener must run before a
     * valid email can be submitted.
     */
    private final View.OnClickListener mLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Validator.validateEmail(mUserEmail.getText().toString())) {
                mClickListener.onClick(v);
            }else {
                mUserEmail.setError("The entered email is not valid");
            }
        }
    };

    /**
     * Edits the held JSON object in place and returns that same object. addProperty overwrites any
     * existing email member with the field's current text, so repeated calls reflect the latest
     * entry.
     */
    public JsonObject getUserInfo() {
        mUserInfo.entrySet().remove("email");
        mUserInfo.addProperty("email",mUserEmail.getText().toString());
        return mUserInfo;
    }

}
