/*
 * Lists trainers the user can pick, filtered by language, and posts the chosen trainer's ID to the
 * server. onCreateView sets up the list view, its adapter and a reload when scrolling reaches the
 * end, then asks the server when picking is allowed. Only after that date has passed does it load
 * trainers and enable the language button. The button's dialog changes mLanguageId and reloads the
 * list. mLanguageId indexes both the language name array and the ISO code array, so the two arrays
 * must list languages in the same order.
 */
package com.ixravex.getfitplus.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.models.TrainersModel;
import com.ixravex.getfitplus.parser.TrainersParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.ISODateParser;
import com.ixravex.getfitplus.utils.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class TrainerFragment extends BaseListFragment {
    /**
     * This is an index into R.array.language and R.array.iso_code_language. findUI replaces the
     * starting 1 with UserEntity.getLanguage().
     */
    private byte mLanguageId = 1;
    private final View.OnClickListener mLanguageListener = new View.OnClickListener() {
        @Override
        public final void onClick(final View v) {
            showLanguageDialog();
        }
    };

    /**
     * Each scroll to the end calls getTrainer, which clears the list and then requests it again
     * for the current language.
     */
    private UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
        @Override
        public final void onScrollFinish() {
            getTrainer(mLanguageId);
        }
    };

    /**
     * The item button passes the trainer ID, which must be a String for the cast. A successful
     * pick only shows a toast.
     */
    private final UpdateView.OnItemButtonClick mCheckTrainerListener = new UpdateView.OnItemButtonClick() {
        @Override
        public void onButtonClick(Object _trainerID) {
            RestClientService.postTrainersPick((String) _trainerID, mTrainerPostCallback);
        }
    };

	private Button mLanguageSelector;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }
        mInflatedView = inflater.inflate(R.layout.trainer_fragment,
                container, false);
        Logger.screenWriteLog("TrainerFragment");
        // findUI sets mUpdatableView, which the adapter setup and the scroll hook both use.
        // Trainers are not loaded here; they load only after the getWhenCanPick reply allows
        // picking.
        findUI();
	    initAdapterArguments();
        initFinishScroll(mOnScrollFinish);
        getWhenCanPick();
        return mInflatedView;
    }

    /**
     * Suppresses lint's cast warning for the list view lookup. The view is given TrainersParser as
     * its content parser.
     */
    @SuppressLint("WrongViewCast")
    private void findUI() {
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvTrainerList);
        mUpdatableView.initContentParser(TrainersParser.class);
        mLanguageSelector = (Button) mInflatedView.findViewById(R.id.btnSelectLanguage);
        mLanguageId = UserEntity.getLanguage();
    }

    @Override
    protected void initAdapterArguments() {
        mUpdatableAdapter = new UpdatableAdapter<>(mCallingActivity,
                TrainersModel.class, mArguments);
        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
        mUpdatableView.setOnButtonClick(mCheckTrainerListener);
    }

    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_language));
        // The current mLanguageId starts out checked. Choosing item n stores n, relabels the
        // button, closes the dialog and reloads the list; for example, the third item gives index
        // 2.
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.language), mLanguageId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface _dialog, final int _which) {
                        mLanguageId = (byte) _which;
                        setTextBtnLanguage(mLanguageId);
                        _dialog.dismiss();
                        getTrainer(mLanguageId);
                    }
                });
        builder.show();
    }
    private void setTextBtnLanguage(byte _which) {
        mLanguageSelector.setText(getResources().getStringArray(R.array.language)[_which]);
    }

    /**
     * Maps the index to an ISO code by position, so index 2 sends the third iso_code_language
     * entry. The list view's own service callback receives the reply.
     */
    private void getTrainer(int _languageCode) {
        mUpdatableView.clearContent();
        RestClientService.getTrainersPickables(getResources().getStringArray(R.array.iso_code_language)
                [_languageCode],mUpdatableView.getServiceCallback());
    }

     private RestClientService.Callback<JsonObject> mTrainerPostCallback = new RestClientService.Callback<JsonObject>() {
         @Override
         public void success(JsonObject jsonObject, Response response) {
             super.success(jsonObject, response);
             Toast.makeText(mCallingActivity, getResources()
                     .getString(R.string.trainer_pick_success), Toast.LENGTH_SHORT).show();
         }

         @Override
         public void failure(RetrofitError retrofitError) {
             super.failure(retrofitError);
         }
     };
    private void getWhenCanPick() {
        RestClientService.getTrainersWhenCanPick(mWhenCanPickCallback);

    }

    private RestClientService.Callback<String> mWhenCanPickCallback = new RestClientService.Callback<String>() {
        @Override
        public void success(String dateString, Response response) {
            super.success(dateString, response);
            // A reply that arrives after the screen was left has nothing to show.
            if (getActivity() == null) return;
            // Calendar.getInstance holds the current instant, and setting the time zone does not
            // change the Date that getTime returns, so the comparison is between instants.
            Calendar mCalendar =   Calendar.getInstance();
            mCalendar.setTimeZone(TimeZone.getDefault());
            Date mToday = mCalendar.getTime();
            Date mPickDate = ISODateParser.parseStringToDate(dateString);
            // A trainer can only be picked once the returned date has passed
            if(mToday.after(mPickDate)) {
                getTrainer(mLanguageId);
                mLanguageSelector.setOnClickListener(mLanguageListener);
                mLanguageSelector.setText(getResources().getStringArray(R.array.language)[mLanguageId]);
            } else {
                // While picking is closed, the button shows a generic label and gets no click
                // listener here, so the language dialog cannot open.
                mLanguageSelector.setText(getResources().getString(R.string.language));
                Toast.makeText(mCallingActivity, getResources().getString(R.string.trainer_pick_not_available), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };


}
