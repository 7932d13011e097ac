/*
 * Drives finding and pairing the bracelet from one activity. A single shared instance holds that
 * activity, a searching progress dialog, a pairing dialog and a Handler that runs two repeating
 * tasks. searchBracelet starts the tasks, which broadcast action intents. handlePairingProcess
 * takes those same action strings, plus the pairing-result actions, and starts scanning, shows or
 * dismisses the dialogs, or shows the activity's refresh button. initBraceletConnector must run
 * before any other static method, since they all dereference INSTANCE. stopPairingDialogShowing
 * cancels the tasks, so a later searchBracelet starts them afresh.
 */
package com.ixravex.getfitplus.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.activities.GetFitActivity;
import com.ixravex.getfitplus.bleservice.BLEGattAttributes;
import com.ixravex.getfitplus.database.DBHelper;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.dialog.PairingDialog;

public final class BraceletConnection
{
    /**
     * 30 000 ms is the period of the search task. Because that task checks whether the searching
     * dialog is still showing, it is also how long a search may run before it is reported as timed
     * out.
     */
    private static final int BRACELET_LOGIN_DELAY = 30 * 1000;
    /**
     * 20 000 ms between the scan requests of the button-action task; its first run also waits this
     * long.
     */
    private static final int BRACELET_RECONNECT_DELAY = 20 * 1000;

    /**
     * Created by initBraceletConnector and not cleared here, so all static methods share one set
     * of dialogs and one Handler.
     */
    private static BraceletConnection INSTANCE;

    /**
     * Replaced whenever initBraceletConnector gets a different context; every dialog, Toast and
     * broadcast here uses the activity held at that moment.
     */
    private GetFitActivity mCallingActivity;

    private ProgressDialog mSearchingBraceletProgress;

    /**
     * Null until searchBracelet and again after stopPairingDialogShowing; a null value tells
     * searchBracelet to create a new Handler and schedule the 20-second task.
     */
    private Handler mPairingDialogHandler;

    private Dialog mPairingDialog;

    /**
     * Re-posts itself every 20 s with no condition, so it keeps running until
     * stopPairingDialogShowing removes it. Each run asks for a scan by broadcasting the button
     * action while no bracelet is connected.
     */
    private final Runnable mPairingShowDialogRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if(!UserEntity.isConnectedToBracelet())
            {
                mCallingActivity.sendBroadcast(new Intent(BLEGattAttributes.ALARM_SYNC_BRACELET_TO_PHONE_BTN_ACTION));
            }
            mPairingDialogHandler.postDelayed(this, BRACELET_RECONNECT_DELAY);
        }
    };

    private final Runnable mPairingShowDialog = new Runnable()
    {
        @Override
        public void run()
        {
            // The first run is immediate, so the dialog is normally not showing yet. If the sync
            // broadcast below leads to the dialog being shown and it is still up on the run 30 s
            // later, the search is reported as timed out and this task stops re-posting.
            if(mSearchingBraceletProgress.isShowing())
            {
                mCallingActivity.sendBroadcast(new Intent(BLEGattAttributes.ALARM_BRACELET_CONNECTION_TIMEOUT_ACTION));
            }
            else if(!UserEntity.isConnectedToBracelet())
            {
                mCallingActivity.sendBroadcast(new Intent(BLEGattAttributes.ALARM_SYNC_BRACELET_TO_PHONE_ACTION));
                // The null check covers stopPairingDialogShowing having dropped the handler. Once
                // a bracelet is connected, neither branch re-posts, which ends the loop.
                if(mPairingDialogHandler != null)
                {
                    mPairingDialogHandler.postDelayed(this, BRACELET_LOGIN_DELAY);
                }
            }

        }
    };


    /**
     * The pairing dialog is non-cancelable, so this button is the path that closes it: the entered
     * code goes to the service, then the dialog is dismissed.
     */
    private final View.OnClickListener mPairingBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            INSTANCE.mCallingActivity.getService().sendPairCode(((PairingDialog)mPairingDialog).getPairCode());
            mPairingDialog.dismiss();
        }
    };

    /**
     * The instance is made once; a new activity (a recreated one) takes the place of the earlier
     * one and gets its own searching dialog. The context must be a GetFitActivity, or the cast
     * throws ClassCastException.
     */
    public static void initBraceletConnector(Context _context)
    {
        if(INSTANCE == null)
        {
            INSTANCE = new BraceletConnection();
        }
        if(INSTANCE.mCallingActivity != _context)
        {
            INSTANCE.mCallingActivity = (GetFitActivity) _context;
            INSTANCE.initSearchingDialog();
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so both tasks run on that thread. Later
     * calls reuse the existing handler and only post one more immediate run of the search task.
     */
    public static void searchBracelet()
    {
        if(INSTANCE.mPairingDialogHandler == null)
        {
            INSTANCE.mPairingDialogHandler = new Handler();
            INSTANCE.mPairingDialogHandler.postDelayed(INSTANCE.mPairingShowDialogRunnable, BRACELET_RECONNECT_DELAY);
        }
        INSTANCE.mPairingDialogHandler.post(INSTANCE.mPairingShowDialog);
    }

    /**
     * Non-cancelable and indeterminate, so it stays up until a pairing, correct-code or timeout
     * action dismisses it.
     */
    private void initSearchingDialog()
    {
        mSearchingBraceletProgress = new ProgressDialog(mCallingActivity);
        mSearchingBraceletProgress.setIndeterminate(true);
        mSearchingBraceletProgress.setCancelable(false);
        mSearchingBraceletProgress.setMessage(mCallingActivity.getString(R.string.device_search_text));
    }

    /**
     * Does nothing while the activity has no service. Of the two scan actions, only the sync
     * action raises the searching dialog, and not when the activity is finishing or the dialog is
     * already up.
     */
    public static void handlePairingProcess(String _broadcastAction)
    {
        if(INSTANCE.mCallingActivity.getService() != null)
        {
            if (_broadcastAction.equals(BLEGattAttributes.ALARM_SYNC_BRACELET_TO_PHONE_ACTION))
            {
                if(INSTANCE.mCallingActivity.getService() != null)
                {
                    // Scanning starts only when getBleState is none of BLE_STATE_FOUNDED,
                    // BLE_STATE_CONNECTED or BLE_STATE_SERVICES_DISCOVERED. For those three
                    // states the refresh button is shown instead.
                    if (INSTANCE.mCallingActivity.getService().getBleState() != BLEGattAttributes.BLE_STATE_FOUNDED &&
                            INSTANCE.mCallingActivity.getService().getBleState() != BLEGattAttributes.BLE_STATE_CONNECTED &&
                            INSTANCE.mCallingActivity.getService().getBleState() != BLEGattAttributes.BLE_STATE_SERVICES_DISCOVERED)
                    {
                        INSTANCE.mCallingActivity.getService().startScanning();
                        // show searching dialog
                        if (!INSTANCE.mSearchingBraceletProgress.isShowing() && !INSTANCE.mCallingActivity.isFinishing())
                        {
                            INSTANCE.mSearchingBraceletProgress.setMessage(INSTANCE.mCallingActivity.getString(R.string.device_search_text));
                            INSTANCE.mSearchingBraceletProgress.show();
                        }
                    }
                    else
                    {
                        INSTANCE.mCallingActivity.showRefreshButton();
                    }
                }
            }
            else if (_broadcastAction.equals(BLEGattAttributes.ALARM_SYNC_BRACELET_TO_PHONE_BTN_ACTION))
            {
                if (INSTANCE.mCallingActivity.getService().getBleState() != BLEGattAttributes.BLE_STATE_FOUNDED &&
                        INSTANCE.mCallingActivity.getService().getBleState() != BLEGattAttributes.BLE_STATE_CONNECTED &&
                        INSTANCE.mCallingActivity.getService().getBleState() != BLEGattAttributes.BLE_STATE_SERVICES_DISCOVERED)
                {
                    INSTANCE.mCallingActivity.getService().startScanning();
                }
                else
                {
                    INSTANCE.mCallingActivity.showRefreshButton();
                }
            }
            else if (_broadcastAction.equals(BLEGattAttributes.ACTION_START_PAIRING))
            {
                // Searching ends once pairing starts; any older pairing dialog is closed so that
                // only the new one is shown.
                INSTANCE.mSearchingBraceletProgress.dismiss();
                if (INSTANCE.mPairingDialog != null)
                    INSTANCE.mPairingDialog.dismiss();
                INSTANCE.showPairingDialog();
            }
            else if (_broadcastAction.equals(BLEGattAttributes.ACTION_CORRECT_PAIR_CODE))
            {
                INSTANCE.mSearchingBraceletProgress.dismiss();
            }
            else if (_broadcastAction.equals(BLEGattAttributes.ACTION_INCORRECT_PAIR_CODE))
            {
                // A wrong code unpairs fully: the connected flag is cleared and saved with the
                // user entity, the link is dropped, and the stored pairing code is set to the
                // empty string.
                UserEntity.setConnectedToBracelet(false);
                if (INSTANCE.mCallingActivity.getService() != null)
                {
                    INSTANCE.mCallingActivity.getService().disconnect();
                }

                DBHelper.storeUserEntity(UserEntity.getInstance());
                CacheManager.storePairingCode("");

                Toast.makeText(INSTANCE.mCallingActivity, INSTANCE.mCallingActivity.getString(R.string.error_pair),
                        Toast.LENGTH_SHORT).show();
            }
            else if (_broadcastAction.equals(BLEGattAttributes.ALARM_BRACELET_CONNECTION_TIMEOUT_ACTION))
            {
                // end searching
                INSTANCE.mSearchingBraceletProgress.dismiss();
                INSTANCE.mCallingActivity.showRefreshButton();
            }
        }
    }

    private void showPairingDialog()
    {
        mPairingDialog = new PairingDialog(mCallingActivity);
        ((PairingDialog) mPairingDialog).setPairingClickListener(mPairingBtnClickListener);
        mPairingDialog.setCancelable(false);
        mPairingDialog.show();
    }

    /**
     * Removes both pending tasks and drops the handler. The next searchBracelet then builds a new
     * handler and waits 20 s again before the first button-action scan.
     */
    public static void stopPairingDialogShowing()
    {
        if(INSTANCE.mPairingDialogHandler != null)
        {
            INSTANCE.mPairingDialogHandler.removeCallbacks(INSTANCE.mPairingShowDialogRunnable);
            INSTANCE.mPairingDialogHandler.removeCallbacks(INSTANCE.mPairingShowDialog);
        }
        INSTANCE.mPairingDialogHandler = null;
    }
}
