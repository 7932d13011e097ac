/*
 * Holds the constants shared between the BLE service and BLEBroadcastReceiver: GATT service and
 * characteristic UUIDs of the band, broadcast action names and the extra key, connection state
 * codes, and helpers that convert the pairing code between its stored string form and the bytes
 * sent to the band. The two helpers undo each other for four-digit codes.
 */
package com.ixravex.getfitplus.bleservice;

import android.util.Log;

import java.util.UUID;

public final class BLEGattAttributes {

	public static final byte OPERATION_READ = 0x00;
	public static final byte OPERATION_WRITE = 0x01;
	
	public static final int GENDER_MALE = 0x00;
	public static final int GENDER_FEMALE = 0x01;
	
	// BLE UUID
	public static String BRACELET_NAME = "Bracelet";
	
	/**
	 * UUIDs starting with f000ff are vendor-specific; those ending in 00805f9b34fb sit on the
	 * Bluetooth base UUID and carry standard 16-bit assigned numbers.
	 */
	public static final UUID BAND_SERVICE_MAIN = UUID
			.fromString("f000ff00-0451-4000-b000-000000000000");

	public static final UUID BAND_SERVICE_INFO = UUID
			.fromString("00001800-0000-1000-8000-00805f9b34fb");
	
	/**
	 * 0x180F is the standard Battery service, whose Battery Level characteristic is 0x2A19 below.
	 */
	public static final UUID BAND_SERVICE_BATTERY = UUID
			.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	
	public static final UUID BAND_SERVICE_PHONE_ALERT = UUID
			.fromString("f000ff10-0451-4000-b000-000000000000");

	
	public static final UUID BAND_CHARACTERISTIC_INFO = UUID
			.fromString("00002a00-0000-1000-8000-00805f9b34fb");

	public static final UUID BAND_CHARACTERISTIC_BATTERY = UUID
			.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	
	public static final UUID BAND_CHARACTERISTIC_ALARM = UUID
			.fromString("f000ff01-0451-4000-b000-000000000000");
	
	public static final UUID BAND_CHARACTERISTIC_USER = UUID
			.fromString("f000ff02-0451-4000-b000-000000000000");

	public static final UUID BAND_CHARACTERISTIC_SPORT = UUID
			.fromString("f000ff03-0451-4000-b000-000000000000");

	public static final UUID BAND_CHARACTERISTIC_LED = UUID
			.fromString("f000ff04-0451-4000-b000-000000000000");

	public static final UUID BAND_CHARACTERISTIC_DATE = UUID
			.fromString("f000ff05-0451-4000-b000-000000000000");

	public static final UUID BAND_CHARACTERISTIC_PAIR = UUID
			.fromString("f000ff06-0451-4000-b000-000000000000");

	public static final UUID BAND_CHARACTERISTIC_BRACELET = UUID
			.fromString("f000ff07-0451-4000-b000-000000000000");
		
	// Broadcast action
	public static final String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_INCORRECT_PAIR_CODE = "ACTION_INCORRECT_PAIR_CODE";
	public static final String ACTION_CORRECT_PAIR_CODE = "ACTION_CORRECT_PAIR_CODE";
	public static final String ACTION_START_PAIRING = "ACTION_START_PAIRING";
	public static final String ACTION_GATT_CONNECTION_STATE_ERROR = "ACTION_GATT_CONNECTION_STATE_ERROR";
	public static final String ACTION_GET_USER_CHARACTERISTIC = "ACTION_GET_USER_CHARACTERISTIC";
	public static final String ACTION_WRITE_USER_INFO = "ACTION_WRITE_USER_INFO";
	public static final String ACTION_ALARM_SET = "ACTION_ALARM_SET";
	public static final String ACTION_READ_ALARM = "ACTION_READ_ALARM";
	public static final String ACTION_SCANNING = "ACTION_SCANNING";
	public static final String ACTION_DEVICE_FOUND = "ACTION_DEVICE_FOUND";
	public static final String ACTION_BRACELET_DATA = "ACTION_BRACELET_DATA";
	public static final String ACTION_PEDOMETER_INFO = "ACTION_PEDOMETER_INFO";
	public static final String ACTION_DATE_SYNCHRONIZED = "ACTION_DATE_SYNCHRONIZED";
	public static final String ACTION_END_PAIRING = "ACTION_END_PAIRING";
	/**
	 * The alarm actions use a package-style prefix while the others are bare names;
	 * BLEBroadcastReceiver matches all of them by exact string equality, so sender and receiver
	 * must use these same values.
	 */
	public static final String ALARM_BRACELET_CONNECTION_TIMEOUT_ACTION = "com.health.getift.ALARM_BRACELET_CONNECTION_TIMEOUT_ACTION";
	public static final String ALARM_SYNC_BRACELET_TO_PHONE_ACTION = "com.health.getift.ALARM_SYNC_BRACELET_TO_PHONE_ACTION";
	public static final String ALARM_SYNC_BRACELET_TO_PHONE_BTN_ACTION = "com.health.getift.ALARM_SYNC_BRACELET_TO_PHONE_BTN_ACTION";
	public static final String ALARM_GET_BRACELET_INFO_ACTION = "com.health.getift.ALARM_GET_BRACELET_INFO_ACTION";
	public static final int ALARM_WAKE_UP_ICON = 1;
	public static final int ALARM_SLEEP_ICON = 2;
	
	
	// Broadcast extra
	public static final String EXTRA_CHARACTERISTIC = "EXTRA_CHARACTERISTIC";
	
	//Getfit Bluetooth state
	public static final int BLE_STATE_DISCONNECT = 0;
	/**
	 * Connection state codes run from 0 for disconnected up to 5 for error.
	 */
	public static final int BLE_STATE_FOUNDED = 1;
	public static final int BLE_STATE_SCANNING = 2;
	public static final int BLE_STATE_CONNECTED = 3;
	public static final int BLE_STATE_SERVICES_DISCOVERED = 4;
	public static final int BLE_STATE_ERROR = 5;
	
	/**
	 * Turns the first four characters into four bytes by subtracting 48, the char code of '0',
	 * from each; e.g. "1234" gives {1,2,3,4}. Characters after the fourth are ignored, and a
	 * string shorter than four throws StringIndexOutOfBoundsException.
	 */
	public static byte[] getPairCodeBytes(String _code) {
		Log.i("PairCode", _code);
		byte[] result = new byte[4];
		for (int i = 0; i < result.length; i++) {
			result[i] =  (byte) (_code.charAt(i) - 48);
		}
		return result;
	}
	
	/**
	 * Appends each byte as a signed decimal with no separator, so {1,2,3,4} gives "1234"; the
	 * round trip through getPairCodeBytes holds only when every byte is between 0 and 9.
	 */
	public static String getPairCodeString(byte[] _code) {
		StringBuilder sb = new StringBuilder();
		for (byte _byte : _code) {
			sb.append(_byte);
		}
		return sb.toString();
	}
}
