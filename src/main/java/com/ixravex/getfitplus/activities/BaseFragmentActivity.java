/*
 * Hosts the app's fragments and routes bracelet data. update stores a sport record from a
 * LocalSportModel in the database when it is newer than the user's last sync time and then asks
 * for the next pedometer reading; a model reporting no data starts a database synchronization
 * instead. Whatever update gets also goes to the shown SyncFragment, or a String goes to pairing
 * handling when no SyncFragment is shown. makeTransaction and backPressed keep mCurrentFragment in
 * step with the back stack by hand. They use each fragment's simple class name as both its tag and
 * its back stack name. A repeating alarm broadcast can be started and stopped, and
 * clearUserSessionInfo resets the login session.
 */
package com.ixravex.getfitplus.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.webkit.CookieManager;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.bleservice.BLEService;
import com.ixravex.getfitplus.bleservice.blemodel.LocalSportModel;
import com.ixravex.getfitplus.database.DBHelper;
import com.ixravex.getfitplus.database.DBSynchronizer;
import com.ixravex.getfitplus.database.entity.LocalSportEntity;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.fragments.BaseFragment;
import com.ixravex.getfitplus.fragments.DashboardFragment;
import com.ixravex.getfitplus.fragments.LoginFragment;
import com.ixravex.getfitplus.fragments.SyncFragment;
import com.ixravex.getfitplus.utils.BraceletConnection;
import com.ixravex.getfitplus.utils.CacheManager;
import com.ixravex.getfitplus.utils.ISODateParser;
import com.ixravex.getfitplus.utils.Logger;

import java.util.List;
import java.util.Locale;

/**
 * Base activity that handles bracelet data, synchronization scheduling and
 * fragment navigation.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Set by makeTransaction and by backPressed, not read from the FragmentManager, so it only
     * matches the shown fragment if all navigation goes through those two methods.
     */
    protected BaseFragment mCurrentFragment;

    /**
     * Returned by getService; callers null-check it before disconnecting.
     */
    protected BLEService mBluetoothLeService;

    /**
     * AlarmManager variable
     */
    private AlarmManager mAlarmManager;

    /**
     * PendingIntent variable
     */
    private PendingIntent mAlarmIntent;

    /**
     * initLocations runs after super.onCreate, so the cache is ready and the locale is applied
     * before any subclass builds its views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLocations();
    }

    /**
     * The bracelet connector is set up again on every resume, not only once at creation.
     */
    @Override
    protected void onResume() {
        super.onResume();

        /**
         * init ble-connector to communicate with bracelet
         */
        BraceletConnection.initBraceletConnector(this);
    }

    private void initLocations() {
        // initialization and set default locale
        CacheManager.initCacheManager(getApplicationContext());

        // Index 0 is applied at startup; the cache manager is initialized first.
        setLanguage(0);
    }

    /**
     * This method change the language of application
     *
     * @param _language
     *            index of the language
     */
    public final void setLanguage(int _language) {
        // Indexes 1 to 4 pick a language code, and index 0 and any other value fall back to the
        // same locale.
        final Locale locale;
        Configuration config = new Configuration();
        switch (_language) {
            case 0:
                locale = new Locale("");
                break;
            case 1:
                locale = new Locale("hu");
                break;
            case 2:
                locale = new Locale("pl");
                break;
            case 3:
                locale = new Locale("cs");
                break;
            case 4:
                locale = new Locale("sk");
                break;
            default:
                locale = new Locale("");
                break;
        }
        // Both the JVM default locale and the base context's resource configuration are changed so
        // formatting and resource lookup agree.
        Locale.setDefault(locale);
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Initialization of AlarmManager to set repeating scheduler
     */
    public void initAlarmManager() {

        // The manager and intent are kept in fields so stopAlarmManager can cancel the same
        // PendingIntent later.
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        final Intent intentOnAlarm = new Intent("com.health.getift.ALARM_GET_BRACELET_INFO_ACTION");
        mAlarmIntent = PendingIntent.getBroadcast(this, 0, intentOnAlarm, 0);

        // 300000 ms is a five-minute repeat interval, and the first broadcast fires right away
        // because the start time is the current elapsed realtime.
        long alarmTimeMillis = 300000L;
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), alarmTimeMillis, mAlarmIntent);
    }

    /**
     * Cancel AlarmManager scheduler
     */
    public void stopAlarmManager() {
        // Calling stop before init, or twice, does nothing because both fields are null then.
        if (mAlarmManager != null && mAlarmIntent != null) {
            mAlarmManager.cancel(mAlarmIntent);
        }
        mAlarmManager = null;
        mAlarmIntent = null;
    }

    /**
     * This method retrieve data from bracelet and collect this data to commit
     * to DB.
     *
     * @param _params
     * a LocalSportModel or String value
     */
    public void update(final Object _params) {
        // A LocalSportModel is stored first and then also forwarded to the SyncFragment if that
        // fragment is shown.
        if (_params instanceof LocalSportModel) {
            syncBraceletData((LocalSportModel) _params);
        }

        if (mCurrentFragment instanceof SyncFragment) {
            // If current fragment is SyncFragment, pass data to it.
            ((SyncFragment) mCurrentFragment).update(_params);
        } else if (_params instanceof String) {
            BraceletConnection.handlePairingProcess((String) _params);
        }
    }

    private void syncBraceletData(LocalSportModel _sportModel) {
        // A model without record data triggers a database synchronization; a model with data is
        // stored and the next pedometer reading is requested.
        boolean isEnableData = _sportModel.isEnableData();

        if (!isEnableData) {
            // If there is no record data commit to DB then start
            // synchronization.
            startSynchronization();
        } else {
            // A last sync time of 0 means none was set yet. Example: a record at 1,000,000 ms
            // gives a start of 700,000 ms, so the first stored entity covers 700,000 to 1,000,000
            // ms.
            if (UserEntity.getLastSyncTime() == 0) {
                Logger.dbSynchronizeWriteLog("Set initial synchronization time");
                // Init synchronization time five minutes before the record time.
                UserEntity.setLastSyncTime(_sportModel.getRecordDate().getTimeInMillis() - 300000L);
            }
            // Only store the record if it is newer than the last
            // synchronization time.
            if (UserEntity.getLastSyncTime() < _sportModel.getRecordDate().getTimeInMillis()) {
                // Create local entity sport data object to commit to DB.
                LocalSportEntity localSportEntity = new LocalSportEntity().setUserEntity(UserEntity.getInstance())
                        .setFromTime(UserEntity.getLastSyncTime())
                        .setToTime(_sportModel.getRecordDate().getTimeInMillis()).setSleepMode(_sportModel.getSleepMode())
                        .setStepCount(_sportModel.getStepCount()).setDistance(_sportModel.getDistance())
                        .setCalories(_sportModel.getCalories());

                //  Set new value of a last synchronization time as the end time of the record.
                UserEntity.setLastSyncTime(localSportEntity.getToDate());

                // Update last synchronization time in a UserEntity.
                DBHelper.storeUserEntity(UserEntity.getInstance());

                // Commit data to DB.
                DBHelper.storeLocalSportData(localSportEntity);

                String elementDescription = "FromTime = " + ISODateParser.parseLongDateToString(localSportEntity.getFromDate())
                        + " ToTime = " + ISODateParser.parseLongDateToString(localSportEntity.getToDate()) + " Calories = "
                        + localSportEntity.getCalories() + " Steps = " + localSportEntity.getStepCount() + " Distance = "
                        + localSportEntity.getDistance() + " SleepMode = " + localSportEntity.getSleepMode();

                Logger.dbSynchronizeWriteLog("Measures saved to DB with data: " + elementDescription);
            }

            // Retrieve pedometer information.
            getService().getPedometerInfo();
        }
    }

    /**
     * Starts the database synchronization and logs its result.
     */
    private void startSynchronization() {

        // The start message is logged only for a new run, but startSynchronization is called
        // either way.
        if (!DBSynchronizer.isSynchronizing()) {
            Logger.dbSynchronizeWriteLog("Synchronization has been started");
        }

        DBSynchronizer.startSynchronization(new DBSynchronizer.SynchronizerListener() {
            @Override
            public void onSyncFinished(List<LocalSportEntity> _syncedList) {
                // A null or empty result logs nothing, so only a run that synced entries is logged
                // as success.
                if (_syncedList != null && _syncedList.size() > 0) {
                    Logger.dbSynchronizeWriteLog("Synchronization succesfully finished");
                }
            }

            @Override
            public void onSyncFailed() {
                Logger.dbSynchronizeWriteLog("Synchronization Failed");
            }
        });
    }

    /**
     * This method retrieve instance of current service that work under this activity.
     *
     * @return current service of bracelet updates
     */
    public BLEService getService() {
        return mBluetoothLeService;
    }

    public void makeTransaction(BaseFragment _replacingFragment) {
        makeTransaction(_replacingFragment, false);
    }

    /**
     * Login and connection flags are changed before storeUserEntity so the saved user reflects the
     * logged-out state. The back stack is cleared so no screen from the old session stays
     * reachable.
     */
    protected void clearUserSessionInfo() {
        UserEntity.changeLoginState(false);
        UserEntity.setConnectedToBracelet(false);
        CacheManager.storeBraceletAddress("");

        BraceletConnection.stopPairingDialogShowing();

        clearBrowserCookie();

        if (getService() != null) {
            getService().disconnect();
        }

        DBHelper.storeUserEntity(UserEntity.getInstance());
        clearFragmentBackStack();

        CacheManager.storePairingCode("");
    }

    public void clearFragmentBackStack() {
        // popBackStackImmediate pops synchronously, so the entry count drops on each pass and the
        // loop ends.
        while (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            this.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private void clearBrowserCookie() {
        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.removeAllCookie();
        cookieManager.removeSessionCookie();
    }

    /**
     * Returns true when the press was handled here, either by finishing or by moving the task to
     * the background. Returns false when the caller should let the default pop happen.
     */
    protected boolean backPressed() {
        boolean isConsued = true;
        FragmentManager fm = getSupportFragmentManager();

        if (fm.getBackStackEntryCount() == 0) {
            finish();
        } else {
            // Back stack names equal the fragment tags set in makeTransaction, so the top entry's
            // name finds the fragment shown now.
            String lastFragmentTag =
                    fm.getBackStackEntryAt(fm.getBackStackEntryCount()
                            - 1).getName();
            Fragment currentFragment = fm
                    .findFragmentByTag(lastFragmentTag);

            // On the dashboard, or on a login screen that is not an external login, the app goes
            // to the background instead of popping that screen.
            if (currentFragment instanceof DashboardFragment
                    || (currentFragment instanceof LoginFragment && !((LoginFragment)currentFragment)
                        .isExternalLogin())
                    ) {
                moveTaskToBack(true);
            } else {
                isConsued = false;
                // mCurrentFragment is set ahead of time to the entry below the top, the one shown
                // after the caller pops. With a single entry it is left unchanged.
                if (fm.getBackStackEntryCount() > 1)
                    mCurrentFragment =
                        (BaseFragment) fm.findFragmentByTag(fm
                                .getBackStackEntryAt(
                                fm.getBackStackEntryCount() - 2)
                                        .getName());
            }

        }
        return isConsued;
    }

    public void makeTransaction(BaseFragment _replacingFragment,
            boolean _replaceAgain) {
        // A fragment of the same class as the current one is skipped unless _replaceAgain is true,
        // which stops duplicate screens from piling up on the back stack.
        if (_replaceAgain
                || mCurrentFragment == null
                || !_replacingFragment.getClass().equals(
                mCurrentFragment.getClass())) {
            // commitAllowingStateLoss lets the transaction run even after the activity state has
            // been saved, where commit would throw.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flFragmentContainer, _replacingFragment,
                            _replacingFragment.getClass().getSimpleName())
                    .addToBackStack(_replacingFragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
            mCurrentFragment = _replacingFragment;
        }
    }

}
