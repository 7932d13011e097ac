/*
 * Uploads the current user's pending local sport rows to the REST service one by one and deletes
 * each local row once the server accepts it or rejects it with 409 or 400. startSynchronization
 * loads the list through DBHelper and sends the first row; each response reaches the shared
 * callback, which calls handleSyncedElement to remove that row, move mSynchedItem on and send the
 * next, so the run is a chain of callbacks, not a loop. All state lives in one lazily built
 * singleton, and each run ends in resetData plus onSyncFinished or onSyncFailed on the listener.
 */
package com.ixravex.getfitplus.database;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.database.entity.LocalSportEntity;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.ISODateParser;
import com.ixravex.getfitplus.utils.Logger;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class DBSynchronizer {

    /**
     * True from startSynchronization until resetData runs at the end of a run.
     */
    private boolean mSyncState = false;

    /**
     * Replaced on every startSynchronization and may be null, so each use checks it.
     */
    private SynchronizerListener mListener;
    /**
     * Loaded at the start of a run and kept afterwards; the same list object is handed to
     * onSyncFinished.
     */
    private List<LocalSportEntity> mLocalSportEntityList;
    /**
     * Index of the row whose upload is in flight; the callback reads the row at this index, so it
     * may only change once that row's response is handled.
     */
    private int mSynchedItem = 0;

    /**
     * One callback serves every upload; with a single request in flight, mSynchedItem tells which
     * row a response belongs to.
     */
    private final RestClientService.Callback<JsonObject> mStoreDataCallback =  new RestClientService.Callback<JsonObject>() {

        @Override
        public void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);
            Logger.Log("Synchronization", "Element uploaded" + "\n" +
                    "FromTime = " + ISODateParser.parseLongDateToString(mLocalSportEntityList.get(mSynchedItem).getFromDate()) +
                    " ToTime = " + ISODateParser.parseLongDateToString(mLocalSportEntityList.get(mSynchedItem).getToDate()) +
                    " Calories = " + mLocalSportEntityList.get(mSynchedItem).getCalories()  +
                    " Steps = " + mLocalSportEntityList.get(mSynchedItem).getStepCount() +
                    " Distance = " + mLocalSportEntityList.get(mSynchedItem).getDistance() +
                    " SleepMode = " + mLocalSportEntityList.get(mSynchedItem).getSleepMode());
            // The status goes to the sync log only when the response carries a URL;
            // handleSyncedElement runs either way.
            if (response != null && response.getUrl() != null) {
                Logger.dbSynchronizeWriteLog(String.valueOf(response.getStatus()) + " != Element uploaded" + "\n" +
                        "FromTime = " + ISODateParser.parseLongDateToString(mLocalSportEntityList.get(mSynchedItem).getFromDate()) +
                        " ToTime = " + ISODateParser.parseLongDateToString(mLocalSportEntityList.get(mSynchedItem).getToDate()) +
                        " Calories = " + mLocalSportEntityList.get(mSynchedItem).getCalories()  +
                        " Steps = " + mLocalSportEntityList.get(mSynchedItem).getStepCount() +
                        " Distance = " + mLocalSportEntityList.get(mSynchedItem).getDistance() +
                        " SleepMode = " + mLocalSportEntityList.get(mSynchedItem).getSleepMode());
            }
            handleSyncedElement();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
            final String localSportEntityDescription =
                    "FromTime = " + ISODateParser.parseLongDateToString(mLocalSportEntityList.get(mSynchedItem).getFromDate()) +
                            " ToTime = " + ISODateParser.parseLongDateToString(mLocalSportEntityList.get(mSynchedItem).getToDate()) +
                            " Calories = " + mLocalSportEntityList.get(mSynchedItem).getCalories()  +
                            " Steps = " + mLocalSportEntityList.get(mSynchedItem).getStepCount() +
                            " Distance = " + mLocalSportEntityList.get(mSynchedItem).getDistance() +
                            " SleepMode = " + mLocalSportEntityList.get(mSynchedItem).getSleepMode();
            Logger.Log("Synchronization", "Element uploading FAILED" + "\n" +
                    localSportEntityDescription);
            // A 409 or 400 response counts as handled: the row is removed and the next one is
            // sent, so a rejected row does not block the rest. Any other status, or no response at
            // all, ends the run, keeps the row for a later sync and tells the listener.
            if (retrofitError.getResponse() != null) {
                final int code = retrofitError.getResponse().getStatus();
                switch (code) {
                    case HttpURLConnection.HTTP_CONFLICT: {
                        handleSyncedElement();
                        break;
                    }
                    case HttpURLConnection.HTTP_BAD_REQUEST: {
                        handleSyncedElement();
                        break;
                    }
                    default: {
                        resetData();
                        if (mListener != null) {
                            mListener.onSyncFailed();
                        }
                        break;
                    }
                }
                // Written after the switch, so the status is logged even after the listener has
                // already been told of the failure.
                Logger.dbSynchronizeWriteLog(String.valueOf(retrofitError.getResponse().getStatus()) + " != Element uploading FAILED" + "\n" +
                        localSportEntityDescription);
            } else {
                Logger.dbSynchronizeWriteLog("Element uploading FAILED" + "\n" +
                        localSportEntityDescription);
                resetData();
                if (mListener != null) {
                    mListener.onSyncFailed();
                }
            }
        }
    };

    /**
     * startSynchronization does not check this flag itself, so a caller that wants to avoid
     * overlapping runs has to.
     */
    public static boolean isSynchronizing() {
        return LazyHolder.INSTANCE.mSyncState;
    }

    /**
     * Sets the flag and listener, then takes one of three paths: no stored user row ends with
     * onSyncFinished(null), an empty pending list ends with that empty list, and otherwise the row
     * at mSynchedItem is sent; that index is 0 because resetData ran when the last run ended.
     */
    public static void startSynchronization(SynchronizerListener _listener) {
        LazyHolder.INSTANCE.mSyncState = true;
        LazyHolder.INSTANCE.mListener = _listener;
        if (!DBHelper.isUserExist(UserEntity.getUserEmail())) {
            LazyHolder.INSTANCE.resetData();
            if (LazyHolder.INSTANCE.mListener != null) {
                LazyHolder.INSTANCE.mListener.onSyncFinished(null);
            }
        } else {
            LazyHolder.INSTANCE.mLocalSportEntityList = DBHelper.getNonSyncedData(UserEntity.getUserEmail());
            if (LazyHolder.INSTANCE.mLocalSportEntityList.size() == 0) {
                LazyHolder.INSTANCE.resetData();
                if (LazyHolder.INSTANCE.mListener != null) {
                    LazyHolder.INSTANCE.mListener.onSyncFinished(LazyHolder.INSTANCE.mLocalSportEntityList);
                }
            } else {
                syncElement(LazyHolder.INSTANCE.mLocalSportEntityList.get(LazyHolder.INSTANCE.mSynchedItem));
            }
        }
    }

    /**
     * Formats the from and to times with ISODateParser and sends them with steps, distance,
     * calories and sleep mode; the result arrives later in mStoreDataCallback.
     */
    private static void syncElement(final LocalSportEntity _localSportEntity) {
        RestClientService.deviceStoreData(ISODateParser.parseLongDateToString(_localSportEntity.getFromDate()),
                ISODateParser.parseLongDateToString(_localSportEntity.getToDate()),
                _localSportEntity.getStepCount(),
                _localSportEntity.getDistance(),
                _localSportEntity.getCalories(),
                _localSportEntity.getSleepMode(),
                LazyHolder.INSTANCE.mStoreDataCallback);
    }

    /**
     * Clears only the flag and index; the list and listener stay as they are.
     */
    private void resetData() {
        mSyncState = false;
        mSynchedItem = 0;
    }

    /**
     * Runs for a success and for a 409 or 400 response. Example: with 3 rows, handling index 2
     * raises mSynchedItem to 3, 3 > 3 is false, so the run ends and the listener gets all 3
     * entries even though their rows are deleted.
     */
    private void handleSyncedElement() {
        final String localSportEntityDescription =
                "FromTime = " + ISODateParser.parseLongDateToString(mLocalSportEntityList.get(mSynchedItem).getFromDate()) +
                        " ToTime = " + ISODateParser.parseLongDateToString(mLocalSportEntityList.get(mSynchedItem).getToDate()) +
                        " Calories = " + mLocalSportEntityList.get(mSynchedItem).getCalories()  +
                        " Steps = " + mLocalSportEntityList.get(mSynchedItem).getStepCount() +
                        " Distance = " + mLocalSportEntityList.get(mSynchedItem).getDistance() +
                        " SleepMode = " + mLocalSportEntityList.get(mSynchedItem).getSleepMode();
        Logger.dbSynchronizeWriteLog("Removing element from DB with values: " + "\n" +
                localSportEntityDescription);
        // Removal must come before the increment, since it uses the current index.
        removeItemFromDb(mLocalSportEntityList.get(mSynchedItem));
        mSynchedItem++;
        if (mLocalSportEntityList.size() > mSynchedItem) {
            Logger.dbSynchronizeWriteLog("Start uploading next element...");
            syncElement(mLocalSportEntityList.get(mSynchedItem));
        } else {
            resetData();
            if (mListener != null) {
                mListener.onSyncFinished(mLocalSportEntityList);
            }
        }
    }

    /**
     * DBHelper prints any delete error itself, so the upload chain goes on even if the local row
     * stays.
     */
    private static void removeItemFromDb(LocalSportEntity _item) {
        DBHelper.removeLocalSportRow(_item);
    }

    /**
     * onSyncFinished gets null when the user has no stored row, and the list otherwise;
     * onSyncFailed means the current row and any after it stay in the database.
     */
    public interface SynchronizerListener {
        void onSyncFinished(List<LocalSportEntity> _items);
        void onSyncFailed();
    }

    /**
     * The JVM builds INSTANCE when LazyHolder is first used, and class initialization happens once
     * even with several threads.
     */
    private static class LazyHolder {
        private static final DBSynchronizer INSTANCE = new DBSynchronizer();
    }
}
