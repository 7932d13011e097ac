/*
 * Feeds hand-built characteristic values to the bracelet's parse methods and checks the resulting
 * alarm, daily totals and sport record. Each case sets only the characteristic's value, so only
 * the bytes matter, not the UUID, properties or permissions.
 */
package com.ixravex.getfitplus.bleservice.blemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BleModelParseTest {

    /**
     * Takes ints so that values above 127, such as 0xFF, can be written; the cast keeps the low
     * eight bits.
     */
    private static BluetoothGattCharacteristic characteristic(int... _bytes) {
        final byte[] value = new byte[_bytes.length];
        for (int i = 0; i < _bytes.length; i++) value[i] = (byte) _bytes[i];
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0);
        characteristic.setValue(value);
        return characteristic;
    }

    @Test
    public void alarmReadsTheBytesThatSetAlarmValueWrites() {
        // wake up 6:45 on, sleep 22:30
        final AlarmInfoModel alarm = AlarmInfoModel.parse(characteristic(0xFF, 45, 6, 1, 0xFF, 30, 22, 2, 0, 30, 22, 0));
        assertTrue(alarm.isTurnedOn());
        assertEquals(6, alarm.getWakeUpTimeHours());
        assertEquals(45, alarm.getWakeUpTimeMinutes());
        assertEquals(22, alarm.getSleepTimeHours());
        assertEquals(30, alarm.getSleepTimeMinutes());
        // The same bytes with the first and fifth cleared parse as an alarm that is off, so
        // isTurnedOn depends on those bytes.
        assertFalse(AlarmInfoModel.parse(characteristic(0, 45, 6, 1, 0, 30, 22, 2, 0, 30, 22, 0)).isTurnedOn());
    }

    @Test
    public void braceletInfoReadsTodaysTotals() {
        // 70000 steps (24 bit), 52000 m, 2500 kcal, little-endian
        final BraceletInfoModel info = BraceletInfoModel.parse(characteristic(0x70, 0x11, 0x01, 0x20, 0xCB, 0x00, 0xC4, 0x09));
        // 70000 needs more than 16 bits, so reading steps from only two bytes would fail this
        // check.
        assertEquals(70000, info.getSteps());
        assertEquals(52000, info.getDistance());
        assertEquals(2500, info.getCalories());
    }

    @Test
    public void sportRecordReadsTimeFlagsAndCounters() {
        // The asserts pin the date fields, both flags and the three counters, all from one
        // fifteen-byte value.
        final LocalSportModel record = LocalSportModel.parse(characteristic(26, 12, 15, 7, 30, 1, 1, 0xE8, 0x03, 0x00, 0xBC, 0x02, 0x00, 0x2C, 0x01));
        final Calendar date = record.getRecordDate();
        assertEquals(2026, date.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, date.get(Calendar.MONTH));
        assertEquals(15, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(7, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, date.get(Calendar.MINUTE));
        assertTrue(record.isEnableData());
        assertTrue(record.getSleepMode());
        assertEquals(1000, record.getStepCount());
        assertEquals(700, record.getDistance());
        assertEquals(300, record.getCalories());
        // Keeping the date but zeroing the flags and counters gives a record whose isEnableData is
        // false.
        assertFalse(LocalSportModel.parse(characteristic(26, 12, 15, 7, 30, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)).isEnableData());
    }
}
