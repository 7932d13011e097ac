/*
 * Keeps one shared ORMLite helper over the SQLite database "getfit.db", which holds user rows and
 * local sport rows. initHelper must run before any other static method, because each of them
 * dereferences INSTANCE; releaseDBHelper closes the helper and clears it. The two table DAOs are
 * created on first use and cached on the instance. Each data operation catches SQLException,
 * prints it and returns a fallback (false, null, an empty list or a default user) instead of
 * throwing.
 */
package com.ixravex.getfitplus.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixravex.getfitplus.database.entity.LocalSportEntity;
import com.ixravex.getfitplus.database.entity.UserEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "getfit.db";
    private static final int DB_VERSION = 1;

    /**
     * Null until initHelper runs, and null again after releaseDBHelper.
     */
    private static DBHelper INSTANCE;

    /**
     * Builds the instance only on the first call; later calls keep the first context and ignore
     * the argument.
     */
    public static void initHelper(Context _context) {
        if (INSTANCE == null) {
            INSTANCE = new DBHelper(_context);
        }
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs when the database file has no schema yet; createTableIfNotExists leaves an existing
     * table alone, and a failure is only printed, so later queries on a missing table throw
     * SQLException into the callers' catch blocks.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, LocalSportEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, UserEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

    }

    /**
     * After this, initHelper must run again before any other static method, since they all read
     * INSTANCE.
     */
    public static void releaseDBHelper() {
        INSTANCE.close();
        INSTANCE = null;
    }

    /**
     * Cached per helper instance so createDao runs once per table; they are dropped together with
     * the instance on release.
     */
    private Dao<UserEntity, Integer> mUserTable;
    private Dao<LocalSportEntity, Integer> mLocalSportTable;

    /**
     * Returns a raw Dao, so callers cast the query results to UserEntity themselves.
     */
    private static Dao getUserTable() throws SQLException {
        if (INSTANCE.mUserTable == null) {
            INSTANCE.mUserTable = DaoManager.createDao(INSTANCE.getConnectionSource(), UserEntity.class);
        }
        return INSTANCE.mUserTable;
    }

    private static Dao getLocalSportTable() throws SQLException {
        if (INSTANCE.mLocalSportTable == null) {
            INSTANCE.mLocalSportTable = DaoManager.createDao(INSTANCE.getConnectionSource(), LocalSportEntity.class);
        }
        return INSTANCE.mLocalSportTable;
    }

    /**
     * True only when a row with the given email exists; a query error also yields false.
     */
    public static boolean isUserExist(final String _userEmail) {
        boolean result = false;
        try {
            final Dao db = getUserTable();
            if (db.queryBuilder().where().eq(UserEntity.USER_EMAIL, _userEmail).queryForFirst() != null) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * createOrUpdate inserts when no row has the entity's id and updates it otherwise; either
     * outcome counts as success.
     */
    public static boolean storeUserEntity(final UserEntity _userEntity) {
        boolean result = false;
        try {
            final Dao db = getUserTable();
            final Dao.CreateOrUpdateStatus status = db.createOrUpdate(_userEntity);
            if (status.isCreated() || status.isUpdated()) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes the first row whose login flag is true; when there is none, or the query fails, it
     * falls back to UserEntity.getInstance().
     */
    public static UserEntity getLoggedInUser() {
        UserEntity result;
        try {
            final Dao db = getUserTable();
            result = (UserEntity) db.queryBuilder().where().eq(UserEntity.LOGIN_STATE, true).queryForFirst();
            if (result == null) {
                result = UserEntity.getInstance();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            result = UserEntity.getInstance();
        }
        return result;
    }

    /**
     * Looks up the user row by email and lets UserEntity.getNonSyncedItems pick that user's items;
     * the entity is null when no row matches and is passed on as is.
     */
    public static List<LocalSportEntity> getNonSyncedData(final String _userEmail) {
        List<LocalSportEntity> result;
        try {
            final Dao db = getUserTable();
            final UserEntity entity = (UserEntity) db.queryBuilder().where().eq(UserEntity.USER_EMAIL, _userEmail).queryForFirst();
            result = UserEntity.getNonSyncedItems(entity);
        } catch (SQLException e) {
            e.printStackTrace();
            result = new ArrayList<>();
        }
        return result;
    }

    public static void storeLocalSportData(final LocalSportEntity _localSportEntity) {
        try {
            final Dao db = getLocalSportTable();
            db.create(_localSportEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static UserEntity getUserByMail(final String _email) {
        UserEntity result = null;
        try {
            final Dao db = getUserTable();
            result = (UserEntity)db.queryBuilder().where().eq(UserEntity.USER_EMAIL, _email).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes, in one DAO call, every row that getNonSyncedData returns for the user, and does
     * nothing when that list is null or empty.
     */
    public static void deleteSyncedSports(final String _userEmail) {
        try {
            final List<LocalSportEntity> items = getNonSyncedData(_userEmail);
            if (items != null && items.size() != 0) {
                final Dao db = getLocalSportTable();
                db.delete(items);
            }
        }  catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void removeLocalSportRow(LocalSportEntity _item) {
        try {
            final Dao db = getLocalSportTable();
            db.delete(_item);
        }  catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is matched by the entity's id and all its mapped fields are written.
     */
    public static void updateSyncedLocalSportRow(LocalSportEntity _item) {
        try {
            final Dao db = getLocalSportTable();
            db.update(_item);
        }  catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the in-memory login state before writing the column, so if the database update
     * throws, memory and the stored row disagree.
     */
    public static void setUserLoginState(String _userName, boolean _state) {
        try {
            final Dao db = getUserTable();
            UserEntity.changeLoginState(_state);
            // The stored row of _userName gets the new state.
            final UpdateBuilder update = db.updateBuilder();
            // SelectArg binds the email as a query parameter instead of placing it in the SQL
            // text.
            update.updateColumnValue(UserEntity.LOGIN_STATE, _state).where().eq(UserEntity.USER_EMAIL, new SelectArg(_userName));
            update.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
}
