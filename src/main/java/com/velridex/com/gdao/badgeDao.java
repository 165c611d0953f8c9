/*
 * Maps badge objects to the BADGE table through greenDAO. createTable and dropTable manage the
 * schema, and bindValues copies an entity's fields into an insert or update statement. readEntity
 * builds a badge from the cursor columns starting at offset, and updateKeyAfterInsert stores the
 * row id SQLite assigned. Column positions must stay in step across Properties, the CREATE TABLE
 * text, the bind indexes and the cursor reads, so adding a column means changing all four.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "BADGE".
 * TS_UNLOCKED_AS_DATE holds the parsed unlock time so badges can be ordered by it in SQL.
 */
public class badgeDao extends AbstractDao<badge, Long> {

    public static final String TABLENAME = "BADGE";

    /**
     * Properties of entity badge.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * As INTEGER PRIMARY KEY, _id is SQLite's rowid alias, so inserting with it unbound yields
         * a generated id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Category = new Property(1, String.class, "category", false, "CATEGORY");
        public final static Property XpPoints = new Property(2, Integer.class, "xpPoints", false, "XP_POINTS");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        /**
         * Kept as INTEGER 0 or 1: bindValues writes true as 1, and readEntity treats any nonzero
         * value as true.
         */
        public final static Property IsUnlocked = new Property(4, Boolean.class, "isUnlocked", false, "IS_UNLOCKED");
        public final static Property BadgeImageName = new Property(5, String.class, "badgeImageName", false, "BADGE_IMAGE_NAME");
        public final static Property Label = new Property(6, String.class, "label", false, "LABEL");
        public final static Property LongDescription = new Property(7, String.class, "longDescription", false, "LONG_DESCRIPTION");
        public final static Property RewardScreenText = new Property(8, String.class, "rewardScreenText", false, "REWARD_SCREEN_TEXT");
        public final static Property TsUnlocked = new Property(9, String.class, "tsUnlocked", false, "TS_UNLOCKED");
        /**
         * Holds Date.getTime() milliseconds, so a Date one second after the epoch is stored as
         * 1000 and sorts numerically.
         */
        public final static Property TsUnlockedAsDate = new Property(10, java.util.Date.class, "tsUnlockedAsDate", false, "TS_UNLOCKED_AS_DATE");
    }

    public badgeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'BADGE' (...), so
        // running it on an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'BADGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CATEGORY' TEXT," + // 1: category
                "'XP_POINTS' INTEGER," + // 2: xpPoints
                "'NAME' TEXT," + // 3: name
                "'IS_UNLOCKED' INTEGER," + // 4: isUnlocked
                "'BADGE_IMAGE_NAME' TEXT," + // 5: badgeImageName
                "'LABEL' TEXT," + // 6: label
                "'LONG_DESCRIPTION' TEXT," + // 7: longDescription
                "'REWARD_SCREEN_TEXT' TEXT," + // 8: rewardScreenText
                "'TS_UNLOCKED' TEXT," + // 9: tsUnlocked
                "'TS_UNLOCKED_AS_DATE' INTEGER);"); // 10: tsUnlockedAsDate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BADGE'";
        db.execSQL(sql);
    }

    /**
     * Bind indexes are the property ordinals plus one, because SQLiteStatement parameters start at
     * 1; for example category, ordinal 1, binds at 2.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, badge entity) {
        // Null fields are skipped, so the bindings of the previous row must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(2, category);
        }

        Integer xpPoints = entity.getXpPoints();
        if (xpPoints != null) {
            // The Integer is widened to long, since SQLiteStatement has no int binder.
            stmt.bindLong(3, xpPoints);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        Boolean isUnlocked = entity.getIsUnlocked();
        if (isUnlocked != null) {
            // A null isUnlocked leaves the column NULL, which readEntity turns back into null
            // rather than false.
            stmt.bindLong(5, isUnlocked ? 1L : 0L);
        }

        String badgeImageName = entity.getBadgeImageName();
        if (badgeImageName != null) {
            stmt.bindString(6, badgeImageName);
        }

        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(7, label);
        }

        String longDescription = entity.getLongDescription();
        if (longDescription != null) {
            stmt.bindString(8, longDescription);
        }

        String rewardScreenText = entity.getRewardScreenText();
        if (rewardScreenText != null) {
            stmt.bindString(9, rewardScreenText);
        }

        String tsUnlocked = entity.getTsUnlocked();
        if (tsUnlocked != null) {
            stmt.bindString(10, tsUnlocked);
        }

        java.util.Date tsUnlockedAsDate = entity.getTsUnlockedAsDate();
        if (tsUnlockedAsDate != null) {
            // Only the millisecond count is stored; no time zone is kept, as Date carries none.
            stmt.bindLong(11, tsUnlockedAsDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from offset + 0 because id is ordinal 0; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the cursor index of this entity's first column, so column n is read at offset + n;
     * with offset 3, category comes from index 4.
     */
    @Override
    public badge readEntity(Cursor cursor, int offset) {
        // TS_UNLOCKED_AS_DATE is not read back: the constructor parses it again from tsUnlocked.
        return new badge(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // category
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // xpPoints
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isUnlocked
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // badgeImageName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // label
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // longDescription
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // rewardScreenText
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // tsUnlocked
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, badge entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for badge");
    }

    /**
     * Writing the assigned id back lets a later update or delete of this same object find its row;
     * the returned value becomes the entity's key.
     */
    @Override
    protected Long updateKeyAfterInsert(badge entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(badge entity) {
        // A null entity yields a null key instead of a NullPointerException.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update existing rows of this entity.
        return true;
    }
}
