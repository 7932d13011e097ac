/*
 * Decodes the alarm characteristic's raw bytes into a wake-up time, a sleep time and one on/off
 * flag. parse is the only code that fills the fields, and the getters return what it stored. Hours
 * and minutes are read as unsigned bytes and are not range-checked, so whatever the device sends
 * passes through unchanged.
 */
package com.ixravex.getfitplus.bleservice.blemodel;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Alarm settings read from the alarm characteristic, in the 12-byte layout that
 * BLEService.setAlarmValue writes:
 * <pre>
 * 0: wake-up alarm on/off (0xFF on, 0x00 off)
 * 1: wake-up minute
 * 2: wake-up hour
 * 3: 0x01 (wake-up alarm id)
 * 4: sleep alarm on/off (0xFF on, 0x00 off)
 * 5: sleep minute
 * 6: sleep hour
 * 7: 0x02 (sleep alarm id)
 * 8: 3rd alarm on/off (0xFF on, 0x00 off)
 * 9: sleep minute again
 * 10: sleep hour again
 * 11: 0x00
 * </pre>
 * Bytes 3, 7 and 8-11 are not read.
 */
public final class AlarmInfoModel {

	/**
	 * Set only by parse. Holds 0-255, because each value is one unsigned byte.
	 */
	private int mWakeUpTimeHours;
	private int mWakeUpTimeMinutes;
	private int mSleepTimeHours;
	private int mSleepTimeMinutes;
	private boolean mTurnedOn;

	/**
	 * Reads the characteristic value. Needs at least 7 bytes. The on/off state is taken from the
	 * wake-up alarm: any non-zero byte 0 means on.
	 */
	public static AlarmInfoModel parse(BluetoothGattCharacteristic _characteristic) {
		byte[] data = _characteristic.getValue();
		AlarmInfoModel model = new AlarmInfoModel();
		// Only byte 0 decides the flag, so byte 4, the sleep alarm's own switch, never affects
		// isTurnedOn. Both 0xFF and 0x01 read as on.
		model.mTurnedOn = data[0] != 0;
		// Masking with 0xFF keeps the byte unsigned: a raw 0xFF is -1 as a Java byte but becomes
		// 255 here.
		model.mWakeUpTimeMinutes = data[1] & 0xFF;
		model.mWakeUpTimeHours = data[2] & 0xFF;
		model.mSleepTimeMinutes = data[5] & 0xFF;
		model.mSleepTimeHours = data[6] & 0xFF;
		return model;
	}

	public int getWakeUpTimeHours() {
		return mWakeUpTimeHours;
	}

	public int getWakeUpTimeMinutes() {
		return mWakeUpTimeMinutes;
	}

	public int getSleepTimeHours() {
		return mSleepTimeHours;
	}

	public int getSleepTimeMinutes() {
		return mSleepTimeMinutes;
	}

	public boolean isTurnedOn() {
		return mTurnedOn;
	}
}
