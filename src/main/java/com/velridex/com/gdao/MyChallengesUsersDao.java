/*
 * Maps MyChallengesUsers onto the MY_CHALLENGES_USERS table for greenDAO's AbstractDao. Each
 * Properties entry gives a field its column position, and createTable lays the columns out in that
 * order. bindValues writes a row as statement arguments at position plus one, and readEntity
 * rebuilds it from the cursor at offset plus position. The _id column is the key and is filled in
 * from SQLite's row id on insert. It also lists the contestants of one challenge through a query
 * that is built once and then reused.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for table "MY_CHALLENGES_USERS".
 */
public class MyChallengesUsersDao extends AbstractDao<MyChallengesUsers, Long> {

    public static final String TABLENAME = "MY_CHALLENGES_USERS";

    /**
     * Properties of entity MyChallengesUsers.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column position. It must match the order in
         * createTable, the bind index minus one in bindValues and the cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Position = new Property(1, Integer.class, "position", false, "POSITION");
        public final static Property Score = new Property(2, Float.class, "score", false, "SCORE");
        public final static Property IsMe = new Property(3, Boolean.class, "isMe", false, "IS_ME");
        public final static Property Level = new Property(4, Integer.class, "level", false, "LEVEL");
        public final static Property UserID = new Property(5, Integer.class, "userID", false, "USER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property ImageURL = new Property(7, String.class, "imageURL", false, "IMAGE_URL");
        public final static Property MyChallengeID = new Property(8, long.class, "myChallengeID", false, "MY_CHALLENGE_ID");
    }

    public MyChallengesUsersDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An _id declared INTEGER PRIMARY KEY stands for SQLite's row id, so inserting a row whose
        // id is null lets SQLite pick the next free id.
        db.execSQL("CREATE TABLE " + constraint + "'MY_CHALLENGES_USERS' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'POSITION' INTEGER," + // 1: position
                "'SCORE' REAL," + // 2: score
                "'IS_ME' INTEGER," + // 3: isMe
                "'LEVEL' INTEGER," + // 4: level
                "'USER_ID' INTEGER," + // 5: userID
                "'NAME' TEXT," + // 6: name
                "'IMAGE_URL' TEXT," + // 7: imageURL
                "'MY_CHALLENGE_ID' INTEGER NOT NULL);"); // 8: myChallengeID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MY_CHALLENGES_USERS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MyChallengesUsers entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Statement arguments are numbered from 1, so property index 0 binds at 1 and index 8
            // at 9.
            stmt.bindLong(1, id);
        }

        Integer position = entity.getPosition();
        if (position != null) {
            stmt.bindLong(2, position);
        }

        Float score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(3, score);
        }

        Boolean isMe = entity.getIsMe();
        if (isMe != null) {
            // true is stored as 1 and false as 0; readEntity reads any nonzero value back as true.
            stmt.bindLong(4, isMe ? 1L : 0L);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(5, level);
        }

        Integer userID = entity.getUserID();
        if (userID != null) {
            stmt.bindLong(6, userID);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(7, name);
        }

        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(8, imageURL);
        }

        // Bound without a null check because the field is primitive; a myChallengeID never set is
        // stored as 0 rather than NULL.
        stmt.bindLong(9, entity.getMyChallengeID());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is the first
        // of them even when the cursor also holds other tables' columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyChallengesUsers readEntity(Cursor cursor, int offset) {
        // Every nullable column is tested with isNull before it is read, so a NULL comes back as
        // null instead of a number such as 0. myChallengeID has no test because its column is NOT
        // NULL.
        return new MyChallengesUsers(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // score
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isMe
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // level
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // userID
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageURL
            cursor.getLong(offset + 8) // myChallengeID
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, MyChallengesUsers entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for MyChallengesUsers");
    }

    @Override
    protected Long updateKeyAfterInsert(MyChallengesUsers entity, long rowId) {
        // rowId is the id SQLite gave the new row. For example, an entity inserted with a null id
        // and stored as row 42 then returns 42 from getId(), the key later updates and deletes
        // use.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyChallengesUsers entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the update methods rewrite stored rows of this entity.
        return true;
    }

    /**
     * Built on the first call to the query method below, then reused for every later call and
     * every owning challenge.
     */
    private Query<MyChallengesUsers> myChallenges_myChallengesUsersListQuery;

    /** Internal query to resolve the "myChallengesUsersList" to-many relationship of MyChallenges. */
    public List<MyChallengesUsers> _queryMyChallenges_MyChallengesUsersList(Long myChallengeID) {
        // An owner that was never stored has no rows yet, and SQLite cannot bind a null argument.
        if (myChallengeID == null) {
            return new ArrayList<>();
        }
        // Locks the DAO so two threads arriving at once cannot both build the query; the second
        // one finds it already set.
        synchronized (this) {
            if (myChallenges_myChallengesUsersListQuery == null) {
                QueryBuilder<MyChallengesUsers> queryBuilder = queryBuilder();
                // The null value is only a placeholder. The query keeps a parameter for this
                // condition, and because it is the only condition it is parameter 0, replaced
                // before each run.
                queryBuilder.where(Properties.MyChallengeID.eq(null));
                myChallenges_myChallengesUsersListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the cached query.
        Query<MyChallengesUsers> query = myChallenges_myChallengesUsersListQuery.forCurrentThread();
        // For a myChallengeID of 7 the query runs with MY_CHALLENGE_ID = 7.
        query.setParameter(0, myChallengeID);
        // Returns every matching row, or an empty list when the challenge has none; no order is
        // set on the query builder.
        return query.list();
    }
}
