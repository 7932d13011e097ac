/*
 * Maps one row of the local_sport table through ORMLite: a time span with its step count,
 * distance, calories, a sleep-mode flag, a sync flag and the user it belongs to. Rows are built
 * with the chained setters, each of which returns the same object, and read back through the
 * getters. The string constants repeat column names so queries can refer to them without literals.
 */
package com.ixravex.getfitplus.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "local_sport")
public final class LocalSportEntity {

    /**
     * The database assigns this id on insert; nothing in the class reads or sets it.
     */
    @DatabaseField(generatedId = true)
    private int mLocalSportId;
    @DatabaseField(columnName = "from_time")
    private long mFromTime;
    @DatabaseField(columnName = "to_time")
    private long mToTime;
    @DatabaseField(columnName = "step_count")
    private int mStepCount;
    @DatabaseField(columnName = "distance")
    private int mDistance;
    /**
     * New rows start unsynced; setIsSynced is the only way to change it, and it can only move the
     * flag to true.
     */
    @DatabaseField(columnName = "is_synced")
    private boolean mIsSynced = false;
    @DatabaseField(columnName = "sleep_mode")
    private boolean mSleepMode;
    @DatabaseField(columnName = "calories")
    private int mCalories;
    /**
     * foreignAutoRefresh makes ORMLite load the referenced UserEntity's columns whenever a sport
     * row is read. UserEntity's foreign collection is filled by following this column back.
     */
    @DatabaseField(columnName = "user_entity", foreign = true, foreignAutoRefresh = true)
    private UserEntity mUserEntity;

    public long getFromDate() {
        return this.mFromTime;
    }

    public long getToDate() {
        return this.mToTime;
    }

    public int getStepCount() {
        return this.mStepCount;
    }

    public int getDistance() {
        return this.mDistance;
    }

    public int getCalories() {
        return this.mCalories;
    }

    public boolean isSynced() {
        return this.mIsSynced;
    }

    /**
     * Only sets the in-memory flag, so the row must be updated through its DAO for the change to
     * reach the table.
     */
    public void setIsSynced() {
        this.mIsSynced = true;
    }

    public boolean getSleepMode() {
        return this.mSleepMode;
    }

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads from the table.
     */
    public LocalSportEntity() {
    }

    public LocalSportEntity setFromTime(long _fromTime) {
        this.mFromTime = _fromTime;
        return this;
    }

    public LocalSportEntity setToTime(long _toTime) {
        this.mToTime = _toTime;
        return this;
    }

    public LocalSportEntity setStepCount(int _stepCount) {
        this.mStepCount = _stepCount;
        return this;
    }

    public LocalSportEntity setDistance(int _distance) {
        this.mDistance = _distance;
        return this;
    }

    public LocalSportEntity setCalories(int _calories) {
        this.mCalories = _calories;
        return this;
    }

    public LocalSportEntity setSleepMode(boolean _sleepMode) {
        this.mSleepMode = _sleepMode;
        return this;
    }

    public LocalSportEntity setUserEntity(UserEntity _userEntity) {
        this.mUserEntity = _userEntity;
        return this;
    }

    /**
     * Each constant other than SPORT_ID repeats a columnName used in the annotations above.
     */
    public static final String FROM_TIME = "from_time";
    public static final String TO_TIME = "to_time";
    public static final String STEP_COUNT = "step_count";
    public static final String DISTANCE = "distance";
    public static final String SLEEP_MODE = "sleep_mode";
    public static final String CALORIES = "calories";
    public static final String IS_SYNCED = "is_synced";
    public static final String SPORT_ID = "sport_id";
    public static final String USER_ENTITY = "user_entity";

}
