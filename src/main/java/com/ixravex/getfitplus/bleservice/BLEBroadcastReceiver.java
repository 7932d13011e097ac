/*
 * Receives broadcasts from the BLE service and dispatches each action to the activity given at
 * construction. It either calls that activity's service (disconnect, pairing, pedometer read) or
 * hands the activity an action string or a parsed model through update. Byte payloads arrive in
 * the EXTRA_CHARACTERISTIC extra and are wrapped in a throwaway BluetoothGattCharacteristic so the
 * model classes' parse methods can read them. Pairing state lives in CacheManager: a confirmed
 * code is stored there and is sent to the band again when pairing next starts while the user is
 * logged in. Every received action, known or not, is logged at the end.
 */
package com.ixravex.getfitplus.bleservice;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixravex.getfitplus.activities.BaseFragmentActivity;
import com.ixravex.getfitplus.bleservice.blemodel.AlarmInfoModel;
import com.ixravex.getfitplus.bleservice.blemodel.BraceletInfoModel;
import com.ixravex.getfitplus.bleservice.blemodel.LocalSportModel;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.utils.CacheManager;
import com.ixravex.getfitplus.utils.Logger;

/**
 * BroadCastReceiver for BLE Service. Receive variety actions from BLE service
 */
public final class BLEBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Log tag.
	 */
	private static final String TAG = BLEBroadcastReceiver.class.getSimpleName();
	
	/**
	 * Activity get broadcastreceiver.
	 */
	private BaseFragmentActivity mCurrentActivity;
	
	/**
	 * The activity must provide getService, initAlarmManager and update; every branch of onReceive
	 * goes through it.
	 */
	public BLEBroadcastReceiver(BaseFragmentActivity _activity) {
		this.mCurrentActivity = _activity;
	}

	/**
	 * On receive action from BLE service, call the suitable method on the current activity.
	 * Do nothing if unknow action.
	 */
	@Override
	public void onReceive(Context _context, Intent _intent) {
		String receivedAction = _intent.getAction();
		//Case disconnected, disconnect the service
		if (receivedAction.equals(BLEGattAttributes.ACTION_GATT_DISCONNECTED)) {
			mCurrentActivity.getService().disconnect();
		} else if(receivedAction.equals(BLEGattAttributes.ACTION_GATT_SERVICES_DISCOVERED)) {
			//Gatt services found, start pairing
			mCurrentActivity.getService().startPairing();
			//set alarmmanager
			mCurrentActivity.initAlarmManager();
		} else if(receivedAction.equals(BLEGattAttributes.ACTION_CORRECT_PAIR_CODE)) {
			byte[] pairCode = _intent.getByteArrayExtra(BLEGattAttributes.EXTRA_CHARACTERISTIC);
			// The bytes become a digit string, e.g. {1,2,3,4} becomes "1234", the form that
			// getPairCodeBytes reads back when the code is sent.
			CacheManager.storePairingCode(BLEGattAttributes.getPairCodeString(pairCode));
		
			mCurrentActivity.update(receivedAction);
		} else if(receivedAction.equals(BLEGattAttributes.ACTION_START_PAIRING)) {
			//Get pair code from local, send to band
			if(!TextUtils.isEmpty(CacheManager.getPairingCode())
					&& UserEntity.getLoginState()) {						
				// A code saved by an earlier ACTION_CORRECT_PAIR_CODE is sent straight to the
				// band; without one, or when logged out, the activity receives the action string
				// instead.
				mCurrentActivity.getService().sendPairCode(CacheManager.getPairingCode());
			} else {
				mCurrentActivity.update(receivedAction);
			}

		} else if(receivedAction.equals(BLEGattAttributes.ACTION_DEVICE_FOUND)) {
			String foundedDeviceAddress = _intent.getStringExtra(BLEGattAttributes.EXTRA_CHARACTERISTIC);
			// The address is only cached; no activity callback is made for this action.
			CacheManager.storeBraceletAddress(foundedDeviceAddress);
		} else if (receivedAction.equals(BLEGattAttributes.ACTION_PEDOMETER_INFO)) {
			LocalSportModel localSport = getLocalSportFromExtras(_intent.getByteArrayExtra(BLEGattAttributes.EXTRA_CHARACTERISTIC));
			Logger.bleServiceWriteLog("Pedomeder characteristic read : stepcount: " + localSport.getStepCount() + " sleepmode: " + localSport.getSleepMode());
			
			mCurrentActivity.update(localSport);
			
		} else if(receivedAction.equals(BLEGattAttributes.ALARM_GET_BRACELET_INFO_ACTION)) {
			// A pedometer read is requested only when the user is logged in and already connected
			// to the bracelet; otherwise this action does nothing beyond logging.
			if(isUserLoggedIn()) {
				if(UserEntity.isConnectedToBracelet()) {
					mCurrentActivity.getService().getPedometerInfo();
				}
			}
		} else if(receivedAction.equals(BLEGattAttributes.ACTION_READ_ALARM)) {
			AlarmInfoModel alarmInfo = getAlarmInfoFromExtras(_intent.getByteArrayExtra(BLEGattAttributes.EXTRA_CHARACTERISTIC));
			mCurrentActivity.update(alarmInfo);
			
		} else if(receivedAction.equals(BLEGattAttributes.ACTION_INCORRECT_PAIR_CODE)) {
			mCurrentActivity.update(receivedAction);
			
		} else if(receivedAction.equals(BLEGattAttributes.ALARM_SYNC_BRACELET_TO_PHONE_ACTION) || 
					receivedAction.equals(BLEGattAttributes.ALARM_SYNC_BRACELET_TO_PHONE_BTN_ACTION)) {
			// Sync actions reach the activity only while not connected to the bracelet; when
			// connected they are just logged.
			if(!UserEntity.isConnectedToBracelet()) {
				mCurrentActivity.update(receivedAction);
			}
		} else if(receivedAction.equals(BLEGattAttributes.ALARM_BRACELET_CONNECTION_TIMEOUT_ACTION)) {
			mCurrentActivity.update(receivedAction);
		} else if(receivedAction.equals(BLEGattAttributes.ACTION_BRACELET_DATA)) {
			BraceletInfoModel braceletData = getBraceletInfoExtra(_intent.getByteArrayExtra(BLEGattAttributes.EXTRA_CHARACTERISTIC));
			mCurrentActivity.update(braceletData);
		} else if(receivedAction.equals(BLEGattAttributes.ACTION_DATE_SYNCHRONIZED)){
		}
		
		//Log the received action
		Logger.LogI(TAG, receivedAction);

		Logger.bleServiceWriteLog(receivedAction);
	}
	
	/**
	 * Check if user is logged in
	 * @return is logged in
	 */
	private boolean isUserLoggedIn(){
		return UserEntity.getLoginState();
	}
	
	/**
	 * Get Alarm Info Model from Extras in the intent.
	 * @param _characteristicExtra byte array get from intent extras
	 * @return Alarm info model 
	 */
	private AlarmInfoModel getAlarmInfoFromExtras(byte[] _characteristicExtra) {
		
		// The UUID and the zero properties and permissions only give parse a characteristic that
		// holds the raw bytes; the three helpers differ only in which parse method they call.
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_USER, 0, 0);
		characteristic.setValue(_characteristicExtra);
		
		return AlarmInfoModel.parse(characteristic);
	}
	
	private LocalSportModel getLocalSportFromExtras(byte[] _characteristicExtra) {
		
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_USER, 0, 0);
		characteristic.setValue(_characteristicExtra);
		
		return LocalSportModel.parse(characteristic);
	}
	
	private BraceletInfoModel getBraceletInfoExtra(byte[] _characteristicExtra) {
		
		BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BLEGattAttributes.BAND_CHARACTERISTIC_USER, 0, 0);
		characteristic.setValue(_characteristicExtra);
		
		return BraceletInfoModel.parse(characteristic);
	}
}
