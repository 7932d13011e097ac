/*
 * Runs the Bluetooth LE link to a wrist band as a bound service: a client binds, takes the service
 * from LocalBinder, calls initialize with its GetFitActivity, then startScanning. The scan
 * callback picks the first device whose name contains the bracelet name, stops scanning and
 * connects. The GATT callback then discovers services and caches the main service's
 * characteristics. Public band methods write byte layouts into those cached characteristics or
 * read them, and every outcome comes back as a package-local broadcast. mBluetoothState,
 * mBluetoothGatt and mCharacterics are shared between these callbacks and the public methods, and
 * all band operations are refused until services are discovered.
 */
package com.ixravex.getfitplus.bleservice;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.activities.GetFitActivity;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public final class BLEService extends Service
{

	private static final String TAG = BLEService.class.getSimpleName();
	/**
	 * Set by initialize; GATT work and UI calls are posted through it, so it must be set before
	 * scanning, which calls it without a null check.
	 */
	private GetFitActivity mCallingActivity;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Three states matter to getCharacteristic: null after disconnect, an empty list after
	 * initialize, and the main service's characteristics after discovery.
	 */
	private List<BluetoothGattCharacteristic> mCharacterics;
	private final IBinder mBinder = new LocalBinder();
	/**
	 * Taken from the scanned device name and later compared against the 4-byte value echoed back
	 * from a pair-code write.
	 */
	private String mPairCode;

	// Current connection state: 0 disconnected, 1 device found, 2 scanning,
	// 3 connected, 4 services discovered, 5 error
	private volatile int mBluetoothState;

	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}

	/**
	 * Unbinding drops the GATT connection, so a client that unbinds must initialize and scan
	 * again.
	 */
	@Override
	public boolean onUnbind(Intent intent)
	{
		disconnect();

		return super.onUnbind(intent);
	}

	public BLEService()
	{
	}

	/**
	 * Hands bound clients this service instance directly, so calls run in the client's process and
	 * thread.
	 */
	public class LocalBinder extends Binder
	{
		public BLEService getService()
		{
			return BLEService.this;
		}
	}

	/**
	 * Must return true before startScanning is used, because the scan methods use
	 * mBluetoothAdapter without checking it; a false return leaves the state at error.
	 */
	public boolean initialize(GetFitActivity context)
	{
		mCallingActivity = context;

		mCharacterics = new ArrayList<BluetoothGattCharacteristic>();

		// The manager is fetched once and kept across repeated initialize calls, while the adapter
		// is re-read each time.
		if (mBluetoothManager == null)
		{
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null)
			{
				mBluetoothState = BLEGattAttributes.BLE_STATE_ERROR;
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null)
		{
			mBluetoothState = BLEGattAttributes.BLE_STATE_ERROR;
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;

		} else
			mBluetoothState = BLEGattAttributes.BLE_STATE_DISCONNECT;

		return true;
	}

	/**
	 * Stopping first ends any scan already running with the same callback before a new one is
	 * registered.
	 */
	public void startScanning()
	{
		stopScanning();
		searchDevices();
	}

	private void searchDevices()
	{
		mBluetoothAdapter.startLeScan(mLeScanCallback);
		mBluetoothState = BLEGattAttributes.BLE_STATE_SCANNING;
		broadcastUpdate(BLEGattAttributes.ACTION_SCANNING);
	}

	/**
	 * Reads the volatile state written from scan and GATT callback threads, so callers see the
	 * latest value without locking.
	 */
	public int getBleState()
	{
		return mBluetoothState;
	}

	private synchronized void stopScanning()
	{
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
	}

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
	{

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
		{

			Logger.LogI(TAG, "onLeScan - device: " + device.getName() + " - rssi: " + rssi);

			// A device without a name is not the bracelet; the scan goes on.
			if (device.getName() == null)
			{
				return;
			}

			// For a matching name the text after the first '-' becomes the pair code, so a name
			// ending "-1234" gives "1234"; with no '-' indexOf returns -1 and the whole name is
			// kept.
			if (device.getName().contains(BLEGattAttributes.BRACELET_NAME))
			{
				// The pair code is the part of the device name after the first '-'
				mPairCode = device.getName().substring(device.getName().indexOf("-") + 1);

				stopScanning();
				mBluetoothState = BLEGattAttributes.BLE_STATE_FOUNDED;
				broadcastUpdate(BLEGattAttributes.ACTION_DEVICE_FOUND, device.getAddress());

				// The connect is posted to the activity's UI thread rather than run on the scan
				// callback thread.
				mCallingActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						connect(device.getAddress());
					}
				});
			}
		}
	};

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device. The
	 * connection result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 *
	 * @param address
	 *            The device address of the destination device.
	 */
	private void connect(String address)
	{
		// Nothing is done while the user entity says a bracelet is connected; that flag is set
		// only after service discovery and cleared on disconnect.
		if (UserEntity.isConnectedToBracelet())
			return;

		if (TextUtils.isEmpty(address))
			return;

		// An existing GATT object is reconnected in place; after disconnect it has been closed and
		// nulled, so this branch runs only while an object is still held, such as after a
		// connection error.
		if (mBluetoothGatt != null)
			mBluetoothGatt.connect();
		else
		{
			if (mBluetoothAdapter == null || address == null)
			{
				Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
				return;
			}

			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			if (device == null)
			{
				Log.w(TAG, "Device not found. Unable to connect");
				return;
			}

			// We want to directly connect to the device, so we are
			// setting the autoConnect parameter to false.
			mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		}
	}

	// Various callback methods defined by the BLE API.
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback()
	{

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
		{

			Logger.LogI(TAG, "onConnectionStateChange newState=" + newState + " status=" + status);

			// A link lost with an error status, such as a timeout, is closed as a normal
			// disconnection is, so a later search can connect again.
			if (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED)
			{
				// The first STATE_CONNECTED starts discovery; band operations stay blocked until
				// onServicesDiscovered moves the state on.
				if (newState == BluetoothProfile.STATE_CONNECTED)
				{

					// After successful connection the device still needs to
					// discover services
					mBluetoothState = BLEGattAttributes.BLE_STATE_CONNECTED;
					broadcastUpdate(BLEGattAttributes.ACTION_GATT_CONNECTED);
					discoverServices();
					Logger.LogI(TAG, "Connected to GATT server.");

				} else if (newState == BluetoothProfile.STATE_DISCONNECTED)
				{

					mBluetoothState = BLEGattAttributes.BLE_STATE_DISCONNECT;

					// Clearing the flag first lets connect run again on a later scan.
					UserEntity.setConnectedToBracelet(false);
					mCallingActivity.showRefreshButton();
					mCallingActivity.stopAlarmManager();

					broadcastUpdate(BLEGattAttributes.ACTION_GATT_DISCONNECTED);
					// Closes and nulls the GATT object, so the next connection builds a fresh one
					// through connectGatt.
					disconnect();
					Logger.LogI(TAG, "Disconnected from GATT server");
				}
			} else
			{
				// A failed status that is not a disconnect leaves mBluetoothGatt in place and only
				// marks the state as error.
				Logger.LogI(TAG, "ACTION_GATT_CONNECTION_STATE_ERROR");
				mBluetoothState = BLEGattAttributes.BLE_STATE_ERROR;
				broadcastUpdate(BLEGattAttributes.ACTION_GATT_CONNECTION_STATE_ERROR);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status)
		{
			if (status == BluetoothGatt.GATT_SUCCESS)
			{

				Logger.LogI(TAG, "onServicesDiscovered");

				mBluetoothState = BLEGattAttributes.BLE_STATE_SERVICES_DISCOVERED;

				// Get main service of the wrist band
				BluetoothGattService mainService = gatt.getService(BLEGattAttributes.BAND_SERVICE_MAIN);

				// get Characteristics of Main Service
				mCharacterics = mainService.getCharacteristics();

				// Hide refresh button
				mCallingActivity.hideRefreshButton();

				// From here connect refuses new attempts until a disconnect clears the flag.
				UserEntity.setConnectedToBracelet(true);

				// Broadcast for UI completely connected to bracelet
				broadcastUpdate(BLEGattAttributes.ACTION_GATT_SERVICES_DISCOVERED);
			} else
			{
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			if (status == BluetoothGatt.GATT_SUCCESS)
			{

				// Each known characteristic maps to its own broadcast action carrying the raw
				// bytes read; reads of other characteristics are dropped silently.
				if (BLEGattAttributes.BAND_CHARACTERISTIC_USER.equals(characteristic.getUuid()))
				{
					broadcastUpdate(BLEGattAttributes.ACTION_GET_USER_CHARACTERISTIC, characteristic);

				} else if (BLEGattAttributes.BAND_CHARACTERISTIC_SPORT.equals(characteristic.getUuid()))
				{
					broadcastUpdate(BLEGattAttributes.ACTION_PEDOMETER_INFO, characteristic);

				} else if (BLEGattAttributes.BAND_CHARACTERISTIC_ALARM.equals(characteristic.getUuid()))
				{
					broadcastUpdate(BLEGattAttributes.ACTION_READ_ALARM, characteristic);

				} else if (BLEGattAttributes.BAND_CHARACTERISTIC_BRACELET.equals(characteristic.getUuid()))
				{
					broadcastUpdate(BLEGattAttributes.ACTION_BRACELET_DATA, characteristic);
				}
			} else
			{
				// Only failed pedometer reads are logged; other failed reads produce no broadcast.
				if (BLEGattAttributes.BAND_CHARACTERISTIC_SPORT.equals(characteristic.getUuid()))
				{
					Logger.bleServiceWriteLog("Could not read pedometer measure info: STATUS: " + status);
				}
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
		{
			if (status == BluetoothGatt.GATT_SUCCESS)
			{
				// Write date to bracelet successfully
				if (BLEGattAttributes.BAND_CHARACTERISTIC_DATE.equals(characteristic.getUuid()))
				{
					broadcastUpdate(BLEGattAttributes.ACTION_DATE_SYNCHRONIZED);
				}

				else if (BLEGattAttributes.BAND_CHARACTERISTIC_USER.equals(characteristic.getUuid()))
				{
					broadcastUpdate(BLEGattAttributes.ACTION_WRITE_USER_INFO);
				}

				else if (BLEGattAttributes.BAND_CHARACTERISTIC_ALARM.equals(characteristic.getUuid()))
				{
					broadcastUpdate(BLEGattAttributes.ACTION_ALARM_SET);
				}
			}

			// The value checked here is the one this service set before writing, so the pairing
			// step is decided by what was sent.
			byte[] data = characteristic.getValue();

			// Handle writes to the pairing characteristic regardless of status
			if (BLEGattAttributes.BAND_CHARACTERISTIC_PAIR.equals(characteristic.getUuid()))
			{
				// One byte means a start or end flag from startPairing or endPairing; four bytes
				// means a pair code from sendPairCode; other lengths are ignored.
				switch (data.length)
				{
					case 1: // Start / end pairing flag
					{
						// Any single byte other than 0x01 counts as the end of pairing, so writing
						// 0x00 in endPairing ends up here and triggers syncTime.
						if (data[0] == 0x01)
							broadcastUpdate(BLEGattAttributes.ACTION_START_PAIRING);
						else
						{
							// End of pairing phase
							broadcastUpdate(BLEGattAttributes.ACTION_END_PAIRING);

							// Synchronize the band time right after pairing
							syncTime();
						}
					}
					break;

					case 4: // Pair code
					{
						// Check pairing code
						if (Arrays.equals(data, BLEGattAttributes.getPairCodeBytes(mPairCode)))
						{
							// Pairing code is correct, finish pairing
							broadcastUpdate(BLEGattAttributes.ACTION_CORRECT_PAIR_CODE, characteristic);
							// Writing 0x00 here produces another write callback with a one-byte
							// value, which chains into the end-of-pairing branch and the time
							// sync.
							endPairing();
						} else
						{
							// Pairing code is not correct
							broadcastUpdate(BLEGattAttributes.ACTION_INCORRECT_PAIR_CODE);
						}
					}
					break;

					default:
						break;
				}
			}
		}
	};

	public void disconnect()
	{
		if (mBluetoothAdapter == null || mBluetoothGatt == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}

		// Dropping the cached characteristics at once makes getCharacteristic return null, so band
		// calls fail fast even before the GATT close has run.
		mBluetoothState = BLEGattAttributes.BLE_STATE_DISCONNECT;

		// Clear Characteristic list
		mCharacterics = null;

		// Close the connection on the calling activity's UI thread
		if (mCallingActivity != null)
		{
			// The close runs later on the UI thread, so the null check inside guards against
			// another close having already cleared the field.
			mCallingActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mBluetoothGatt != null)
					{
						mBluetoothGatt.disconnect();
						mBluetoothGatt.close();
						mBluetoothGatt = null;
					}
				}
			});
		}
	}

	private void discoverServices()
	{
		Logger.LogI(TAG, "Attempting to start service discovery");

		if (mCallingActivity != null)
		{
			mCallingActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Discovery runs on the UI thread; with no calling activity it is never
					// started and the state stays connected.
					mBluetoothGatt.discoverServices();
				}
			});
		}
	}

	// ---------------- Wrist band related APIs ----------------------------- //
	public void startPairing()
	{
		// Only this method shows the user a message when no device is connected; the others
		// silently do nothing.
		if (mCharacterics == null)
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connected_device), Toast.LENGTH_SHORT).show();
		}

		else
		{
			// Get characteristic
			BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_PAIR);

			// Check valid characteristic before any operation
			if (characteristic != null)
			{
				// Writing 0x01 asks the band to start pairing; its write callback broadcasts
				// ACTION_START_PAIRING.
				byte[] data =
				{ 0x01 };

				// Write to bracelet device
				characteristic.setValue(data);
				executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_WRITE);
			}
		}
	}

	public void sendPairCode(String randomCode)
	{
		// Get characteristic
		BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_PAIR);

		// Check valid characteristic before any operation
		if (characteristic != null)
		{
			// The code is converted with the same helper used to check the echoed value, so a code
			// equal to mPairCode gives matching bytes.
			byte[] data = BLEGattAttributes.getPairCodeBytes(randomCode);

			// Write to bracelet device
			characteristic.setValue(data);
			executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_WRITE);
		}
	}

	private void endPairing()
	{
		// Get characteristic
		BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_PAIR);

		// Check valid characteristic before any operation
		if (characteristic != null)
		{
			byte[] data =
			{ 0x00 }; // 0x00 : End pairing

			// Write to bracelet device
			characteristic.setValue(data);
			executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_WRITE);
		}
	}

	/**
	 * Writes the current system time to the band
	 *
	 */
	protected void syncTime()
	{
		// The six bytes use local wall-clock time in the default time zone.
		Calendar currentDate = Calendar.getInstance();
		TimeZone timeZone = TimeZone.getDefault();
		currentDate.setTimeZone(timeZone);

		// Layout is year modulo 100, Calendar's zero-based month (January gives 0), day of month
		// minus one (the 1st gives 0), then hour 0-23, minute and second.
		byte[] data = new byte[]
		{ (byte) (currentDate.get(Calendar.YEAR) % 100), // Two-digit year
				(byte) currentDate.get(Calendar.MONTH), (byte) (currentDate.get(Calendar.DATE) - 1), // Zero-based day of month
				(byte) currentDate.get(Calendar.HOUR_OF_DAY), (byte) currentDate.get(Calendar.MINUTE), (byte) currentDate.get(Calendar.SECOND) };

		// Apply date & time to the wrist band
		BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_DATE);
		if (characteristic != null)
		{
			characteristic.setValue(data);
			executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_WRITE);
		}
	}

	public void getBraceletDailyInformation()
	{
		final BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_BRACELET);
		if (characteristic != null)
		{
			executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_READ);
		}
	}

	public void setAlarmValue(int sleepHour, int sleepMinute, int wakeUpHour, int wakeUpMinute, boolean onOff)
	{
		// Three 4-byte slots, each laid out as enable flag (0xFF on, 0x00 off), minute, hour and a
		// trailing type byte; the third slot reuses the sleep time.
		byte data[] = new byte[12];

		// Wake up
		data[0] = (byte) (onOff ? 0xFF : 0x00);
		data[1] = (byte) wakeUpMinute;
		data[2] = (byte) wakeUpHour;
		data[3] = (byte) 0x01;

		// Sleep
		data[4] = (byte) (onOff ? 0xFF : 0x00);
		data[5] = (byte) sleepMinute;
		data[6] = (byte) sleepHour;
		data[7] = (byte) 0x02;

		// 3rd alarm
		data[8] = (byte) (onOff ? 0xFF : 0x00);
		data[9] = (byte) sleepMinute;
		data[10] = (byte) sleepHour;
		data[11] = (byte) 0x00;

		BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_ALARM);
		if (characteristic != null)
		{
			characteristic.setValue(data);
			executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_WRITE);
		}
	}

	public void getAlarmValue()
	{
		BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_ALARM);
		// A null characteristic is accepted here because executeCharacteristicOperation drops it
		// with a log.
		executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_READ);
	}

	public void setUserInformation(int height, int weight, int sex, int age)
	{
		// Current pedometer goal for the day
		int goal = UserEntity.getGoal();

		// The goal is sent low byte first, so 10000 (0x2710) gives data[4]=0x10 and data[5]=0x27;
		// only the low 16 bits reach the band.
		byte[] data = new byte[6];
		// Each value is cut to one byte, so 180 is sent as 0xB4 and anything above 255 wraps.
		data[0] = (byte) height;
		data[1] = (byte) weight;
		data[2] = (byte) sex;
		data[3] = (byte) age;
		data[4] = (byte) (goal & 0x00FF);
		data[5] = (byte) (goal >>> 8);

		BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_USER);
		if (characteristic != null)
		{
			characteristic.setValue(data);
			executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_WRITE);
		}
	}

	public void getPedometerInfo()
	{
		Logger.bleServiceWriteLog("Attempt to read pedometer info characteristic...");

		BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_SPORT);
		executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_READ);
	}

	public void setTodaysGoal(int goal)
	{
		// Uses the same 6-byte layout as setUserInformation but takes the profile from UserEntity
		// and the goal from the argument, with gender sent as 1 or 0.
		byte[] data = new byte[6];

		// //////////////////////////////
		// Set user information here
		// /////////////////////////////
		data[0] = (byte) UserEntity.getHeight();
		data[1] = (byte) UserEntity.getWeight();
		data[2] = (byte) (UserEntity.getGender() ? 1 : 0);
		data[3] = (byte) UserEntity.getAge();

		data[4] = (byte) (goal & 0x00FF);
		data[5] = (byte) (goal >>> 8);

		BluetoothGattCharacteristic characteristic = getCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_USER);
		if (characteristic != null)
		{
			characteristic.setValue(data);
			executeCharacteristicOperation(characteristic, BLEGattAttributes.OPERATION_WRITE);
		}
	}

	// ----------------------------- Write/ Read Characteristic Functions ------------------ //

	private void executeCharacteristicOperation(BluetoothGattCharacteristic characteristic, int action)
	{
		// check if discovering services proceed before any operation
		if (mBluetoothState != BLEGattAttributes.BLE_STATE_SERVICES_DISCOVERED)
		{
			// All band reads and writes pass through here and are dropped unless services are
			// discovered, so calls made before discovery or after disconnect do nothing; results
			// arrive only through the GATT callbacks as broadcasts.
			Log.w(TAG, "BLE services are not discovered yet");
			return;
		}

		if (mBluetoothAdapter == null || mBluetoothGatt == null || characteristic == null)
		{
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}

		// Any action other than OPERATION_WRITE is treated as a read.
		if (action == BLEGattAttributes.OPERATION_WRITE) // WRITE
			mBluetoothGatt.writeCharacteristic(characteristic);
		else
			// READ
			mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Linear search of the cached list, returning the first match by UUID; it returns null when
	 * the list is null, empty, or has no match.
	 */
	protected BluetoothGattCharacteristic getCharacteristic(UUID uuid)
	{
		if (mCharacterics == null)
			return null;

		else if (!mCharacterics.iterator().hasNext())
		{
			Log.e(TAG, "getCharacteristic there is no any characteristic info loaded");
			return null;
		}

		else
		{
			for (BluetoothGattCharacteristic characteristic : mCharacterics)
			{
				if (characteristic.getUuid().equals(uuid))
					return characteristic;
			}

			return null;
		}
	}

	// -------------------------------- Send Broadcast ---------------------------------- //
	private void broadcastUpdate(String action)
	{
		Intent intent = new Intent(action);
		// Limiting the intent to this app's package keeps the broadcast inside the app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic)
	{
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		// The extra holds a byte array taken at broadcast time, so receivers get the value as it
		// was read.
		intent.putExtra(BLEGattAttributes.EXTRA_CHARACTERISTIC, characteristic.getValue());
		sendBroadcast(intent);
	}

	private void broadcastUpdate(String action, String address)
	{
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		// The device address uses the same extra key as characteristic values but as a String, so
		// receivers of ACTION_DEVICE_FOUND must read it as a String.
		intent.putExtra(BLEGattAttributes.EXTRA_CHARACTERISTIC, address);
		sendBroadcast(intent);
	}

}
