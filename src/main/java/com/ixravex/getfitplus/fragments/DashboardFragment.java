/*
 * Drives a dashboard screen that keeps fetching the user's level and title, category, best group
 * rank and latest news item from the REST service, and fills text views from the asynchronous
 * callbacks. onCreateView fetches once, then onResume schedules a Handler runnable that fetches
 * again every 5 seconds and reposts itself until onPause removes it. On first inflation the
 * fragment also does some one-time setup. It requests an external access token for providers other
 * than "GetFit". It registers for push notifications when no notification ID is stored. It starts
 * a bracelet search when the user logged in automatically. Push registration runs GCM and
 * NotificationHub registration in a background task, then asks the server for a notification ID,
 * stores it and registers it for push. Bracelet readings arrive through update, which writes the
 * steps and calories values.
 */
package com.ixravex.getfitplus.fragments;

import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.activities.GetFitActivity;
import com.ixravex.getfitplus.adapters.StatisticsPagerAdapter;
import com.ixravex.getfitplus.bleservice.blemodel.BraceletInfoModel;
import com.ixravex.getfitplus.customview.AeroTextView;
import com.ixravex.getfitplus.database.DBHelper;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.interfaces.IListParser;
import com.ixravex.getfitplus.models.NewsFeedModel;
import com.ixravex.getfitplus.models.SimpleGroupsModel;
import com.ixravex.getfitplus.notification.CustomNotificationHandler;
import com.ixravex.getfitplus.parser.ModelParser;
import com.ixravex.getfitplus.parser.NewsFeedParser;
import com.ixravex.getfitplus.parser.SimpleGroupParser;
import com.ixravex.getfitplus.restservice.GraphApiClient;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.BraceletConnection;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.RoundUtils;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class DashboardFragment extends SyncFragment implements View.OnClickListener {

    private RelativeLayout          mDailyDistanceContainer, mMyGroupRankContainer;
    private RelativeLayout          mRlMessageHeader, mRlMessage;
    private FrameLayout             mCurrentChallengesChildFragment;
    private TextView                mStepsCountValue , mGroupRankValue, mBurnedCaloriesValue, mCategoryValue;
    private AeroTextView mTvMessageShowText;
    private TextView mTxtPercentLevel,mTxtTitleLevel;
    private String mTitle;
    private double mLevel;

    private Handler                 mHandlerUpdater = new Handler();
    private GoogleCloudMessaging    gcm;
    private NotificationHub         hub;
    /**
     * SENDER_ID is read from resources in registrationHub. REGISTER_ID stays empty until the
     * background task's GCM registration succeeds, and callServerNotification sends whatever value
     * it holds at that moment.
     */
    private String                  SENDER_ID;
    private String                  REGISTER_ID = "";

    /**
     * Changes the screen only for a non-null response with status 200. It reads the numeric
     * "level" and string "title" fields before refreshing the two views.
     */
    private RestClientService.Callback<JsonObject> mCallbackHowAmIDoing = new RestClientService.Callback<JsonObject>() {
        @Override
        public final void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);

            if (null != response) {
                int statusCode = response.getStatus();
                if (statusCode == 200) {
                    mLevel = jsonObject.get("level").getAsDouble();
                    mTitle = jsonObject.get("title").getAsString();
                    updateHowAmIDoingUI();
                }
            }
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    private void updateHowAmIDoingUI() {
        // The level is truncated, not rounded, so a level of 72.9 shows as "72%".
        mTxtPercentLevel.setText(String.valueOf((int) mLevel) + "%");
        mTxtTitleLevel.setText(mTitle);
    }

    /**
     * Passes the provider token array to parseProviderInfo, which reads only the first entry.
     */
    private final RestClientService.Callback<JsonArray> mExternalTokenCallback = new RestClientService.Callback<JsonArray>() {

        @Override
        public void success(JsonArray jsonObject, Response response) {
            super.success(jsonObject, response);

            parseProviderInfo(jsonObject);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    /**
     * The group list goes through SimpleGroupParser, which reports to mGroupRankParser; the shown
     * rank is set in that listener's onFinishParser.
     */
    private final RestClientService.Callback<JsonArray> mMyGroupsCallback = new RestClientService.Callback<JsonArray>() {

        @Override
        public void success(JsonArray _jsonResponse, Response response) {
            super.success(_jsonResponse, response);
            ModelParser groupsParser = new SimpleGroupParser();
            groupsParser.initParser(_jsonResponse, mGroupRankParser);
            groupsParser.start();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    /**
     * An empty array shows "No news". Otherwise NewsFeedParser hands each item to mMessageParser,
     * which sets the message text.
     */
    private final RestClientService.Callback<JsonArray> mNewsFeedCallback = new RestClientService.Callback<JsonArray>() {

        @Override
        public void success(JsonArray _jsonResponse, Response response) {
            super.success(_jsonResponse, response);
            if(_jsonResponse.size()==0) {
                mTvMessageShowText.setText("No news");
            } else {
                ModelParser newsFeadParser = new NewsFeedParser();
                newsFeadParser.initParser(_jsonResponse, mMessageParser);
                newsFeadParser.start();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    /**
     * Stores the server's notification ID on UserEntity and persists it, so later onCreateView
     * calls see a non-empty ID and skip registrationHub. It then registers that ID together with
     * REGISTER_ID through pushCallback.
     */
    private final RestClientService.Callback<String> mNotificationIdCalback = new RestClientService.Callback<String>() {

        @Override
        public void success(String _notificationId, Response _response) {
            super.success(_notificationId, _response);
            UserEntity.setNotificationId(_notificationId);
            DBHelper.storeUserEntity(UserEntity.getInstance());
            RestClientService.pushRegister(_notificationId, REGISTER_ID, pushCallback);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    /**
     * Defers both outcomes to the base callback, so the result of push registration changes
     * nothing on screen.
     */
    private final RestClientService.Callback<JsonObject> pushCallback = new RestClientService.Callback<JsonObject>() {

        @Override
        public void success(JsonObject _jsonResponse, Response response) {
            super.success(_jsonResponse, response);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    /**
     * Each parsed element overwrites the message text, so when several items arrive the last one
     * stays visible.
     */
    private IListParser<NewsFeedModel>      mMessageParser = new IListParser<NewsFeedModel>() {

        @Override
        public final void onStartModelParser() {

        }

        @Override
        public final void onFinishParser(@SuppressWarnings("rawtypes") List resultList) {
        }

        @Override
        public final void elementParser(NewsFeedModel _modelParser) {
            mTvMessageShowText.setText(_modelParser.getText());
        }
    };

    private IListParser<SimpleGroupsModel> mGroupRankParser = new IListParser<SimpleGroupsModel>() {

        @Override
        public final void onStartModelParser() {
        }

        // Shows the best (lowest) rank among the user's groups, or 0 when there are none
        @Override
        public final void onFinishParser(@SuppressWarnings("rawtypes") List resultList) {
            // For ranks 4, 2 and 7 the loop lowers min from Integer.MAX_VALUE to 4 and then to 2,
            // and 2 is shown; elements that are not SimpleGroupsModel are skipped.
            int min = Integer.MAX_VALUE;

            if (resultList.size() == 0)
                min = 0;

            for (Object obj : resultList) {
                if (obj instanceof SimpleGroupsModel) {
                    if (min > ((SimpleGroupsModel) obj).getRank()) {
                        min = ((SimpleGroupsModel) obj).getRank();
                    }
                }
            }

            mGroupRankValue.setText(String.valueOf(min));
        }

        @Override
        public final void elementParser(SimpleGroupsModel _groupModel) {

        }

    };

    /**
     * Only a status 200 response sets the category view, using the response's "name" field.
     */
    private RestClientService.Callback<JsonObject> mCallbackUserCategory = new RestClientService.Callback<JsonObject>() {

        @Override
        public final void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);
            if (null != response) {
                int statusCode = response.getStatus();
                if (statusCode == 200) {
                    mCategoryValue.setText(jsonObject.get("name").getAsString());
                }
            }
        }

        @Override
        public final void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
        }
    };

    /**
     * Each run fetches all dashboard data, then reposts itself 5000 ms later on mHandlerUpdater.
     * Polling therefore continues until onPause removes the pending run.
     */
    private Runnable                    mDailyInformationUpdater = new Runnable() {

        @Override
        public final void run() {
            Logger.Log("Updater", "Run updater dashboard");
            callApiMethods();
            mHandlerUpdater.postDelayed(mDailyInformationUpdater, 5000);
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the reuse check, so the data is refreshed even when a previously inflated
        // view is returned.
        callApiMethods();

        // A reused view returns here, which skips inflation, listeners, the token request, push
        // registration and the bracelet search below.
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }

        Logger.screenWriteLog(DashboardFragment.class.getSimpleName());

        mInflatedView = inflater.inflate(R.layout.dashboard_screen, container, false);

        // inflateViews must run before setListener, which attaches listeners to the views it looks
        // up.
        inflateViews();

        setListener();

        // Only providers other than "GetFit" need an external token.
        if (!UserEntity.getProviderName().equals("GetFit")) {
            RestClientService.getExternalAccessToken(UserEntity.getProviderName(), mExternalTokenCallback);
        }

        // An empty stored notification ID means push registration has not completed yet.
        if (UserEntity.getNotificationId().equals("")) {
            registrationHub();
        }

        // The cast requires the hosting activity to be a GetFitActivity.
        if (!UserEntity.isConnectedToBracelet() && ((GetFitActivity) mCallingActivity).isAutoLogin()) {
            BraceletConnection.searchBracelet();
        }

        return mInflatedView;
    }

    /**
     * Starts polling, creating the handler if it is null. The first poll runs 5 s after resume,
     * since onCreateView already fetched once.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (mHandlerUpdater != null) {
            mHandlerUpdater.postDelayed(mDailyInformationUpdater, 5000);
        } else {
            mHandlerUpdater = new Handler();
            mHandlerUpdater.postDelayed(mDailyInformationUpdater, 5000);
        }
    }

    /**
     * Removes any pending updater run. onResume posts the next cycle.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (mHandlerUpdater != null) {
            mHandlerUpdater.removeCallbacks(mDailyInformationUpdater);
        }
    }

    /**
     * Fires independent requests whose callbacks may complete in any order. Bracelet daily data is
     * requested only while the activity has a service, and its readings come back through update.
     */
    private void callApiMethods() {
        RestClientService.getHowAmIDoing(mCallbackHowAmIDoing);
        RestClientService.getUserCategory(mCallbackUserCategory);
        RestClientService.getMyGroups(true, mMyGroupsCallback);

        if (mCallingActivity.getService() != null) {
            mCallingActivity.getService().getBraceletDailyInformation();
        }

        loadNewsFeed();
    }

    /**
     * An empty array only logs a message. Otherwise the token from the first element is stored
     * before the Graph API client is initialized with the activity.
     */
    private void parseProviderInfo(JsonArray _responseArray) {

        if (_responseArray.size() == 0) {
            Logger.Log(getResources().getString(R.string.cannot_access_token));
        } else {
            UserEntity.setExternalToken(_responseArray.get(0).getAsJsonObject().get("token").getAsString());
            GraphApiClient.initGraphApiService(mCallingActivity);
        }
    }

    private void loadNewsFeed() {
        RestClientService.getNewsFeed(0, 1, mNewsFeedCallback);
    }

    /**
     * Looks up every view the callbacks, listeners and update write to, so it needs mInflatedView
     * to be set first.
     */
    private void inflateViews() {
        mStepsCountValue = (TextView) mInflatedView.findViewById(R.id.txtCountStepsValue);
        mBurnedCaloriesValue = (TextView) mInflatedView.findViewById(R.id.txtBurnedCaloriesValue);
        mGroupRankValue = (TextView) mInflatedView.findViewById(R.id.txtGroupValue);
        mCategoryValue = (TextView) mInflatedView.findViewById(R.id.txtStatus);
        mRlMessageHeader = (RelativeLayout) mInflatedView.findViewById(R.id.rlMessageHeader);
        mRlMessage = (RelativeLayout) mInflatedView.findViewById(R.id.rlMessage);
        mTvMessageShowText = (AeroTextView) mInflatedView.findViewById(R.id.tvMessageShowText);

        mDailyDistanceContainer = (RelativeLayout) mInflatedView.findViewById(R.id.rlCountStepsHeader);
        mMyGroupRankContainer = (RelativeLayout) mInflatedView.findViewById(R.id.rlMyGroupHeader);

        mTxtPercentLevel = (TextView) mInflatedView.findViewById(R.id.txtPercentLevel);
        mTxtTitleLevel = (TextView) mInflatedView.findViewById(R.id.txtTitleLevel);

        // The child fragment is added only on first inflation, because a reused view returns
        // before inflateViews runs, and only when the child fragment manager has not restored one.
        CurrentCompetitionsPageFragment currentCompetitionsFragment = new CurrentCompetitionsPageFragment();

        if (getChildFragmentManager().findFragmentById(R.id.flCurrentChallengesChildFragment) == null)
            getChildFragmentManager().beginTransaction().add(R.id.flCurrentChallengesChildFragment, currentCompetitionsFragment).commit();
    }

    private void setListener() {
        mRlMessage.setOnClickListener(this);
        mRlMessageHeader.setOnClickListener(this);
        mDailyDistanceContainer.setOnClickListener(this);
        mStepsCountValue.setOnClickListener(this);
        mBurnedCaloriesValue.setOnClickListener(this);
        mMyGroupRankContainer.setOnClickListener(this);
        mGroupRankValue.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {

        // The message views are matched by identity before the switch; their ids have no case
        // there, so each click opens exactly one screen.
        if (view == mRlMessageHeader || view == mRlMessage) {
            mCallingActivity.makeTransaction(new NewsFragment());
        }

        // Steps and calories both open the same statistics pager, and the group views open the
        // groups tabs.
        switch (view.getId()) {
            case R.id.rlCountStepsHeader:
            case R.id.txtCountStepsValue:
                mCallingActivity.makeTransaction(getStatisticsFragment());
                break;
            case R.id.txtBurnedCaloriesValue:
                mCallingActivity.makeTransaction(getStatisticsFragment());
                break;
            case R.id.rlMyGroupHeader:
            case R.id.txtGroupValue:
                mCallingActivity.makeTransaction(new GroupsTabFragment());
                break;
        }
    }

    /**
     * Builds a new pager fragment with a fresh StatisticsPagerAdapter on the activity's support
     * fragment manager for every click.
     */
    private BaseFragment getStatisticsFragment() {
        ViewPagerFragment statisticsFragment = new ViewPagerFragment();
        StatisticsPagerAdapter pagerAdapter = new StatisticsPagerAdapter(mCallingActivity.getSupportFragmentManager(), mCallingActivity);
        statisticsFragment.initPagerAdapter(pagerAdapter);
        return statisticsFragment;
    }
    /**
     * Sends REGISTER_ID to the server; the background task calls this only after GCM and hub
     * registration both succeeded.
     */
    public final void callServerNotification() {
        RestClientService.getNotificationID(REGISTER_ID, mNotificationIdCalback);
    }

    /**
     * Sets up the notification handler, then fills the gcm and hub fields before starting the
     * background task, because doInBackground uses both.
     */
    private void registrationHub() {

        SENDER_ID = getResources().getString(R.string.sender_id);

        NotificationsManager.handleNotifications(mCallingActivity, SENDER_ID, CustomNotificationHandler.class);
        gcm = GoogleCloudMessaging.getInstance(mCallingActivity);

        String connectionString = getResources().getString(R.string.conection_string);
        hub = new NotificationHub(getResources().getString(R.string.hub), connectionString, mCallingActivity);

        workAsyncTask();
    }

    /**
     * Starts the task and returns it. doInBackground returns null on success or the caught
     * exception, and onPostExecute runs on the UI thread.
     */
    private AsyncTask<Object, Object, Object> workAsyncTask()
    {
        return new AsyncTask<Object, Object, Object>()
        {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    String regid = gcm.register(SENDER_ID);
                    REGISTER_ID = regid;
                    hub.register(regid);
                } catch (Exception e) {
                    // A failure skips the server call, so no notification ID is stored and the next
                    // dashboard registers again.
                    return e;
                }
                return null;
            }

            protected void onPostExecute(Object result) {
                if (result == null) callServerNotification();
            }
        }.execute(null, null, null);
    }
    /**
     * Turns each array value into a point whose x is its index, so [7.5, 6] becomes (0, 7.5) and
     * (1, 6).
     */
    private PointF[] getSleepData(JsonArray _jsonArray)
    {
        PointF[] result = new PointF[_jsonArray.size()];
        for (int i = 0; i < _jsonArray.size(); i++)
        {
            result[i] = new PointF(i, _jsonArray.get(i).getAsFloat());
        }
        return result;
    }

    /**
     * Ignores values that are not BraceletInfoModel. It also does nothing before the views exist
     * (mStepsCountValue null) and for goal types other than "goal_type_steps".
     */
    @Override
    public void update(Object values) {
        super.update(values);
        if (values instanceof BraceletInfoModel)
            if (mStepsCountValue != null) {
                if (UserEntity.getGoalType().equals("goal_type_steps")) {
                    mStepsCountValue.setText(RoundUtils.roundToDecimals(((BraceletInfoModel) values).getSteps()));
                    mBurnedCaloriesValue.setText(RoundUtils.roundToDecimals(((BraceletInfoModel) values).getCalories()));
                }
            }
    }
}
