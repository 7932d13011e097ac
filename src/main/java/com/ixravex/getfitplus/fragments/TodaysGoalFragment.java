/*
 * Lets the user set a daily steps or calories target, shows progress toward it and, once the goal
 * is reached, offers a post through the Graph API client. onCreateView inflates the layout once,
 * wires each edit field's Done action to storeDailyTargetSetting and fetches the current target. A
 * valid entry is sent to the server and, at the same time, saved locally in UserEntity, the
 * database and the activity's service. The server callbacks clear the other field and fetch the
 * target again. That reply fills the progress label and the field for its type, and attaches the
 * share listener when the goal is reached.
 */
package com.ixravex.getfitplus.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.database.DBHelper;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.restservice.GraphApiClient;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.Validator;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class TodaysGoalFragment extends BaseFragment {

    private EditText mEtCalories, mEtSteps;
    private TextView mTvSharedInfo;
    private Button mBtnShared;

    /**
     * Done on a non-empty steps field stores a steps target. Returning false leaves the action
     * unconsumed, so the text view's default Done handling still runs.
     */
    private final TextView.OnEditorActionListener mStepsEditorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (!v.getText().toString().isEmpty()) {
                            storeDailyTargetSetting("steps");
                        }
                    }
                    return false;
                }
            };

    /**
     * Works like the steps listener but for the calories field. Empty text is ignored silently,
     * while invalid text is rejected by storeDailyTargetSetting with a toast.
     */
    private final TextView.OnEditorActionListener mCaloriesEditorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (!v.getText().toString().isEmpty()) {
                            storeDailyTargetSetting("calories");
                        }
                    }
                    return false;
                }
            };

    /**
     * Only mSharedInfoCallback attaches this listener, and only once current >= target. The
     * progress dialog stays up until the success or failure callback dismisses it, and each then
     * toasts the outcome.
     */
    private final View.OnClickListener mSharedClick = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The post is sent with the target "me" and the share_message_text string.
            final ProgressDialog sharingText = new ProgressDialog(mCallingActivity);
            sharingText.setMessage(getString(R.string.daily_target_progress_dialog));
            sharingText.show();
            GraphApiClient.shareToWall("me",
                    getString(R.string.share_message_text), new RestClientService.Callback<JsonObject>() {
                        @Override
                        public void success(JsonObject jsonObject, Response response) {
                            super.success(jsonObject, response);
                            sharingText.dismiss();
                            Toast.makeText(mCallingActivity, getString(R.string.daily_target_post_success), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            super.failure(retrofitError);
                            sharingText.dismiss();
                            Toast.makeText(mCallingActivity, getString(R.string.daily_target_post_failure), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window pans instead of resizing when the keyboard opens. This is set on every call,
        // including when the cached view is returned below.
        mCallingActivity.getWindow()
                .setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A view kept from an earlier call is returned as it is, so the listeners are not set
        // again and the target is not fetched again.
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }
        mInflatedView = inflater.inflate(R.layout.todays_goal_screen,
                container, false);
        Logger.screenWriteLog("TodaysGoalFragment");
        // initView must run first, because setListener and the callbacks use the fields it looks
        // up.
        initView();
        setListener();
        getActualDailyTarget();

        return mInflatedView;
    }


    private void initView() {
        mEtCalories = (EditText) mInflatedView.findViewById(R.id.etCalIntake);
        mEtSteps = (EditText) mInflatedView.findViewById(R.id.etStepsIntake);
        mTvSharedInfo = (TextView) mInflatedView.findViewById(R.id.tvTodaysValue);
        mBtnShared = (Button) mInflatedView.findViewById(R.id.btnShare);

        // Sharing is only offered to users signed in with Facebook
        if (!UserEntity.getProviderName().equals("Facebook")) {
            mBtnShared.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        mEtCalories.setOnEditorActionListener(mCaloriesEditorActionListener);
        mEtSteps.setOnEditorActionListener(mStepsEditorActionListener);
    }

    /**
     * The type "steps" selects the steps field, and any other value selects the calories field. A
     * field that fails Validator.isValidTargetValue is cleared with a toast and nothing is sent.
     * Otherwise its integer goes to the server with the callback for its type.
     */
    private void storeDailyTargetSetting(String type) {
        // -1 means nothing was parsed, so the local update below is skipped for a rejected entry.
        int dailyTargetValue = -1;
        if (type.equals("steps")) {
            if (Validator.isValidTargetValue(mEtSteps)) {
                dailyTargetValue = Integer.parseInt(mEtSteps.getText().toString());
                RestClientService.storeDailyTargetSetting(dailyTargetValue, "steps",
                        mStepsEditorCallback);
            } else {
                Toast.makeText(mCallingActivity, getString(R.string.incorrect_target_value), Toast.LENGTH_SHORT)
                        .show();
                mEtSteps.setText("");
            }
        } else {
            if (Validator.isValidTargetValue(mEtCalories)) {
                dailyTargetValue = Integer.parseInt(mEtCalories.getText().toString());
                RestClientService.storeDailyTargetSetting(dailyTargetValue, "calories",
                        mCaloriesEditorCallback);
            } else {
                Toast.makeText(mCallingActivity, getString(R.string.incorrect_target_value), Toast.LENGTH_SHORT).show();
                mEtCalories.setText("");
            }
        }
        // The local goal, the stored entity and the service goal are updated as soon as the
        // request is sent, without waiting for the server reply. This happens only for a positive
        // value, so a parsed 0 would be sent but not kept locally.
        if (dailyTargetValue > 0) {
            UserEntity.setGoal(dailyTargetValue);
            DBHelper.storeUserEntity(UserEntity.getInstance());
            mCallingActivity.getService().setTodaysGoal(dailyTargetValue);
        }
    }

    private void getActualDailyTarget() {
        RestClientService.getDailyTarget(mSharedInfoCallback);
    }

    /**
     * Acts only on status 200. It records calories as the goal type, clears the steps field so
     * only one target shows, and fetches the target again to refresh the label.
     */
    private RestClientService.Callback<JsonObject> mCaloriesEditorCallback = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);

            if (response.getStatus() == 200) {
                Toast.makeText(mCallingActivity, getResources()
                        .getString(R.string.daily_target_success), Toast.LENGTH_SHORT).show();
                UserEntity.setGoalType("goal_type_calories");
                mEtSteps.setText("");
                getActualDailyTarget();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    /**
     * Unlike the calories callback, this runs on any success reply without checking the status. It
     * clears the calories field, records steps as the goal type and fetches the target again.
     */
    private RestClientService.Callback<JsonObject> mStepsEditorCallback = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);
            Toast.makeText(mCallingActivity, getResources()
                    .getString(R.string.daily_target_success), Toast.LENGTH_SHORT).show();
            mEtCalories.setText("");
            UserEntity.setGoalType("goal_type_steps");
            getActualDailyTarget();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    /**
     * A non-200 success is treated as no target being set, so the label shows 0/0 and a toast says
     * the target is empty.
     */
    private RestClientService.Callback<JsonObject> mSharedInfoCallback = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);
            if (response.getStatus() == 200) {
                // Example: currentValue 4200 and targetValue 10000 show "4200/10000" and leave
                // sharing off, while 10000 of 10000 attaches the share listener.
                int currentValue = jsonObject.get("currentValue").getAsInt();
                int targetValue = jsonObject.get("targetValue").getAsInt();
                mTvSharedInfo.setText(currentValue + "/" + targetValue);
                // Sharing becomes available once the goal is reached
                if (currentValue >= targetValue) {
                    // This code never removes the listener once attached. Until then the button,
                    // when visible, does nothing on click.
                    mBtnShared.setOnClickListener(mSharedClick);
                }
                // The target is written back into the field for its type, and any type other than
                // "steps" goes into the calories field.
                if (jsonObject.get("type").getAsString().equals("steps")) {
                    mEtSteps.setText(String.valueOf(targetValue));
                } else {
                    mEtCalories.setText(String.valueOf(targetValue));
                }
            } else {
                mTvSharedInfo.setText("0" + "/" + "0");
                Toast.makeText(mCallingActivity, getResources()
                        .getString(R.string.daily_target_is_empty), Toast.LENGTH_SHORT).show();
            }
        }

        // A failed fetch leaves the label unchanged and shows the share_failure text.
        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
            Toast.makeText(mCallingActivity, getResources()
                    .getString(R.string.share_failure), Toast.LENGTH_SHORT).show();

        }
    };
}
