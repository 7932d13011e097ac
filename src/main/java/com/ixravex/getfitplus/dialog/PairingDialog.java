/*
 * Shows an untitled dialog with a pairing-code field and a start button. The button's own handler
 * checks the code length, hides the keyboard and then calls the listener set from outside. That
 * listener can read the entered code through getPairCode.
 */
package com.ixravex.getfitplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixravex.getfitplus.R;

public final class PairingDialog extends Dialog {

	private Button				mPairingButton;
	private EditText			mPairingCode;

	private View.OnClickListener	mPairingClickListener;

	public PairingDialog(Context context) {
		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pairing_dialog);
		mPairingButton = (Button) findViewById(R.id.btnStartPairing);
		// Field initializers run before this constructor body, so mDialogClickListener is already
		// set here.
		mPairingButton.setOnClickListener(mDialogClickListener);

		mPairingCode   = (EditText) findViewById(R.id.etPairingCode);
	}

	public void setPairingClickListener(View.OnClickListener _clickListener) {
		mPairingClickListener = _clickListener;
	}

	private View.OnClickListener mDialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Any length other than four, such as three or five characters, shows an error on the
			// field and stops. A valid code does nothing if no outside listener is set.
			if (mPairingCode.getText().length() != 4) {
				mPairingCode.setError(getContext().getString(R.string.error_pair_length));
			} else if (mPairingClickListener != null) {
				final InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(mPairingCode.getWindowToken(), 0);
				mPairingClickListener.onClick(view);
			}
		}
	};

	public String getPairCode() {
		return mPairingCode.getText().toString();
	}

}
