/*
 * Shows fitness statistics for one period chosen by the fragment argument, where 0 is daily, 1 is
 * weekly and 2 is all. On first view creation it reads the period, binds views, then sends REST
 * requests whose callbacks store steps, distance, calories, consumed calories and the daily target
 * in fields, then redraw the text through updateMeasuresUI. The activity and sleep responses each
 * build a graph once into an empty container. Because callbacks share these fields, each redraw
 * shows whatever has arrived so far, with zeros for the rest. In the daily period, bracelet data
 * pushed through update() overwrites the calorie and step text with live values.
 */
package com.ixravex.getfitplus.fragments;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.bleservice.blemodel.BraceletInfoModel;
import com.ixravex.getfitplus.customview.CustomProgressDiagram;
import com.ixravex.getfitplus.customview.FullBarGraphView;
import com.ixravex.getfitplus.customview.GraphView;
import com.ixravex.getfitplus.interfaces.IListParser;
import com.ixravex.getfitplus.models.UserActivityModel;
import com.ixravex.getfitplus.parser.ModelParser;
import com.ixravex.getfitplus.parser.UserActivityParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.Point;
import com.ixravex.getfitplus.utils.RoundUtils;

import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class StatisticsFragment extends SyncFragment {

    /**
     * Bound to the thread that constructs the fragment; it only schedules
     * mDailyInformationUpdater.
     */
    private Handler mHandlerUpdater = new Handler();
    /**
     * Passed to setPadding, so it is a pixel value applied to the left and right of the daily goal
     * container.
     */
    private static final int DAILY_GOAL_PROGRESS_VIEW_MARGIN = 45;
    private RelativeLayout mRLCycleActivity;
    private LinearLayout mLLActivityCycle;
    private LinearLayout mLLSleepCycle;
    private TextView mTxtCountCaloriesValue;
    private TextView mTxtStepsValue;
    private TextView mCaloriesHeaderText;
    private TextView mActivityCycleHeaderText;
    private ImageView mActivityCycleImageView;
    /**
     * Index read from the arguments; getGroup turns it into the group string that is sent to the
     * API and that picks the layout.
     */
    private int mPeriod = 0;
    private int mColor;
    private int mSteps;
    private int mCalories;
    /**
     * Shown divided by 1000 with a "Km" label, so it is held in meters.
     */
    private int mDistance;
    private CustomProgressDiagram dailyGoalProgressDiagram;
    private int mDailyGoalCurrentValue;
    /**
     * A target of zero or less makes updateMeasuresUI show "N/A" and leave the progress diagram
     * untouched.
     */
    private int mDailyGoalTargetValue;
    private TextView mDailyGoalValueText;
    private int mCalorieConsumed;

    /**
     * Gson returns null for a missing member, so a response without steps, calories or distance
     * throws at getAsInt.
     */
    private RestClientService.Callback<JsonObject> mCallbackMeasures = new RestClientService.Callback<JsonObject>() {

        @Override
        public final void success(JsonObject _jsonObject, Response _response) {
            super.success(_jsonObject, _response);
            if (_response != null && _response.getStatus() == 200) { // success
                mSteps = _jsonObject.get("steps").getAsInt();
                mCalories = _jsonObject.get("calories").getAsInt();
                mDistance = _jsonObject.get("distance").getAsInt();

                updateMeasuresUI();

            }
        }

        @Override
        public final void failure(RetrofitError _error) {
            super.failure(_error);
        }
    };

    /**
     * Stores the goal progress; updateMeasuresUI then scales the progress diagram to targetValue
     * and moves it to currentValue.
     */
    private final RestClientService.Callback<JsonObject> mGetDailyTargetCallback = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject _jsonObject, Response _response) {
            super.success(_jsonObject, _response);

            if (_response.getStatus() == 200) { // success
                mDailyGoalCurrentValue = _jsonObject.get("currentValue").getAsInt();
                mDailyGoalTargetValue = _jsonObject.get("targetValue").getAsInt();
                updateMeasuresUI();
            }
        }

        @Override
        public void failure(RetrofitError _error) {
            super.failure(_error);
        }
    };

    /**
     * The consumed value appears left of the slash in the calorie text.
     */
    private RestClientService.Callback<JsonObject> mCaloriesDailyCallback = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject _jsonObject, Response _response) {
            super.success(_jsonObject, _response);

            if (_response.getStatus() == 200) { // success
                mCalorieConsumed = _jsonObject.get("consumed").getAsInt();
                updateMeasuresUI();
            }
        }

        @Override
        public void failure(RetrofitError _error) {
            super.failure(_error);
        }
    };

    /**
     * UserActivityParser reports each parsed model to mActivityParser, whose elementParser builds
     * the activity graph.
     */
    private RestClientService.Callback<JsonObject> mCallbackUserActivity = new RestClientService.Callback<JsonObject>() {

        @Override
        public final void success(JsonObject _jsonObject, Response _response) {
            super.success(_jsonObject, _response);
            if (_response != null && _response.getStatus() == 200) { // success
                ModelParser activityModelParser = new UserActivityParser();
                activityModelParser.initParser(_jsonObject, mActivityParser);
                activityModelParser.start();
            }
        }

        @Override
        public final void failure(RetrofitError _error) {
            super.failure(_error);
        }
    };

    private RestClientService.Callback<JsonArray> mCallbackSleepQuality = new RestClientService.Callback<JsonArray>() {

        @Override
        public final void success(JsonArray _jsonArray, Response _response) {
            super.success(_jsonArray, _response);
            if (_response != null && _response.getStatus() == 200) { // success
                PointF[] sleepData = getSleepData(_jsonArray);
                initSleepCycle(sleepData);
            } else { // failure
                PointF[] sleepData = new PointF[1];
                sleepData[0] = new PointF(0.0f, 0.0f);
                initSleepCycle(sleepData);
            }
        }

        @Override
        public final void failure(RetrofitError _error) {
            super.failure(_error);
        }
    };

    /**
     * Only elementParser acts; the child-count guard in initActivityCycle means only the first
     * model produces a graph.
     */
    private IListParser<UserActivityModel> mActivityParser = new IListParser<UserActivityModel>() {

        @Override
        public final void onStartModelParser() {

        }

        @Override
        public final void onFinishParser(List _resultList) {
        }

        @Override
        public final void elementParser(UserActivityModel _modelParser) {
            initActivityCycle(_modelParser);
        }
    };

    @Override
    public final View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        // When the view already exists it is returned as is, so setup and API calls are not
        // repeated.
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        } else {
            mInflatedView = _inflater.inflate(R.layout.statistics_screen, _container, false);
            Logger.screenWriteLog("StatisticsFragment");
            // initPeriod must come first because getGroup reads mPeriod; findUI must precede
            // callApiMethods because the callbacks write into the views it binds.
            initPeriod();
            findUI();
            callApiMethods();

            return mInflatedView;
        }
    }

    /**
     * Init and get period
     */
    private void initPeriod() {
        mColor = this.getResources().getColor(R.color.custom_green_text_color);
        // A missing key yields 0, which getGroup treats as daily.
        mPeriod = this.getArguments().getInt("STATISTICS_KEY");
    }

    /**
     * Finds UI
     */
    private void findUI() {
        mRLCycleActivity = (RelativeLayout) mInflatedView.findViewById(R.id.rlCycleActivity);
        mLLActivityCycle = (LinearLayout) mInflatedView.findViewById(R.id.llActivityCycle);
        mLLSleepCycle = (LinearLayout) mInflatedView.findViewById(R.id.llSleepCycle);
        mTxtCountCaloriesValue = (TextView) mInflatedView.findViewById(R.id.txtCountCaloriesValue);
        mTxtStepsValue = (TextView) mInflatedView.findViewById(R.id.txtCountStepsValue);
        mCaloriesHeaderText = (TextView) mInflatedView.findViewById(R.id.txtCountCalories);
        mActivityCycleHeaderText = (TextView) mInflatedView.findViewById(R.id.txtActivityCycle);
        mActivityCycleImageView = (ImageView) mInflatedView.findViewById(R.id.imgDumbbell);
        mDailyGoalValueText = (TextView) mInflatedView.findViewById(R.id.txtDailyGoalValue);

        if (getGroup().equals("daily")) {
            mActivityCycleHeaderText.setText(getString(R.string.daily_goal));
            mActivityCycleImageView.setImageResource(R.drawable.dashboard_napi_cel_img);

        } else {
            // Outside the daily period the percentage text is removed; updateMeasuresUI only
            // writes it for daily.
            mRLCycleActivity.removeView(mDailyGoalValueText);
            mActivityCycleHeaderText.setText(getString(R.string.activity_cycle));
            mActivityCycleImageView.setImageResource(R.drawable.statistics_aktivite1s_img);
        }

        ViewTreeObserver caloriesHeaderTextViewObserver = mCaloriesHeaderText.getViewTreeObserver();
        // Styling waits for the first layout pass, and the listener removes itself so it runs only
        // once.
        caloriesHeaderTextViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mCaloriesHeaderText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                String headerText = getString(R.string.calories_burned_statistics).toUpperCase();
                Spannable wordToSpan = new SpannableString(headerText);
                int startPosition = headerText.indexOf(",");
                // Colors the word after ", " up to the next space; for "A, B C" the comma is at 1,
                // end is 4, and the span 3..4 covers "B". If no space follows, end is -1 and
                // setSpan throws.
                int endPosition = headerText.indexOf(" ", startPosition + 2);
                wordToSpan.setSpan(new ForegroundColorSpan(Color.RED), startPosition + 2, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCaloriesHeaderText.setText(wordToSpan);
            }
        });
        // The diagram exists before any callback reaches updateMeasuresUI; this first redraw shows
        // "0 / 0 Kcal" and, in daily, "N/A".
        initDailyGoal();
        updateMeasuresUI();
    }

    /**
     * Initializes activity cycle
     */
    private void initActivityCycle(UserActivityModel _model) {
        // Built once, and only outside daily, because the daily period uses this container for the
        // progress diagram.
        if (mLLActivityCycle.getChildCount() <= 0 && !getGroup().equals("daily")) {

            GraphView activityCycleGraphView = new GraphView(mCallingActivity);
            // Pads or trims the points to the period length before the graph receives them.
            activityCycleGraphView.setCoordinates(Arrays.asList(correctPointsCount(_model.getPoints())));
            activityCycleGraphView.setMaxX(_model.getX_Size());
            activityCycleGraphView.setMaxY(_model.getY_Size());

            mLLActivityCycle.addView(activityCycleGraphView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            activityCycleGraphView.invalidate();
        }
    }

    private void initDailyGoal() {
        if (mLLActivityCycle.getChildCount() <= 0 && getGroup().equals("daily")) {

            // Starts at position 0 with no maximum set; both are filled in when the daily target
            // arrives.
            dailyGoalProgressDiagram = new CustomProgressDiagram(getActivity(), null);
            mLLActivityCycle.setPadding(DAILY_GOAL_PROGRESS_VIEW_MARGIN, 0, DAILY_GOAL_PROGRESS_VIEW_MARGIN, 0);
            mLLActivityCycle.addView(dailyGoalProgressDiagram, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            dailyGoalProgressDiagram.setPosition(0);
        }
    }

    /**
     * Weekly returns exactly 7 points and all returns exactly 30; missing slots get (i*10, 0), and
     * extra points are dropped. For example, 5 weekly points gain (50,0) and (60,0), and 9 weekly
     * points keep only the first 7. The daily period returns the input unchanged.
     */
    private Point[] correctPointsCount(Point[] points) {
        Point[] correctPointArray = null;
        if (getGroup().equals("weekly")) {
            int maxDayCount = 7;
            correctPointArray = new Point[maxDayCount];

            for (int i = 0; i < maxDayCount; i++) {
                if (i < points.length) {
                    correctPointArray[i] = points[i];
                } else {
                    Point zeroPoint = new Point();
                    zeroPoint.set(i * 10, 0);
                    correctPointArray[i] = zeroPoint;
                }
            }
        } else if (getGroup().equals("all")) {
            int maxMonthDayCount = 30;
            correctPointArray = new Point[maxMonthDayCount];
            for (int i = 0; i < maxMonthDayCount; i++) {
                if (i < points.length) {
                    correctPointArray[i] = points[i];
                } else {
                    Point zeroPoint = new Point();
                    zeroPoint.set(i * 10, 0);
                    correctPointArray[i] = zeroPoint;
                }
            }
        }
        return correctPointArray != null ? correctPointArray : points;
    }

    /**
     * The requests are asynchronous and each callback redraws on its own arrival, so there is no
     * fixed order of updates.
     */
    private void callApiMethods() {
        RestClientService.getMeasures(getGroup(), mCallbackMeasures);
        RestClientService.getCaloriesBalance(getGroup(), mCaloriesDailyCallback);
        if (getGroup().equals("daily")) {
            RestClientService.getUserSleepQuality(1, mCallbackSleepQuality);
            RestClientService.getDailyTarget(mGetDailyTargetCallback);
        } else {
            // Only "weekly" maps to 7, so "all" and anything else request 30 days of activity.
            int daysCount = getGroup().equals("weekly") ? 7 : 30;
            RestClientService.getUserActivity(daysCount, mCallbackUserActivity);
        }
        int daysCount = 1;
        if (getGroup().equals("daily")) {
            daysCount = 1;
        } else if (getGroup().equals("weekly")) {
            daysCount = 7;
        } else {
            daysCount = 30;
        }
        // In daily mode a sleep request has already been sent above; whichever response arrives
        // first builds the sleep graph, because initSleepCycle adds a view only to an empty
        // container.
        RestClientService.getUserSleepQuality(daysCount, mCallbackSleepQuality);
    }


    /**
     * Any index other than 0, 1 or 2 falls back to daily, so it behaves as daily everywhere
     * getGroup is checked.
     */
    private String getGroup() {
        String result = "";
        switch (mPeriod) {
            case 0:
                result = "daily";
                break;
            case 1:
                result = "weekly";
                break;
            case 2:
                result = "all";
                break;
            default:
                result = "daily";
                break;
        }
        return result;
    }

    private void updateMeasuresUI() {
        String caloriesTotalText = String.valueOf(mCalorieConsumed) + " / " + String.valueOf(mCalories) + " Kcal";
        Spannable wordtoSpan = new SpannableString(caloriesTotalText);
        // For "120 / 450 Kcal" the slash is at 4 and the last space at 9, so the red span 5..9
        // covers " 450", the burned value.
        int start = caloriesTotalText.lastIndexOf("/");
        int end = caloriesTotalText.lastIndexOf(" ");
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtCountCaloriesValue.setText(wordtoSpan);
        mTxtStepsValue.setText(
                String.valueOf(
                        mSteps + " " + getString(R.string.step_count_n) +
                                " / " +
                                RoundUtils.roundToDecimals((float) mDistance / 1000) + " " + "Km"));
        if (getGroup().equals("daily")) {
            String goalValue = "N/A";
            // Guarding on a positive target also avoids division by zero; current 6500 and target
            // 10000 give "65%".
            if (mDailyGoalTargetValue > 0) {
                dailyGoalProgressDiagram.setMaxValue(mDailyGoalTargetValue);
                dailyGoalProgressDiagram.setPosition(mDailyGoalCurrentValue);
                goalValue = Math.round(((float) mDailyGoalCurrentValue / mDailyGoalTargetValue) * 100) + "%";
            }
            mDailyGoalValueText.setText(goalValue);
        }
    }

    private void initSleepCycle(PointF[] _data) {
        // The graph is built only for the first sleep response; later responses leave it
        // unchanged.
        if (mLLSleepCycle.getChildCount() <= 0) {
            FullBarGraphView sleepCycleGraphView = new FullBarGraphView(mCallingActivity);
            mLLSleepCycle.addView(sleepCycleGraphView);

            // The day count matches what callApiMethods requested for each group.
            int maximumDayCount = (getGroup().equals("daily")) ? 1 : (getGroup().equals("weekly")) ? 7 : 30;
            sleepCycleGraphView.setData(_data, maximumDayCount);
        }
    }

    private PointF[] getSleepData(JsonArray _jsonArray) {
        // Each x is the array index and each y is the element's value; an empty array gives an
        // empty dataset, and a non-numeric element throws at getAsFloat.
        PointF[] dataSet = new PointF[_jsonArray.size()];

        for (int i = 0; i < _jsonArray.size(); i++) {
            dataSet[i] = new PointF(i, _jsonArray.get(i).getAsFloat());
        }
        return dataSet;
    }

    @Override
    public void update(Object _data) {
        // The base class still handles String data for pairing before bracelet data is checked
        // here.
        super.update(_data);
        // Runs only in the daily period and only once findUI has bound both text views.
        if (_data instanceof BraceletInfoModel && mPeriod == 0 && mTxtCountCaloriesValue != null && mTxtStepsValue != null) {
            // Combines the server's consumed calories with the bracelet's burned calories, colored
            // with the same span rule as updateMeasuresUI.
            String caloriesTotalText = String.valueOf(mCalorieConsumed) + " / " + RoundUtils.roundToDecimals(((BraceletInfoModel) _data).getCalories()) + " Kcal";
            final Spannable wordtoSpan = new SpannableString(caloriesTotalText);
            int start = caloriesTotalText.lastIndexOf("/");
            int end = caloriesTotalText.lastIndexOf(" ");
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), start + 1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTxtCountCaloriesValue.setText(wordtoSpan);
            int distance = ((BraceletInfoModel) _data).getDistance();
            mTxtStepsValue.setText(
                    String.valueOf(
                            ((BraceletInfoModel) _data).getSteps() + " " + getString(R.string.step_count_n) +
                                    " / " +
                                    String.valueOf((distance > 1000) ? (Object) RoundUtils.roundToDecimals((float) distance / 1000) : (Object) distance) +
                                    ((distance > 1000) ? "  Km" : " M")));
        }
    }


    // Repetitive work

    private Runnable mDailyInformationUpdater = new Runnable() {
        @Override
        public final void run() {
            Logger.Log("Updater", "Run updater statistics");
            callApiMethods();
            // Reposts itself every 5000 ms, so once started it repeats until removed from
            // mHandlerUpdater; because graphs are guarded by child counts, repeated runs refresh
            // only the text and the goal diagram.
            mHandlerUpdater.postDelayed(mDailyInformationUpdater, 5000);
        }
    };
}
