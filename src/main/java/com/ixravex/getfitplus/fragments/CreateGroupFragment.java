/*
 * Builds a form for creating a group: the user types a name, picks a visibility from a
 * single-choice dialog, and presses create. The create button validates both inputs and calls
 * RestClientService.createGroup, and the callback reports the outcome as a toast. The chosen
 * visibility index lives in mGroupVisibility, shared by the dialog, the selector's label and the
 * request. A back button pops this screen and opens a new GroupsTabFragment.
 */
package com.ixravex.getfitplus.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.Validator;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class CreateGroupFragment extends BaseFragment {

    private Button mCreateGroup;
    private Button mVisibilitySelector;
    private EditText mGroupName;

    private Button mBackBTn;

    // -1 means no visibility has been selected yet
    private byte mGroupVisibility = -1;

    private final View.OnClickListener mCreateGroupClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The name is checked first, so an invalid name shows only the name error even when no
            // visibility is chosen.
            if (Validator.isValidGroupName(mGroupName.getText().toString())) {
                if (mGroupVisibility > -1) {
                    // Index 0 is sent as false and any other chosen index as true; for example,
                    // picking the second dialog item (index 1) sends true.
                    RestClientService.createGroup(mGroupName.getText().toString(), mGroupVisibility != 0, mGroupCreationCallback);
                } else {
                    Toast.makeText(mCallingActivity, getString(R.string.visibility_not_selected), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mCallingActivity, getString(R.string.incorrect_group_name), Toast.LENGTH_SHORT).show();
            }
        }
    };
    private final View.OnClickListener mVisibilityClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            showVisibilitySelector();
        }
    };

    private final RestClientService.Callback<String> mGroupCreationCallback = new RestClientService.Callback<String>() {
        @Override
        public void success(String res, Response response) {
            super.success(res, response);
            // The name is read from the field when the reply arrives, so the toast joins group_t,
            // the current field text and create_group_success.
            Toast.makeText(mCallingActivity, getResources().getString(R.string.group_t) + mGroupName.getText().toString() + getResources().getString(R.string.create_group_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void failure(RetrofitError error) {
            super.failure(error);
            // With no HTTP response the generic failure message is shown; a 409 or 403 reply gets
            // its own message.
            if (error.getResponse() == null) {
                Toast.makeText(mCallingActivity, getResources().getString(R.string.create_group_failure), Toast.LENGTH_SHORT).show();
            } else {
                switch (error.getResponse().getStatus()) {
                    case 409:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.create_group_409), Toast.LENGTH_SHORT).show();
                        break;
                    case 403:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.create_group_403), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    private final View.OnClickListener mBackClick = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Pops this screen off the back stack, then opens a new GroupsTabFragment instead of
            // returning to an existing instance.
            mCallingActivity.getSupportFragmentManager().popBackStack();
            mCallingActivity.makeTransaction(new GroupsTabFragment(), true);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        } else {
            Logger.screenWriteLog("CreateGroupFragment");
            mInflatedView = inflater.inflate(
                    R.layout.create_group_fragment,
                    container,
                    false);
            initViews();
            initClickListeners();
            return mInflatedView;
        }
    }


    private void initViews() {
        mCreateGroup = (Button) mInflatedView.findViewById(R.id.btnCreateGroup);
        mVisibilitySelector = (Button) mInflatedView.findViewById(R.id.btnVisibility);
        mGroupName = (EditText) mInflatedView.findViewById(R.id.etGroupName);
        mBackBTn = (Button) mInflatedView.findViewById(R.id.btnBackToMyGroup);
    }

    private void initClickListeners() {
        mVisibilitySelector.setOnClickListener(mVisibilityClick);
        mCreateGroup.setOnClickListener(mCreateGroupClick);
        mBackBTn.setOnClickListener(mBackClick);
    }

    private void showVisibilitySelector() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_visibility));
        // Passing mGroupVisibility as the checked item preselects the earlier choice; while it is
        // -1, no item is checked.
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.group_visibility),
                mGroupVisibility,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // which is the tapped item's index, stored as a byte; the dialog closes
                        // after a single choice.
                        mGroupVisibility = (byte) which;
                        setSelectedVisibilityMode(mGroupVisibility);
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }

    private void setSelectedVisibilityMode(final byte visibilityMode) {
        // Indexes the same group_visibility array the dialog shows, so the button label matches
        // the chosen row; it is only called with an index the dialog reported.
        mVisibilitySelector.setText(getResources().getStringArray(R.array.group_visibility)[visibilityMode]);
    }

}
