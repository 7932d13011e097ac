/*
 * Decodes one stored pedometer record from the sport characteristic: its timestamp, a has-data
 * flag, a sleep flag and step, distance and calorie counts. parse fills every field on each call,
 * even when the record is empty. Callers therefore test isEnableData before trusting the other
 * values. The counts are assembled from unsigned little-endian bytes, and the time becomes a
 * Calendar.
 */
package com.ixravex.getfitplus.bleservice.blemodel;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Calendar;

/**
 * One pedometer record read from the sport characteristic. Each read returns the next stored
 * record; a record with no data means the bracelet has none left. Nothing in the app writes this
 * characteristic; the layout is 15 bytes, multi-byte fields unsigned little-endian:
 * <pre>
 * 0: record year - 2000
 * 1: record month (1-12)
 * 2: record day of month (1-31)
 * 3: record hour (0-23)
 * 4: record minute (0-59)
 * 5: data flag (0x00 no data, the rest of the record is ignored; any other value has data)
 * 6: sleep mode (0x00 off, any other value on)
 * 7-9: step count (24-bit)
 * 10-12: distance in metres (24-bit)
 * 13-14: calories in kcal (16-bit)
 * </pre>
 * The record time is read in the phone's default time zone, seconds and milliseconds zero.
 */
public final class LocalSportModel {

	/**
	 * Built fresh by each parse. The getter hands out this same object.
	 */
	private Calendar mRecordDate;
	private boolean mEnableData;
	private boolean mSleepMode;
	private int mStepCount;
	private int mDistance;
	private int mCalories;

	/**
	 * Reads the characteristic value. Needs at least 15 bytes.
	 */
	public static LocalSportModel parse(BluetoothGattCharacteristic _characteristic) {
		byte[] data = _characteristic.getValue();
		LocalSportModel model = new LocalSportModel();
		// getInstance fills in the current moment. clear drops it so that the milliseconds, which
		// set below leaves untouched, come out zero.
		model.mRecordDate = Calendar.getInstance();
		model.mRecordDate.clear();
		// Calendar months start at 0, hence the - 1: a month byte of 1 becomes Calendar month 0,
		// January.
		model.mRecordDate.set(2000 + (data[0] & 0xFF), (data[1] & 0xFF) - 1, data[2] & 0xFF, data[3] & 0xFF,
				data[4] & 0xFF, 0);
		// The later fields are decoded regardless of this flag. They only mean something when it
		// is true.
		model.mEnableData = data[5] != 0;
		model.mSleepMode = data[6] != 0;
		// Same 24-bit little-endian assembly as the daily totals: bytes 0xE8, 0x03, 0x00 give 232
		// + 3 * 256 = 1000 steps.
		model.mStepCount = (data[7] & 0xFF) | (data[8] & 0xFF) << 8 | (data[9] & 0xFF) << 16;
		model.mDistance = (data[10] & 0xFF) | (data[11] & 0xFF) << 8 | (data[12] & 0xFF) << 16;
		// A 16-bit field, so calories cap at 65535.
		model.mCalories = (data[13] & 0xFF) | (data[14] & 0xFF) << 8;
		return model;
	}

	/**
	 * @return end time of the record
	 */
	public Calendar getRecordDate() {
		// Returns the stored Calendar itself, so a caller that changes it also changes this
		// model's record time.
		return mRecordDate;
	}

	/**
	 * @return false when the bracelet has no record left
	 */
	public boolean isEnableData() {
		return mEnableData;
	}

	public boolean getSleepMode() {
		return mSleepMode;
	}

	public int getStepCount() {
		return mStepCount;
	}

	/**
	 * @return distance in metres
	 */
	public int getDistance() {
		return mDistance;
	}

	/**
	 * @return calories in kcal
	 */
	public int getCalories() {
		return mCalories;
	}
}
