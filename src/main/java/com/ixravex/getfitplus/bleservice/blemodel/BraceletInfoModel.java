/*
 * Decodes today's step, distance and calorie totals from the daily characteristic into ints that
 * the getters return unchanged. Each parse call builds a fresh instance.
 */
package com.ixravex.getfitplus.bleservice.blemodel;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Today's totals read from the bracelet (daily) characteristic. Nothing in the app writes this
 * characteristic; the layout is 8 bytes, multi-byte fields unsigned little-endian:
 * <pre>
 * 0-2: steps today (24-bit)
 * 3-5: distance today in metres (24-bit)
 * 6-7: calories burned today in kcal (16-bit)
 * </pre>
 */
public final class BraceletInfoModel {

	private int mSteps;
	private int mDistance;
	private int mCalories;

	/**
	 * Reads the characteristic value. Needs at least 8 bytes.
	 */
	public static BraceletInfoModel parse(BluetoothGattCharacteristic _characteristic) {
		byte[] data = _characteristic.getValue();
		BraceletInfoModel model = new BraceletInfoModel();
		// Little-endian assembly: bytes 0x10, 0x27, 0x00 give 16 + 39 * 256 = 10000 steps. A
		// 24-bit value is at most 16777215, so it never turns negative in an int.
		model.mSteps = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16;
		model.mDistance = (data[3] & 0xFF) | (data[4] & 0xFF) << 8 | (data[5] & 0xFF) << 16;
		// Two bytes only, so calories top out at 65535.
		model.mCalories = (data[6] & 0xFF) | (data[7] & 0xFF) << 8;
		return model;
	}

	public int getSteps() {
		return mSteps;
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
