/*
 * Edits the user's profile (nickname, weight, height in centimetres, gender, birth date and
 * language) and stores it on the server. When the "first" argument is true, the form starts from
 * defaults. Otherwise getTargetSettings loads the stored profile, and mUserProfileCallback copies
 * it into fields, fills the views and rebuilds the date picker on the loaded birth date. The OK
 * button validates the text fields and shows a progress dialog. It then passes height, weight,
 * gender and age to the activity's service when one is connected, and posts the profile.
 * mStoreProfileListener dismisses the dialog, shows a toast chosen by status and, on first launch,
 * moves on to DashboardFragment. Choosing a language in the dialog applies it in the activity,
 * stores it in UserEntity and redraws the visible strings.
 */
package com.ixravex.getfitplus.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.customview.AeroTextView;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.ISODateParser;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.Validator;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Setting screen
 */

public final class SettingsFragment extends BaseFragment {

    /**
     * Argument key whose boolean marks the first run, read by parserArgument.
     */
    public static final String IS_FIRST_LAUNCHED = "first";

    /**
     * Changed only by parserArgument; it decides whether the profile is loaded and whether a save
     * navigates to the dashboard.
     */
    public boolean isFirstStart = false;

    private EditText mEtWeight, mEtHeight, mEtNickname;
    private Button mBirthDayBtn, mBtnLanguage;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Holds today until a profile loads or the user picks a date; every birth-date display, the
     * age and the stored date come from it.
     */
    private Calendar mDate = Calendar.getInstance();
    private AeroTextView mTvHeaderDescription, mTvUserSex, mTvMaleText, mTvFamaleText;
    private ImageButton mIvFemaleBtn, mIvMaleBtn;

    /**
     * mHeight is in centimetres while the server uses metres, so it is multiplied by 100 on load
     * and divided by 100 on send.
     */
    private int mWeight, mAge, mHeight;
    private String mNickname, mStartHour, mEndHour;
    /**
     * mGender is 0 for male and 1 for female; the sex buttons, initGenderViews and the "m"/"f"
     * sent to the server all follow this code.
     */
    private int mYear, mMonth, mDay, mGender;
    /**
     * Index shared by R.array.language and R.array.iso_code_language, so both arrays must list
     * languages in the same order.
     */
    private byte mLanguageId;

    private ProgressDialog mSavingProgressDialog;

    /**
     *
     * This callback receive response from the server user profile
     */

    private final RestClientService.Callback<JsonObject> mUserProfileCallback = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);
            // Fields are filled first because the views and the picker read them; the picker is
            // rebuilt because it takes year, month and day only when constructed.
            initValues(jsonObject);
            fillingViews();
            initDatePicker();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    /**
     *  After user sent request first of all request comes to this callback , when all be ok
     *  result pushed to success method
     *  or error to failure method
     */

    private final RestClientService.Callback<JsonObject> mStoreProfileListener = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);
            // The toast, the dialog dismissal and the first-launch navigation all happen only for
            // status 200.
            if(response.getStatus() == 200) {
                Toast.makeText(mCallingActivity,
                        getResources().getString(R.string.store_profile_success), Toast.LENGTH_SHORT).show();
                mSavingProgressDialog.dismiss();

                // On first launch, a successful save replaces this screen with the dashboard.
                if(isFirstStart) mCallingActivity.makeTransaction(new DashboardFragment());
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
            // The dialog is dismissed first, so every failure path closes it whatever the status.
            mSavingProgressDialog.dismiss();
            if(retrofitError.getResponse() == null)
                Toast.makeText(mCallingActivity,
                        getResources().getString(R.string.store_profile_failure), Toast.LENGTH_SHORT).show();
            else switch (retrofitError.getResponse().getStatus()) {
                // Only 400 and 409 get a message; other statuses just close the dialog.
                case 400:
                    Toast.makeText(mCallingActivity,
                            getResources().getString(R.string.store_profile_400), Toast.LENGTH_SHORT).show();
                    break;
                case 409:
                    Toast.makeText(mCallingActivity,
                            getResources().getString(R.string.store_profile_409), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * implement listener for On/Off checking male and female buttons
     */

    private View.OnClickListener mSexOnOffListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons share this listener: the clicked one gets the pressed background and
            // the other is reset, so one gender shows as selected and mGender matches it.
            switch ( v.getId() )
            {
                case R.id.ivFemaleBtn:
                    v.setBackgroundResource(R.drawable.settings_sex_btn_pressed);
                    mIvMaleBtn.setBackgroundResource(R.drawable.settings_sex_btn);
                    mGender = 1;
                    break;

                case R.id.ivMaleBtn:
                    v.setBackgroundResource(R.drawable.settings_sex_btn_pressed);
                    mIvFemaleBtn.setBackgroundResource(R.drawable.settings_sex_btn);
                    mGender = 0;
                    break;
            }
        }
    };

    /**
     * implement listener for On/Off dialog for choose date of birth
     */

    private final View.OnClickListener mBirthDayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog cannot be dismissed by tapping outside, and the calendar view is hidden,
            // leaving only the date spinners.
            mDatePickerDialog.setCancelable(false);
            mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
            mDatePickerDialog.show();
        }
    };

    /**
     * implement listener for On/Off dialog for choose language
     */

    private final View.OnClickListener mLanguageListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            showLanguageDialog();
        }
    };

    /**
     * Read  argument from bundle , and process them depending what has been received
     */

    private void parserArgument(){
        Bundle bundle = getArguments();
        // isFirstStart changes only when the key is present; otherwise it stays false.
        if(bundle != null && bundle.containsKey(IS_FIRST_LAUNCHED))
            isFirstStart = bundle.getBoolean(IS_FIRST_LAUNCHED, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (checkIfViewInflated(mInflatedView)) return mInflatedView;
        mInflatedView = inflater.inflate(R.layout.settings_screen, container, false);
        Logger.screenWriteLog("SettingsFragment");
        initViews();
        // Must run before the isFirstStart check below, which decides whether to load the profile.
        parserArgument();
        // Created before any request so that both callbacks can dismiss it.
        mSavingProgressDialog = new ProgressDialog(mCallingActivity);
        mSavingProgressDialog.setMessage(mCallingActivity.getString(R.string.store_profile));
        // Only a returning user loads the stored profile; on first launch the form keeps its
        // defaults.
        if(!isFirstStart)
            RestClientService.getTargetSettings(mUserProfileCallback);
        setOnClickListeners();
        // The profile request is asynchronous, so mGender is usually still 0 here and male is
        // selected; fillingViews reapplies the loaded gender later.
        initGenderViews(mGender);
        initDatePicker();
        initButtonSendSettings();
        return mInflatedView;
    }

    private void initValues(JsonObject _userProfile){
        // Requires nick, language, gender, weight, height and dateOfBirth to be present; only the
        // sleep hours may be JSON null, and then they become "0".
        mNickname = _userProfile.get("nick").getAsString();
        mLanguageId = getLanguageId(_userProfile.get("language").getAsString());
        // "m" maps to 0 and any other value to 1 (female).
        mGender = _userProfile.get("gender").getAsString().equals("m") ?
                0 : 1;
        // Weight is truncated, not rounded: 72.9 becomes 72.
        mWeight = (int) _userProfile.get("weight").getAsDouble();
        // Metres to rounded centimetres: 1.75 becomes 175.0 and then 175.
        mHeight = (int) Math.round(_userProfile.get("height").getAsDouble() * 100);
        mStartHour = _userProfile.get("sleepStartHour").isJsonNull() ? "0" : _userProfile.get("sleepStartHour").getAsString();
        mEndHour = _userProfile.get("sleepEndHour").isJsonNull() ? "0" : _userProfile.get("sleepEndHour").getAsString();
        String birthDay  = _userProfile.get("dateOfBirth").getAsString();
        mDate = Calendar.getInstance();
        mDate.setTime(ISODateParser.parseStringToDate(birthDay));
        // Applies the loaded language in the activity straight away.
        mCallingActivity.setLanguage(mLanguageId);
    }

    private void initDatePicker(){
        // The picker opens on mDate's current year, month and day; a chosen date is written back
        // into mDate and shown on the birthday button.
        mDatePickerDialog = new DatePickerDialog(mCallingActivity, R.style.BirthDayStyle, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                mDate.set(Calendar.DAY_OF_MONTH, mDay);
                mDate.set(Calendar.MONTH, mMonth);
                mDate.set(Calendar.YEAR, mYear);
                setDateBirthday(mDate);
            }
        }, mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
        Calendar calendar = Calendar.getInstance();
        // The upper limit is the current moment minus five years, so no birth date less than five
        // years ago can be picked.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 5);
        mDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
    }

    /**
     * Find views
     */

    private void initViews(){
        mIvMaleBtn = (ImageButton)mInflatedView.findViewById(R.id.ivMaleBtn);
        mIvFemaleBtn = (ImageButton)mInflatedView.findViewById(R.id.ivFemaleBtn);
        mBirthDayBtn = (Button)mInflatedView.findViewById(R.id.btnBirthDay);
        mBtnLanguage = (Button)mInflatedView.findViewById(R.id.btnSelectLanguage);
        mEtWeight = (EditText)mInflatedView.findViewById(R.id.etWeight);
        mEtHeight = (EditText)mInflatedView.findViewById(R.id.etHeight);
        mEtNickname = (EditText)mInflatedView.findViewById(R.id.etNickname);
        mTvHeaderDescription = (AeroTextView)mInflatedView.findViewById(R.id.tvHeaderDescription);
        mTvUserSex = (AeroTextView)mInflatedView.findViewById(R.id.tvUserSex);
        mTvMaleText = (AeroTextView)mInflatedView.findViewById(R.id.tvMaleText);
        mTvFamaleText = (AeroTextView)mInflatedView.findViewById(R.id.tvFemaleText);
    }

    private void fillingViews(){
        // The callback can arrive after the fragment is detached, and getResources in
        // setTextBtnLanguage would then throw, so the views are filled only while it is added.
        if(isAdded()){
            mEtWeight.setText(String.valueOf(mWeight));
            mEtHeight.setText(String.valueOf(mHeight));
            mEtNickname.setText(String.valueOf(mNickname));
            setDateBirthday(mDate);
            setTextBtnLanguage(mLanguageId);
            initGenderViews(mGender);
        }
    }

    private void setDateBirthday(Calendar _date){
        mBirthDayBtn.setText(dateToString(_date));
    }

    /**
     * Initialize Gender dependencies
     * @param isFemale 0 for male, otherwise female
     */

    private void initGenderViews(int isFemale){
        // performClick goes through mSexOnOffListener, so the backgrounds and mGender stay
        // consistent; setOnClickListeners must already have run.
        if(isFemale == 0) mIvMaleBtn.performClick();
        else  mIvFemaleBtn.performClick();
    }

    private void setOnClickListeners(){
        mIvFemaleBtn.setOnClickListener(mSexOnOffListener);
        mIvMaleBtn.setOnClickListener(mSexOnOffListener);
        mBirthDayBtn.setOnClickListener(mBirthDayClickListener);
        mBtnLanguage.setOnClickListener(mLanguageListener);
    }

    /**
     * Send customer data to server
     */

    private void initButtonSendSettings() {
        Button btnOkSendSettings = (Button) mInflatedView.findViewById(R.id.btnOkSendSettings);
        btnOkSendSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                sendUserInformation();
            }
        });
    }

    private void sendUserInformation(){
        // readSettings copies the validated field values into mHeight, mWeight and mNickname.
        boolean resultReadSettings = readSettings();
        if(!resultReadSettings)
            Toast.makeText(mCallingActivity, "Cannot Store profile with incorrect data", Toast.LENGTH_SHORT).show();
        else {
            mSavingProgressDialog.show();
            // The bracelet gets the age on the birth date in mDate, when a service is connected.
            mAge = getAge(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH) + 1, mDate.get(Calendar.DAY_OF_MONTH));
            if (mCallingActivity.getService() != null)
                mCallingActivity.getService().setUserInformation(mHeight, mWeight, mGender, mAge);
            getDateOfBirth();
            // Gender goes back to "m"/"f", height back to metres (176 becomes 1.76), and the date
            // is formatted by ISODateParser.
            RestClientService.storeUserProfile(mNickname, getISOCodeLanguage(),
                    TimeZone.getDefault().getID(), mGender == 0 ? "m" : "f", mWeight, mHeight / 100.0,
                    ISODateParser.parseDateToString(mDate), mStartHour, mEndHour, mStoreProfileListener);
        }
    }

    /**
     * Read and validate the values entered by the user
     * @return true when all values are valid
     */

    private boolean readSettings() {
        boolean result = false;
        // The three checks are nested, so a later failure leaves earlier fields already updated;
        // any exception is caught and shown as a toast while result stays false.
        try {
            if( Validator.isValidPositiveValue(mEtHeight)){
                mHeight = Integer.parseInt(mEtHeight.getText().toString());
                if (Validator.isValidPositiveValue(mEtWeight)) {
                    mWeight = Integer.parseInt(mEtWeight.getText().toString());
                    if(mEtNickname.getText().length() > 0){
                        mNickname = mEtNickname.getText().toString();
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mCallingActivity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /*
    *
    * Calculating the user's current age depending on the date of birth
     */

    private int getAge(int _year, int _month, int _day) {
        Date now = new Date();
        // Date.getMonth is zero-based and getYear counts from 1900, so both are shifted to
        // calendar values.
        int nowMonth = now.getMonth() + 1;
        int nowYear = now.getYear() + 1900;
        // Example: birth 30 years ago on day 15 of the current month with today being day 10:
        // nowYear minus year gives 30, the months are equal and 15 > 10, so the age is 29.
        int result = nowYear - _year;
        if (_month > nowMonth) {
            result--;
        } else if (_month == nowMonth) {
            int nowDay = now.getDate();
            if (_day > nowDay) {
                result--;
            }
        }
        return result;
    }

    private String dateToString(Calendar _date){
        // Uses the default locale's full month name, a two-digit day and a four-digit year.
        DateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
        return  df.format(_date.getTime());
    }

    /**
     * Initialization dialog language
     */

    private void showLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_language));
        // The currently selected language is pre-checked.
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.language), mLanguageId, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface _dialog, int _which) {
                // The selected row index becomes the language id used for both string arrays.
                mLanguageId = (byte)_which;
                mCallingActivity.setLanguage(mLanguageId);
                setTextBtnLanguage(mLanguageId);
                // Redraws the visible texts after setLanguage, so they appear in the new language
                // without recreating the fragment.
                initStringValues();
                _dialog.dismiss();
                // Also stored through UserEntity.
                UserEntity.setLanguage(mLanguageId);
            }
        });
        builder.show();
    }

    private void setTextBtnLanguage(byte _which) {
        // The id indexes the array directly; an id outside its range throws
        // ArrayIndexOutOfBoundsException.
        mBtnLanguage.setText(getResources().getStringArray(R.array.language)[_which]);
    }

    /**
     * Get iso language code from xml file depends on language id
     */

    private String getISOCodeLanguage(){
        return getResources().getStringArray(R.array.iso_code_language)[mLanguageId];
    }

    /**
     * Get language id depends on iso language code
     */

    private byte getLanguageId(String _langugeId){
        // Any code not listed falls back to 0, the same as en-GB.
        byte mCodeByte = 0;
        if(_langugeId.equals("en-GB")) mCodeByte = 0;
        else if(_langugeId.equals("hu-HU")) mCodeByte = 1;
        else if(_langugeId.equals("pl-PL")) mCodeByte = 2;
        else if(_langugeId.equals("cs-CZ")) mCodeByte = 3;
        else if(_langugeId.equals("sk-SK")) mCodeByte = 4;
        return mCodeByte;
    }

    /**
     * Format the date of birth as an ISO string with a colon in the time zone offset
     */

    private String getDateOfBirth(){
        // Pattern Z gives an offset such as "+0100" followed by a literal 'Z'; inserting ':' three
        // characters before the end turns "+0100Z" into "+01:00Z".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:Z'Z'") {
            @Override
            public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
                StringBuffer toFix = super.format(date, toAppendTo, pos);
                return toFix.insert(toFix.length() - 3, ':');
            }
        };
        TimeZone tz = TimeZone.getDefault();
        dateFormat.setTimeZone(tz);
        return dateFormat.format(mDate.getTime());
    }

    private void initStringValues(){
        setTextBtnLanguage(mLanguageId);
        mTvHeaderDescription.setText(getString(R.string.personal_data));
        mTvUserSex.setText(getString(R.string.user_gender));
        mTvMaleText.setText(getString(R.string.boy));
        mTvFamaleText.setText(getString(R.string.girl));
        setDateBirthday(mDate);
        // The picker is rebuilt so that it is created again after the language change, starting on
        // the current mDate.
        mDatePickerDialog = null;
        initDatePicker();
    }

}
