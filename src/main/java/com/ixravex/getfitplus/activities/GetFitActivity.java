/*
 * Hosts the app's fragment screens and ties them to the Bluetooth LE service and the network.
 * onCreate sets up the database helper, image loader and layout, checks BLE support and builds the
 * Bluetooth and WiFi prompts. Each onResume checks both adapters; once both are on, initBleService
 * binds BLEService, registers the broadcast receiver and, when no screen is shown yet, runs
 * autoLogin to pick the first fragment. A custom action bar gives menu, refresh, user manual and
 * home buttons, and the drop-down menu maps its row positions to fragments in the same order as
 * the static menu list.
 */
package com.ixravex.getfitplus.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.StatisticsPagerAdapter;
import com.ixravex.getfitplus.bleservice.BLEBroadcastReceiver;
import com.ixravex.getfitplus.bleservice.BLEService;
import com.ixravex.getfitplus.database.DBHelper;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.dialog.DropDownContentAdapter;
import com.ixravex.getfitplus.dialog.DropDownDialog;
import com.ixravex.getfitplus.dialog.MenuItem;
import com.ixravex.getfitplus.fragments.BaseFragment;
import com.ixravex.getfitplus.fragments.CaloriesWaterFragment;
import com.ixravex.getfitplus.fragments.CompetitionsFragment;
import com.ixravex.getfitplus.fragments.DashboardFragment;
import com.ixravex.getfitplus.fragments.GroupsTabFragment;
import com.ixravex.getfitplus.fragments.LoginFragment;
import com.ixravex.getfitplus.fragments.NewsFragment;
import com.ixravex.getfitplus.fragments.SettingsFragment;
import com.ixravex.getfitplus.fragments.SignUpScreen;
import com.ixravex.getfitplus.fragments.SleepTrackerFragment;
import com.ixravex.getfitplus.fragments.TodaysGoalFragment;
import com.ixravex.getfitplus.fragments.TrainerFragment;
import com.ixravex.getfitplus.fragments.ViewPagerFragment;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.BraceletConnection;
import com.ixravex.getfitplus.utils.ISODateParser;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.NetworkHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen state lives in the inherited mCurrentFragment, which the action bar listeners, onKeyDown
 * and initBleService all read to decide what is allowed.
 */
public final class GetFitActivity extends BaseFragmentActivity {

    static final String TAG = GetFitActivity.class.getSimpleName();

    /**
     * Request codes for the settings screens; onActivityResult matches both to re-run the adapter
     * checks when the user comes back.
     */
    private final int BLUETOOTH_INTENT_REQUEST = 0;
    private final int WIFI_INTENT_REQUEST = 1;

    /**
     * Built in onCreate only on BLE-capable devices; checkAdaptersState re-runs isBLEEnable before
     * showing them, so they are not shown when they were never built.
     */
    private AlertDialog mBluetoothDialogBuilder;
    private AlertDialog mWifiDialogBuilder;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;

    /**
     * Set after an automatic login; reset once read through isAutoLogin() or on logout.
     */
    private boolean mIsAutoLogin = false;

    private BLEBroadcastReceiver mGattActionReceiver;
    private ServiceConnection mServiceConnection;
    private DropDownDialog mMenuSelectorDialog;
    
    // Action Bar UI Elements
    private ImageView mButtonMenuImage;
    private RelativeLayout mLayoutButtonMenu;
    private ImageView mRefreshConnection;
    private TextView mUserManualIconTextView;
    private ImageView mGetFitHome;

    /**
     * Starts a new bracelet search, hiding the button first so it cannot be pressed again while
     * searching.
     */
    private final View.OnClickListener mRefreshConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No search before a user is in: while no screen is shown, on login or sign-up, or on
            // first-start settings.
            if (mCurrentFragment == null || mCurrentFragment instanceof LoginFragment || mCurrentFragment instanceof SignUpScreen
                    || (mCurrentFragment instanceof SettingsFragment && ((SettingsFragment)mCurrentFragment).isFirstStart)) return ;

            hideRefreshButton();
            BraceletConnection.searchBracelet();
        }
    };

    /**
     * Opens UserManualActivity on top of this activity.
     */
    private final View.OnClickListener mUserManualClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent userManualIntent = new Intent(GetFitActivity.this, UserManualActivity.class);
            startActivity(userManualIntent);
        }
    };

    /**
     * Goes back to the dashboard, with the same blocked screens as the refresh button except
     * sign-up, which is handled below.
     */
    private final View.OnClickListener mHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrentFragment == null || mCurrentFragment instanceof LoginFragment || (mCurrentFragment instanceof SettingsFragment && ((SettingsFragment)mCurrentFragment).isFirstStart)) return ;

            // From sign-up, home acts as back: a synthetic back key runs onKeyDown's handling,
            // then onBackPressed leaves the screen.
            if (mCurrentFragment instanceof SignUpScreen) {
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                onBackPressed();
            } else {
                makeTransaction(new DashboardFragment());
            }
        }
    };

    /**
     * Shows the drop-down menu, blocked on the same screens as the refresh button.
     */
    private View.OnClickListener mMenuBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrentFragment == null || mCurrentFragment instanceof LoginFragment || mCurrentFragment instanceof SignUpScreen
                    || (mCurrentFragment instanceof SettingsFragment && ((SettingsFragment)mCurrentFragment).isFirstStart)) return ;

            // The dialog is built lazily on first use and reused afterwards.
            if (mMenuSelectorDialog == null) initMenuSelectorDialog();
            mMenuSelectorDialog.show();
            // false switches the button to its pressed look while the menu is open; the dialog's
            // dismiss listener and item clicks restore it.
            onPressMenu(false);
        }
    };

    /**
     * Shared negative button of both prompts; it only closes the dialog, so the next onResume or
     * settings return asks again.
     */
    private final DialogInterface.OnClickListener mTurnOnCancel = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Positive button of the Bluetooth prompt: closes the WiFi dialog and opens Bluetooth settings
     * if the adapter is still off.
     */
    private final DialogInterface.OnClickListener mBluetoothTurnOn = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface _dialog, int which) {
            mWifiDialogBuilder.dismiss();
            launchBluetoothIntent();
        }
    };

    /**
     * Positive button of the WiFi prompt: closes the Bluetooth dialog and opens WiFi settings if
     * there is still no connection.
     */
    private final DialogInterface.OnClickListener mWifiTurnOn= new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface _dialog, int which) {
            mBluetoothDialogBuilder.dismiss();
            launchWifiIntent();
        }
    };

    /**
     * Turns a menu row into a fragment and shows it.
     */
    private final AdapterView.OnItemClickListener mMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int _position,
                                long id) {
            mMenuSelectorDialog.dismiss();
            BaseFragment fragment = null;
            // Positions follow the order of mMenuList, so adding or moving a menu entry needs the
            // same change here, e.g. row 6 is statistics and builds a pager fragment.
            switch (_position)
            {
            case 0: 
            	fragment = new DashboardFragment();
            	break;
            case 1:
               fragment = new CompetitionsFragment();
               break;
            case 2:
               fragment = new GroupsTabFragment();
               break;
            case 3:
                fragment = new TodaysGoalFragment();
                break;
            case 4:
            	fragment = new TrainerFragment();
            	break;
            case 5:
                fragment = new CaloriesWaterFragment();
                break;
            case 6:
                fragment = getStatisticsFragment();
                break;
            case 7:
                fragment = new SleepTrackerFragment();
                break;
            case 8: 
            	fragment = new SettingsFragment();
            	break;
            case 9:
                // Logout clears the session before the login screen is returned and shown.
                fragment = logoutUser();
                break;
            default:
                break;
            }
            // Restores the normal menu button look before switching screens.
            onPressMenu(true);
            makeTransaction(fragment);
        }
    };

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database helper is set up first, since autoLogin later reads the logged-in user
		// through it.
		DBHelper.initHelper(getApplicationContext());
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		setContentView(R.layout.get_fitt_main_screen);
		
		
		// Everything below needs the main layout's fragment container.
		if (findViewById(R.id.flFragmentContainer) != null)
		{
			// On recreation the fragment manager has restored the screen; pointing mCurrentFragment
			// at it keeps onResume() from starting a new login over it.
			if (savedInstanceState != null)
				mCurrentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.flFragmentContainer);
			
			// On a device without BLE the method returns here, so neither the prompts nor the
			// custom action bar are set up.
			if (!isBLEEnable()) return;
			
			mBluetoothDialogBuilder = initAlertBuilder("You have to turn on the bluetooth", mTurnOnCancel
					, mBluetoothTurnOn);
			mWifiDialogBuilder = initAlertBuilder("You have to turn on the WiFi", mTurnOnCancel
					, mWifiTurnOn);
		}

        // Wires the custom action bar views and their listeners.
        initMenu(); // initialize action bar
	}

    /**
     * Checking for login state.
     * If already logged local user with a valid token makes auto login procedure,
     * otherwise opens Log In screen.
     */
    private void autoLogin() {
        // Loads the user saved as logged in into the shared UserEntity state that the checks below
        // read.
        UserEntity.setUserEntity(DBHelper.getLoggedInUser());
        // Auto login needs both a saved login and a token at most 25 days old; otherwise the login
        // screen opens.
        if (UserEntity.getLoginState() && isValidDateToken())
        {
            setLanguage(UserEntity.getLanguage());
            mIsAutoLogin = true;

            // A launch carrying the "autologin" extra opens news instead of the dashboard.
            if (isLoginFromPush())
                makeTransaction(new NewsFragment());
            else
                makeTransaction(new DashboardFragment());
        }
        else
            setLoginFragment();
    }

    /**
     * Reads the boolean "autologin" extra of the launching intent, false when absent, and logs it.
     */
    private boolean isLoginFromPush() {
        boolean tmp = getIntent().getBooleanExtra("autologin", false);
        Logger.Log("IS AUTO LOGIN" + String.valueOf(tmp));
        return tmp;
    }

    /**
     * Token age in whole days, from today's date minus the stored token time in milliseconds.
     */
    private boolean isValidDateToken() {
        Date tmpDate = ISODateParser.getTodaysDate();
        long diff = tmpDate.getTime() - UserEntity.getDateToken();
        // Integer division truncates, so 25 days and 23 hours gives 25 and still counts as valid,
        // while 26 days gives 26 and fails.
        diff = diff / 1000 / 60 / 60 / 24;
        return (diff <= 25)?true:false;
    }

    /**
     * One-shot read: returns true only on the first call after an automatic login, then false
     * until the next one.
     */
    public boolean isAutoLogin(){
        if (mIsAutoLogin) {
            mIsAutoLogin = false;
            return true;
        }

        // Reached only when the flag is false, so this returns false.
        return mIsAutoLogin;
    }

    private final void initMenu() {
        // Configure the ActionBar
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // Apply custom layout to ActionBar
        LayoutInflater inflater = LayoutInflater.from(this);
        View customActionBar = inflater.inflate(R.layout.custom_action_bar, null);

        // Buttons
        mButtonMenuImage = (ImageView) customActionBar.findViewById(R.id.ivMenuButton);
        mLayoutButtonMenu = (RelativeLayout) customActionBar.findViewById(R.id.rlMenu);
        mRefreshConnection = (ImageView) customActionBar.findViewById(R.id.ivRefreshConnection);
        mUserManualIconTextView = (TextView) customActionBar.findViewById(R.id.txtUserManual);
        mGetFitHome = (ImageView) customActionBar.findViewById(R.id.ivGetFittLogoAB);

        // Add action listeners
        mRefreshConnection.setOnClickListener(mRefreshConnectionListener);
        mUserManualIconTextView.setOnClickListener(mUserManualClickListener);
        mLayoutButtonMenu.setOnClickListener(mMenuBtnClickListener);
        mGetFitHome.setOnClickListener(mHomeClickListener);

        // Set custom ActionBar
        actionBar.setCustomView(customActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Can be called from any thread, since the view change is posted to the UI thread.
     */
    public void showRefreshButton() {

        // The button is shown only while a user is logged in.
        if (UserEntity.getLoginState()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshConnection != null) {
                        mRefreshConnection.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Posts to the UI thread like showRefreshButton, but hides the button whether or not a user is
     * logged in.
     */
    public void hideRefreshButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRefreshConnection != null) {
                    mRefreshConnection.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Builds the menu from mMenuList, with mMenuItemClickListener for picks and
     * onPresMenuClickListener to restore the button when it is dismissed.
     */
    private void initMenuSelectorDialog()
    {
    	 mMenuSelectorDialog = new DropDownDialog.DropDownDialogBuilder(this)
         .setAdapter(new DropDownContentAdapter(this, mMenuList))
         .setOnItemClickListener(mMenuItemClickListener)
         .build();
    	 mMenuSelectorDialog.setDismiss(onPresMenuClickListener);
    	 mMenuSelectorDialog.setCanceledOnTouchOutside(true);
    	 
    	 DisplayMetrics displayMetrics = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
         // The menu is 90% of the screen width, e.g. 1080 px gives 1080 - 108 = 972 px, placed at
         // the left edge just under the action bar.
         final int width = displayMetrics.widthPixels - displayMetrics.widthPixels/10;
         mMenuSelectorDialog.initDialogLocation(0, getActionBar().getHeight(), width);
    }

    /**
     * Builds a prompt that cannot be dismissed with back, with Cancel and Turn on buttons.
     */
    private AlertDialog initAlertBuilder(String _alertTitle,
    		DialogInterface.OnClickListener _cancelListener, DialogInterface.OnClickListener _okListener) 
    {
    	return new AlertDialog.Builder(this)
					.setTitle(_alertTitle)
			        .setCancelable(false)
			        .setNegativeButton(getString(R.string.cancel), _cancelListener)
			        .setPositiveButton(getString(R.string.turn_on), _okListener)
			        .create();
    }
    
    /**
     * Depends on mBluetoothAdapter having been set by isBLEEnable.
     */
    private void launchBluetoothIntent()
    {
    	 if (!mBluetoothAdapter.isEnabled()) 
         {
             Intent intentBluetooth = new Intent("android.bluetooth.adapter.action.REQUEST_DISCOVERABLE");
             // The action set here replaces the one given to the constructor, so Bluetooth
             // settings are what opens.
             intentBluetooth.setAction("android.settings.BLUETOOTH_SETTINGS");
             // Started for a result so onActivityResult re-checks the adapters when the user
             // returns.
             startActivityForResult(intentBluetooth, BLUETOOTH_INTENT_REQUEST);
         }
    }
    
    private void launchWifiIntent()
    {
    	// Opens WiFi settings only while there is no network connection.
    	if (!NetworkHelper.isConnected(this)) 
    	{
    		Intent wifiIntent = new Intent("android.settings.WIFI_SETTINGS");
            startActivityForResult(wifiIntent, WIFI_INTENT_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks both adapters after either settings screen; another prompt shows if something
        // is still off.
        if (requestCode == BLUETOOTH_INTENT_REQUEST || requestCode == WIFI_INTENT_REQUEST)
        	checkAdaptersState();
    }

	/**
	 * True only when BLE is supported, the network is connected and Bluetooth is on; otherwise it
	 * shows the prompt for the first missing piece and returns false.
	 */
	private boolean checkAdaptersState() {
		// Also refreshes mBluetoothAdapter, which the branch below reads.
		if (isBLEEnable()) {
			if (!NetworkHelper.isConnected(this)) {
                mWifiDialogBuilder.show();
            } else if (!mBluetoothAdapter.isEnabled()) {
                UserEntity.setConnectedToBracelet(false);
				mBluetoothDialogBuilder.show();
            } else {
                return true;
            }
		}
        return false;
	}
    
    /**
     * Checks Bluetooth before the network, the reverse of checkAdaptersState, and only starts
     * services when both are on.
     */
    private void initBleService() {
    	if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothDialogBuilder.show();
        } else if (!NetworkHelper.isConnected(this)) {
            mWifiDialogBuilder.show();
        } else {
            initServices();

            // Only when no screen is shown yet, on first start; a recreated activity keeps its
            // restored fragment.
            if (mCurrentFragment == null) {
                autoLogin();
            }
        }
    }

    /**
     * The null check on mServiceConnection makes binding and receiver registration happen once per
     * activity instance; onDestroy clears it.
     */
    private void initServices() {
        if (mServiceConnection == null) {
            mServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder service) {
                    // Stores the bound service in the inherited field used elsewhere in the
                    // activity.
                    mBluetoothLeService = ((BLEService.LocalBinder) service).getService();
                    // The activity closes if the service cannot set up Bluetooth.
                    if (!mBluetoothLeService.initialize(GetFitActivity.this)) {
                        Log.i(TAG, "Unable to initialize Bluetooth");
                        finish();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    mBluetoothLeService = null;
                }
            };

            // The service is bound only on API 18 and up, the app's minimum SDK.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                Intent gattServiceIntent = new Intent(getApplicationContext(), BLEService.class);
                bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
            }
            // The receiver is given this activity so it can act on it when BLE and alarm
            // broadcasts arrive.
            mGattActionReceiver = new BLEBroadcastReceiver(this);
            RestClientService.initService(this);
            IntentFilter intentFilter = getFilters();
            // Registered with the actions from getFilters, and unregistered in onDestroy.
            registerReceiver(mGattActionReceiver, intentFilter);
        }
    }
    
    @Override
  	protected void onResume() {
          super.onResume();
          // A refresh button appears on each resume while no bracelet is connected, so the user
          // can start a search.
          if (!UserEntity.isConnectedToBracelet()) {
              showRefreshButton();
          }
          // Services and login start only after both adapters pass; otherwise a prompt is shown
          // and the next resume or settings return tries again.
          if (checkAdaptersState()) {
        	  initBleService();
          }
      }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and clears the field, so registrations do not pile up across
        // instances.
        if (mGattActionReceiver != null) {
            unregisterReceiver(mGattActionReceiver);
            mGattActionReceiver = null;
        }

        // mServiceConnection is set when the service is bound, whether or not it has connected
        // yet or has disconnected since.
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
            mServiceConnection = null;
        }

        // Stops the bracelet pairing dialog so it does not outlive the activity.
        BraceletConnection.stopPairingDialogShowing();
        super.onDestroy();
    }
    
    /**
     * The receiver only gets the broadcasts listed here, so a new action it must handle also has
     * to be added to this filter.
     */
    private IntentFilter getFilters() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("ACTION_CORRECT_PAIR_CODE");
        intentFilter.addAction("ACTION_INCORRECT_PAIR_CODE");
        intentFilter.addAction("ACTION_DATE_SYNCHRONIZED");
        intentFilter.addAction("ACTION_START_PAIRING");
        intentFilter.addAction("ACTION_BRACELET_DATA");
        intentFilter.addAction("ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("ACTION_ALARM_SET");
        intentFilter.addAction("ACTION_DEVICE_FOUND");
        intentFilter.addAction("ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("ACTION_PEDOMETER_INFO");
        intentFilter.addAction("ACTION_WRITE_USER_INFO");
        intentFilter.addAction("ACTION_END_PAIRING");
        intentFilter.addAction("ACTION_READ_ALARM");
        intentFilter.addAction("ACTION_SCANNING");
        intentFilter.addAction("ACTION_GATT_CONNECTED");
        intentFilter.addAction("ACTION_GATT_CONNECTION_STATE_ERROR");

        // Alarm actions used for bracelet info, syncing and connection timeouts.
        intentFilter.addAction("com.health.getift.ALARM_GET_BRACELET_INFO_ACTION");
        intentFilter.addAction("com.health.getift.ALARM_SYNC_BRACELET_TO_PHONE_ACTION");
        intentFilter.addAction("com.health.getift.ALARM_SYNC_BRACELET_TO_PHONE_BTN_ACTION");
        intentFilter.addAction("com.health.getift.ALARM_BRACELET_CONNECTION_TIMEOUT_ACTION");

        return intentFilter;
    }
    
    /**
     * Besides checking BLE support, this sets mBluetoothManager and mBluetoothAdapter, which the
     * Bluetooth checks and launchBluetoothIntent rely on.
     */
    private boolean isBLEEnable()
    {
    	if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) 
		{
            Toast.makeText(this, getResources().getString(R.string.not_support_ble), Toast.LENGTH_SHORT).show();   
            return false;
        }
		else
        {
			// Reached only when the device reports the BLE feature; a null adapter still counts as
			// unsupported.
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = mBluetoothManager.getAdapter();

            if (mBluetoothAdapter == null)
            {
            	Toast.makeText(this, getResources().getString(R.string.not_support_ble), Toast.LENGTH_SHORT).show();   
                return false;
            }
            else
            {
            	return true;
            }
      }
    }

    /**
     * Dismiss listener of the menu dialog; it restores the normal menu button look.
     */
    private final View.OnClickListener onPresMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onPressMenu(true);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDownHandled = false;
        // The inherited backPressed result comes first, but on the login screen the fragment's own
        // answer replaces it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyDownHandled = backPressed();
            // If neither handled the key, the default activity handling runs.
            if (mCurrentFragment instanceof LoginFragment)
                onKeyDownHandled = ((LoginFragment) mCurrentFragment).onKeyDown(keyCode);
            if (!onKeyDownHandled)
                onKeyDownHandled = super.onKeyDown(keyCode, event);
        } else {
            onKeyDownHandled = super.onKeyDown(keyCode, event);
        }

        return onKeyDownHandled;
    }

    /**
     * Shows a new login screen through the inherited transaction helper.
     */
    private void setLoginFragment() {
        LoginFragment loginFragment = new LoginFragment();
        makeTransaction(loginFragment, true);
    }

    /**
     * The pager adapter is attached before the fragment is returned, and it uses the support
     * fragment manager for its pages.
     */
    private BaseFragment getStatisticsFragment() {
       ViewPagerFragment statisticsFragment = new ViewPagerFragment();
       StatisticsPagerAdapter adapter = new StatisticsPagerAdapter(getSupportFragmentManager(), this);
       statisticsFragment.initPagerAdapter(adapter);
       return statisticsFragment;
    }

    /**
     * Clears the session, hides the refresh button and resets the one-shot auto-login flag, then
     * returns the login screen for the caller to show.
     */
    private BaseFragment logoutUser() {
        clearUserSessionInfo();
        hideRefreshButton();
        mIsAutoLogin = false;

        return new LoginFragment();
    }

    /**
     * Shared by all instances and filled once; its order is the same as the positions in
     * mMenuItemClickListener's switch.
     */
    private static List<MenuItem> mMenuList = new ArrayList<MenuItem>();
    static
    {
       mMenuList.add(new MenuItem(R.string.dashboard));
       mMenuList.add(new MenuItem(R.string.competitions));
       mMenuList.add(new MenuItem(R.string.groups));
       mMenuList.add(new MenuItem(R.string.daily_goal));
       mMenuList.add(new MenuItem(R.string.trainer));
       mMenuList.add(new MenuItem(R.string.calories_and_water));
       mMenuList.add(new MenuItem(R.string.statistics));
       mMenuList.add(new MenuItem(R.string.sleep_tracking));
       mMenuList.add(new MenuItem(R.string.setting));
       mMenuList.add(new MenuItem(R.string.logout));
    }

    /**
     * true sets the normal menu button look with a transparent background; false sets the pressed
     * image and the green background.
     */
    private void onPressMenu(boolean press) {
    	if (press)
    	{
            mButtonMenuImage.setImageResource(R.drawable.action_bar_options_menu_btn);
            mLayoutButtonMenu.setBackgroundColor(Color.TRANSPARENT);
    	}
    	else
    	{
            mButtonMenuImage.setImageResource(R.drawable.action_bar_options_menu_btn_pressed);
            mLayoutButtonMenu.setBackgroundColor(getResources().getColor(R.color.green_menu_button));
    	}
    }
}
