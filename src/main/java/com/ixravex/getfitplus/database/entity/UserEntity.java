/*
 * Holds the signed-in user's profile and session as one process-wide object, reached only through
 * static methods; ORMLite stores part of it in the user_entity table. getInstance lazily creates a
 * default-valued object, and setUserEntity replaces it with any given object. After that, every
 * static getter and setter works on the replacement. Only fields with @DatabaseField are
 * persisted. Birthday, height, weight, gender, goal and bracelet state live in memory only and
 * revert to their defaults whenever a fresh instance is created. LocalSportEntity rows point back
 * to their user, and the foreign collection gathers them.
 */
package com.ixravex.getfitplus.database.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixravex.getfitplus.utils.ISODateParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@DatabaseTable(tableName = "user_entity")
public final class UserEntity {

    @DatabaseField(generatedId = true)
    private int mUserId;
    @DatabaseField(columnName = "date_external_token")
    private long mDateToken;
    @DatabaseField(canBeNull = true, columnName = "nick_name")
    private String mNickName = "";
    @DatabaseField(columnName = "selected_goal_type")
    private String mGoalType = "goal_type_steps";
    @DatabaseField(canBeNull = true, columnName = "user_email")
    private String mUserEmail = "";
    /**
     * canBeNull is false, so a stored row needs a non-null token; the initial value satisfies this
     * until setAccessToken runs.
     */
    @DatabaseField(canBeNull = false, columnName = "access_token")
    private String mAccessToken = "";
    @DatabaseField(columnName = "last_sync_time")
    private long mLastSyncTime = 0;
    @DatabaseField(columnName = "login_state")
    private boolean mLoginState = false;
    @DatabaseField(columnName = "language")
    private byte mLanguage = 0;
    @DatabaseField(canBeNull = false, columnName = "notification_id")
    private String mNotificatioId = "";
    @DatabaseField(columnName = "external_token")
    private String mExternalToken = "";
    @DatabaseField(columnName = "login_provider")
    private String mProviderName = "";
    private String mBirthDay = "1994-01-01T00:00:00+0000";
    private float mHeight = 1.7f;
    private int mWeight = 60;
    private boolean mGender = true;
    private int mGoal = 10000;
    private boolean mConnectedToBracelet = false;

    /**
     * ORMLite fills this with every local_sport row whose user_entity column refers to this user,
     * but only on objects it loads. On an object built with new it stays null, a case that
     * getNonSyncedItems handles.
     */
    @ForeignCollectionField
    private ForeignCollection<LocalSportEntity> nonSyncedItems;

    /**
     * This is the shared object behind every static accessor. setUserEntity replaces it wholesale
     * rather than copying fields into it.
     */
    private static UserEntity INSTANCE;

    /**
     * Creates a default-valued instance on first use. synchronized keeps two threads making their
     * first call at the same time from each creating one.
     */
    public static synchronized UserEntity getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserEntity();
        }
        return INSTANCE;
    }

    public static boolean isConnectedToBracelet(){
        return getInstance().mConnectedToBracelet;
    }

    public static void setConnectedToBracelet(final boolean _isConnected){
        getInstance().mConnectedToBracelet = _isConnected;
    }

    /**
     * Stores the reference as given. If it is null, the next getInstance builds a fresh default
     * object, which loses in-memory values such as height and goal.
     */
    public static void setUserEntity(UserEntity _userEntity) {
        INSTANCE = _userEntity;
    }

    public static byte getLanguage() {
        return getInstance().mLanguage;
    }

    public static String getNickName() {
        return getInstance().mNickName;
    }

    public static String getBirthDay() {
        return getInstance().mBirthDay;
    }

    /**
     * Parses the stored birthday, subtracts it from the current time in milliseconds, divides by
     * the year length and truncates. For example, 30.9 years elapsed returns 30.
     */
    public static int getAge() {
        Calendar calBirth = Calendar.getInstance();
        calBirth.setTime(ISODateParser.parseStringToDate(getBirthDay()));
        Calendar calToday = Calendar.getInstance();
        long msAge = calToday.getTimeInMillis() - calBirth.getTimeInMillis();
        // milliseconds in a 365-day year
        return (int) (msAge / ISODateParser.YEAR);
    }

    public static float getHeight() {
        return getInstance().mHeight;
    }

    public static int getWeight() {
        return getInstance().mWeight;
    }

    public static boolean getGender() {
        return getInstance().mGender;
    }

    public static String getUserEmail() {
        return getInstance().mUserEmail;
    }

    public static int getGoal() {
        return getInstance().mGoal;
    }


    /**
     * Prefixes the stored token with the HTTP Bearer authentication scheme.
     */
    public static String getTokenForRequest() {
        return "Bearer " + getInstance().mAccessToken;
    }

    public static String getNotificationId() {
        return getInstance().mNotificatioId;
    }

    public static long getLastSyncTime() {
        return getInstance().mLastSyncTime;
    }

    public static boolean getLoginState() {
        return getInstance().mLoginState;
    }

    public static String getExternalToken() {
        return getInstance().mExternalToken;
    }

    public static long getDateToken() {
        return getInstance().mDateToken;
    }

    public static void setExternalToken(final String _externalToken) {
        getInstance().mExternalToken = _externalToken;
    }

    public static void setDateToken(final long _dateToken) {
        getInstance().mDateToken = _dateToken;
    }

    public static String getProviderName() {
        return getInstance().mProviderName;
    }

    public static void setProviderName(final String _providerName) {
        getInstance().mProviderName = _providerName;
    }

    /**
     * Reads the entity passed in rather than the singleton. Copies every element of its foreign
     * collection into a new list and returns an empty list when the collection is null. No
     * is_synced filter is applied here, so the result holds every linked sport row.
     */
    public static List<LocalSportEntity> getNonSyncedItems(final UserEntity _userEntity) {
        List<LocalSportEntity> localSportEntities = new ArrayList<LocalSportEntity>();
        if (_userEntity.nonSyncedItems != null)
            for (LocalSportEntity localSportEntity : _userEntity.nonSyncedItems) {
                localSportEntities.add(localSportEntity);
            }
        return localSportEntities;
    }

    public static void setLanguage(final byte _language) {
        getInstance().mLanguage = _language;
    }

    /**
     * This setter and the seven that follow return the shared instance, so the caller gets the
     * same object all static getters read, for example to hand it to a DAO.
     */
    public static UserEntity setNickName(final String _nickName) {
        getInstance().mNickName = _nickName;
        return getInstance();
    }

    public static UserEntity setUserEmail(final String _userEmail) {
        getInstance().mUserEmail = _userEmail;
        return getInstance();
    }

    public static UserEntity setBirthDay(final String _birthDay) {
        getInstance().mBirthDay = _birthDay;
        return getInstance();
    }

    public static UserEntity setHeight(final float _height) {
        getInstance().mHeight = _height;
        return getInstance();
    }

    public static UserEntity setWeight(final int _weight) {
        getInstance().mWeight = _weight;
        return getInstance();
    }

    public static UserEntity setGender(final boolean _gender) {
        getInstance().mGender = _gender;
        return getInstance();
    }

    public static UserEntity setGoal(final int _goal) {
        getInstance().mGoal = _goal;
        return getInstance();
    }

    public static UserEntity setNotificationId(final String _notificationId) {
        getInstance().mNotificatioId = _notificationId;
        return getInstance();
    }

    public static UserEntity setAccessToken(final String _accessToken) {
        getInstance().mAccessToken = _accessToken;
        return getInstance();
    }


    /**
     * Unlike the setters above, this one and the next three return nothing.
     */
    public static void setLastSyncTime(final long _lastSyncTime) {
        getInstance().mLastSyncTime = _lastSyncTime;
    }

    public static void changeLoginState(final boolean _loginState) {
        getInstance().mLoginState = _loginState;
    }

    public static void setGoalType(final String _type) {
        getInstance().mGoalType = _type;
    }

    public static String getGoalType() {
        return getInstance().mGoalType;
    }

    /**
     * Each constant other than USER_ID repeats a columnName used in the annotations above.
     */
    public static final String LANGUAGE = "language";
    public static final String NICK_NAME = "nick_name";
    public static final String USER_ID = "user_id";
    public static final String USER_EMAIL = "user_email";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String LAST_SYNC_TIME = "last_sync_time";
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String LOGIN_STATE = "login_state";
    public static final String EXTERNAL_TOKEN = "external_token";
    public static final String DATE_EXTERNAL_TOKEN = "date_external_token";
    public static final String LOGIN_PROVIDER = "login_provider";
    public static final String SELECTED_GOAL_TYPE = "selected_goal_type";
}
