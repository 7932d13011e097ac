/*
 * Stand-in for the GetFit bracelet, a Bluetooth LE wristband that can't be had here. It plays the
 * device through Robolectric's Bluetooth shadows: while in range it advertises every second as
 * "Bracelet-" plus its 4-digit code to whoever scans, answers a connection with the main service
 * (BLEGattAttributes.BAND_SERVICE_MAIN) and its characteristics, acknowledges every write and keeps
 * what was written (pairing bytes, date, user info, alarm), and answers reads from its own state in
 * the byte layouts of the app's blemodel classes: the alarm as last written (AlarmInfoModel), today's
 * step, distance and calorie counters (BraceletInfoModel), and its stored pedometer records, one per
 * read and then a record with no data (LocalSportModel), all out of sleep mode. The start or a test
 * moves the counters with move(...). Everything runs on the main thread. Not part of the app.
 */
package com.ixravex.getfitplus.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixravex.getfitplus.bleservice.BLEGattAttributes;

import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class Bracelet {

    private static final long ADVERTISING_INTERVAL_MS = 1000;
    private static final UUID[] MAIN_CHARACTERISTICS = {
            BLEGattAttributes.BAND_CHARACTERISTIC_ALARM, BLEGattAttributes.BAND_CHARACTERISTIC_USER,
            BLEGattAttributes.BAND_CHARACTERISTIC_SPORT, BLEGattAttributes.BAND_CHARACTERISTIC_LED,
            BLEGattAttributes.BAND_CHARACTERISTIC_DATE, BLEGattAttributes.BAND_CHARACTERISTIC_PAIR,
            BLEGattAttributes.BAND_CHARACTERISTIC_BRACELET};

    public final String code;
    public final String name;
    public final BluetoothDevice device;

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BluetoothGattService mService =
            new BluetoothGattService(BLEGattAttributes.BAND_SERVICE_MAIN, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final Map<UUID, byte[]> mWritten = new HashMap<>();
    /** Closed pedometer records not read yet, oldest first, each as LocalSportModel reads it. */
    private final Deque<byte[]> mRecords = new ArrayDeque<>();
    private long mLastRecordEnd;
    private int mStepsToday;
    private int mDistanceToday;
    private int mCaloriesToday;
    private BluetoothGatt mGatt;
    private boolean mInRange;

    private final Runnable mAdvertise = new Runnable() {
        @Override
        public void run() {
            for (BluetoothAdapter.LeScanCallback scan : shadowOf(mAdapter).getLeScanCallbacks().toArray(new BluetoothAdapter.LeScanCallback[0])) {
                // Every scan result in this stub carries a fixed signal strength of -60, whereas a
                // real device's strength is measured by the phone for each advertisement it
                // receives and changes with distance.
                scan.onLeScan(device, -60, advertisement());
            }
            if (mInRange) mHandler.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** A bracelet named "Bracelet-" + _code (4 digits), out of range until comeInRange(). */
    public Bracelet(String _code) {
        code = _code;
        name = BLEGattAttributes.BRACELET_NAME + "-" + _code;
        mAdapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // This stub builds the hardware address from the code, so code 1234 gives
        // 00:00:00:00:12:34, whereas a real device brings its own address.
        device = mAdapter.getRemoteDevice("00:00:00:00:" + _code.substring(0, 2) + ":" + _code.substring(2, 4));
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewConnection);
        for (UUID uuid : MAIN_CHARACTERISTICS) {
            mService.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        characteristic(BLEGattAttributes.BAND_CHARACTERISTIC_ALARM).setValue(new byte[] {0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 0});
        characteristic(BLEGattAttributes.BAND_CHARACTERISTIC_USER).setValue(new byte[6]);
        characteristic(BLEGattAttributes.BAND_CHARACTERISTIC_LED).setValue(new byte[1]);
        characteristic(BLEGattAttributes.BAND_CHARACTERISTIC_DATE).setValue(new byte[6]);
        characteristic(BLEGattAttributes.BAND_CHARACTERISTIC_PAIR).setValue(new byte[1]);
        refresh();
    }

    /** Starts advertising to the phone's scans. */
    public Bracelet comeInRange() {
        if (!mInRange) {
            mInRange = true;
            mHandler.post(mAdvertise);
        }
        return this;
    }

    /**
     * Counts a movement: adds to today's counters and stores one pedometer record of it, ending at the end of the current minute (a minute after the last record if that
     * one ends later).
     */
    public void move(int _steps, int _distanceMetres, int _calories) {
        mStepsToday += _steps;
        mDistanceToday += _distanceMetres;
        mCaloriesToday += _calories;
        final Calendar end = Calendar.getInstance();
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        end.add(Calendar.MINUTE, 1);
        if (end.getTimeInMillis() <= mLastRecordEnd) end.setTimeInMillis(mLastRecordEnd + 60000);
        mLastRecordEnd = end.getTimeInMillis();
        mRecords.add(record(end, true, _steps, _distanceMetres, _calories));
        refresh();
    }

    /** The bytes last written to the characteristic _uuid, or null if none were. */
    public byte[] lastWritten(UUID _uuid) {
        final byte[] bytes = mWritten.get(_uuid);
        return bytes == null ? null : bytes.clone();
    }

    /** Whether the phone holds an open connection to the bracelet. */
    public boolean isConnected() {
        return mGatt != null && !shadowOf(mGatt).isClosed();
    }

    /** Pedometer records stored and not read yet. */
    public int unreadRecords() {
        return mRecords.size();
    }

    private void onNewConnection(BluetoothGatt _gatt) {
        mGatt = _gatt;
        final BluetoothGattCallback app = shadowOf(_gatt).getGattCallback();
        shadowOf(_gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt _g, int _status, int _newState) {
                app.onConnectionStateChange(_g, _status, _newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt _g, int _status) {
                app.onServicesDiscovered(_g, _status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt _g, BluetoothGattCharacteristic _characteristic, int _status) {
                mWritten.put(_characteristic.getUuid(), _characteristic.getValue().clone());
                app.onCharacteristicWrite(_g, _characteristic, _status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt _g, BluetoothGattCharacteristic _characteristic, byte[] _value, int _status) {
                app.onCharacteristicRead(_g, _characteristic, _value, _status);
                // The record just read is handed over; the next read answers the next one.
                if (BLEGattAttributes.BAND_CHARACTERISTIC_SPORT.equals(_characteristic.getUuid()) && !mRecords.isEmpty()) {
                    mRecords.poll();
                    refresh();
                }
            }
        });
        shadowOf(_gatt).addDiscoverableService(mService);
        // The link comes up a moment after the phone asks for it.
        mHandler.post(() -> shadowOf(_gatt).getGattCallback().onConnectionStateChange(_gatt, BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_CONNECTED));
    }

    /** Sets the values reads answer from the bracelet's state. */
    private void refresh() {
        characteristic(BLEGattAttributes.BAND_CHARACTERISTIC_SPORT)
                .setValue(mRecords.isEmpty() ? record(Calendar.getInstance(), false, 0, 0, 0) : mRecords.peek());
        characteristic(BLEGattAttributes.BAND_CHARACTERISTIC_BRACELET).setValue(new byte[] {
                (byte) mStepsToday, (byte) (mStepsToday >> 8), (byte) (mStepsToday >> 16),
                (byte) mDistanceToday, (byte) (mDistanceToday >> 8), (byte) (mDistanceToday >> 16),
                (byte) mCaloriesToday, (byte) (mCaloriesToday >> 8)});
    }

    private byte[] record(Calendar _end, boolean _data, int _steps, int _distance, int _calories) {
        return new byte[] {
                (byte) (_end.get(Calendar.YEAR) - 2000), (byte) (_end.get(Calendar.MONTH) + 1), (byte) _end.get(Calendar.DAY_OF_MONTH),
                (byte) _end.get(Calendar.HOUR_OF_DAY), (byte) _end.get(Calendar.MINUTE),
                (byte) (_data ? 1 : 0), 0,
                (byte) _steps, (byte) (_steps >> 8), (byte) (_steps >> 16),
                (byte) _distance, (byte) (_distance >> 8), (byte) (_distance >> 16),
                (byte) _calories, (byte) (_calories >> 8)};
    }

    private BluetoothGattCharacteristic characteristic(UUID _uuid) {
        return mService.getCharacteristic(_uuid);
    }

    /** Advertising data: the complete local name. */
    private byte[] advertisement() {
        final byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        final byte[] data = new byte[nameBytes.length + 2];
        data[0] = (byte) (nameBytes.length + 1);
        data[1] = 0x09;
        System.arraycopy(nameBytes, 0, data, 2, nameBytes.length);
        return data;
    }
}
