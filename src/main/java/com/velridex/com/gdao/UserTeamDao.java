/*
 * Maps UserTeam objects to rows of the USER_TEAM SQLite table through greenDAO's AbstractDao base
 * class. The Properties ordinals, the column order in createTable, the 1-based bind indexes in
 * bindValues and the cursor offsets in both readEntity methods must all describe the same twenty
 * columns in the same order, because the base class pairs them by position. Saving goes from
 * entity to statement through bindValues, and loading goes from cursor to entity through
 * readEntity. After an insert, updateKeyAfterInsert copies the SQLite row id back into the entity.
 * Boolean fields are stored as INTEGER 1 or 0, and a null field becomes SQL NULL.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_TEAM".
*/
public class UserTeamDao extends AbstractDao<UserTeam, Long> {

    /**
     * Table name shared with the SQL in createTable and dropTable; changing one without the others
     * leaves the DAO and its table out of step.
     */
    public static final String TABLENAME = "USER_TEAM";

    /**
     * Properties of entity UserTeam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, entity field name, primary-key flag and
         * column name. The ordinal is the column's position, so Id at 0 matches cursor offset + 0
         * and bind index 1. Only Id is flagged as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CompanyKey = new Property(2, String.class, "companyKey", false, "COMPANY_KEY");
        public final static Property MemberCount = new Property(3, Integer.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property NewMessageCount = new Property(4, Integer.class, "newMessageCount", false, "NEW_MESSAGE_COUNT");
        /**
         * Boolean properties map to INTEGER columns, so query conditions on them compare against
         * the 1 or 0 that bindValues writes.
         */
        public final static Property IsCurrent = new Property(5, Boolean.class, "isCurrent", false, "IS_CURRENT");
        public final static Property IsAdmin = new Property(6, Boolean.class, "isAdmin", false, "IS_ADMIN");
        public final static Property Initial = new Property(7, String.class, "initial", false, "INITIAL");
        public final static Property InitialBackgroundColour = new Property(8, String.class, "initialBackgroundColour", false, "INITIAL_BACKGROUND_COLOUR");
        public final static Property TrainerEnabled = new Property(9, Boolean.class, "trainerEnabled", false, "TRAINER_ENABLED");
        public final static Property CallNurseEnabled = new Property(10, Boolean.class, "callNurseEnabled", false, "CALL_NURSE_ENABLED");
        public final static Property EapEnabled = new Property(11, Boolean.class, "eapEnabled", false, "EAP_ENABLED");
        public final static Property SocialProviderID = new Property(12, Integer.class, "socialProviderID", false, "SOCIAL_PROVIDER_ID");
        /**
         * Here the column name does not follow the field name, so queries and raw SQL must use the
         * column string given here, which is also position 13 in createTable.
         */
        public final static Property EvdeDexJWTtoken = new Property(13, String.class, "evdeDexJWTtoken", false, "LIVE_PERSON_JWTTOKEN");
        public final static Property TeamType = new Property(14, String.class, "teamType", false, "TEAM_TYPE");
        public final static Property Pin = new Property(15, String.class, "pin", false, "PIN");
        public final static Property GroupChallengeInviteDisabled = new Property(16, Boolean.class, "groupChallengeInviteDisabled", false, "GROUP_CHALLENGE_INVITE_DISABLED");
        public final static Property EapPhoneNumber = new Property(17, String.class, "eapPhoneNumber", false, "EAP_PHONE_NUMBER");
        public final static Property EapURL = new Property(18, String.class, "eapURL", false, "EAP_URL");
        public final static Property HealthToolsEnabled = new Property(19, Boolean.class, "healthToolsEnabled", false, "HEALTH_TOOLS_ENABLED");
    };

    /**
     * Passes the configuration and session straight to AbstractDao, which owns the statements and
     * calls the overrides below.
     */
    public UserTeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions that readEntity reads with offset + n. Adding a
        // column means appending it here, to Properties with the next ordinal, to bindValues with
        // the next index and to both readEntity methods. Because _id is INTEGER PRIMARY KEY,
        // SQLite assigns it when the inserted value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_TEAM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'COMPANY_KEY' TEXT," + // 2: companyKey
                "'MEMBER_COUNT' INTEGER," + // 3: memberCount
                "'NEW_MESSAGE_COUNT' INTEGER," + // 4: newMessageCount
                "'IS_CURRENT' INTEGER," + // 5: isCurrent
                "'IS_ADMIN' INTEGER," + // 6: isAdmin
                "'INITIAL' TEXT," + // 7: initial
                "'INITIAL_BACKGROUND_COLOUR' TEXT," + // 8: initialBackgroundColour
                "'TRAINER_ENABLED' INTEGER," + // 9: trainerEnabled
                "'CALL_NURSE_ENABLED' INTEGER," + // 10: callNurseEnabled
                "'EAP_ENABLED' INTEGER," + // 11: eapEnabled
                "'SOCIAL_PROVIDER_ID' INTEGER," + // 12: socialProviderID
                "'LIVE_PERSON_JWTTOKEN' TEXT," + // 13: evdeDexJWTtoken
                "'TEAM_TYPE' TEXT," + // 14: teamType
                "'PIN' TEXT," + // 15: pin
                "'GROUP_CHALLENGE_INVITE_DISABLED' INTEGER," + // 16: groupChallengeInviteDisabled
                "'EAP_PHONE_NUMBER' TEXT," + // 17: eapPhoneNumber
                "'EAP_URL' TEXT," + // 18: eapURL
                "'HEALTH_TOOLS_ENABLED' INTEGER);"); // 19: healthToolsEnabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_TEAM'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserTeam entity) {
        // The statement is reused across entities, and a null field is skipped rather than bound.
        // Without clearing first, that skipped slot would keep the previous entity's value; after
        // clearing, an unbound parameter is SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the Property ordinal, so id at ordinal 0
            // binds to 1. A null id leaves the parameter NULL, so SQLite generates the row id on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String companyKey = entity.getCompanyKey();
        if (companyKey != null) {
            stmt.bindString(3, companyKey);
        }
 
        Integer memberCount = entity.getMemberCount();
        if (memberCount != null) {
            // Integer values widen to long for bindLong; a null count is stored as NULL, not 0.
            stmt.bindLong(4, memberCount);
        }
 
        Integer newMessageCount = entity.getNewMessageCount();
        if (newMessageCount != null) {
            stmt.bindLong(5, newMessageCount);
        }
 
        Boolean isCurrent = entity.getIsCurrent();
        if (isCurrent != null) {
            // Booleans are written as 1 or 0, so true becomes 1L. readEntity turns any non-zero
            // value back into true.
            stmt.bindLong(6, isCurrent ? 1L: 0L);
        }
 
        Boolean isAdmin = entity.getIsAdmin();
        if (isAdmin != null) {
            stmt.bindLong(7, isAdmin ? 1L: 0L);
        }
 
        String initial = entity.getInitial();
        if (initial != null) {
            stmt.bindString(8, initial);
        }
 
        String initialBackgroundColour = entity.getInitialBackgroundColour();
        if (initialBackgroundColour != null) {
            stmt.bindString(9, initialBackgroundColour);
        }
 
        Boolean trainerEnabled = entity.getTrainerEnabled();
        if (trainerEnabled != null) {
            stmt.bindLong(10, trainerEnabled ? 1L: 0L);
        }
 
        Boolean callNurseEnabled = entity.getCallNurseEnabled();
        if (callNurseEnabled != null) {
            stmt.bindLong(11, callNurseEnabled ? 1L: 0L);
        }
 
        Boolean eapEnabled = entity.getEapEnabled();
        if (eapEnabled != null) {
            stmt.bindLong(12, eapEnabled ? 1L: 0L);
        }
 
        Integer socialProviderID = entity.getSocialProviderID();
        if (socialProviderID != null) {
            stmt.bindLong(13, socialProviderID);
        }
 
        String evdeDexJWTtoken = entity.getEvdeDexJWTtoken();
        if (evdeDexJWTtoken != null) {
            // String columns are bound only when non-null, so an empty string is stored as an
            // empty string while null stays NULL.
            stmt.bindString(14, evdeDexJWTtoken);
        }
 
        String teamType = entity.getTeamType();
        if (teamType != null) {
            stmt.bindString(15, teamType);
        }
 
        String pin = entity.getPin();
        if (pin != null) {
            stmt.bindString(16, pin);
        }
 
        Boolean groupChallengeInviteDisabled = entity.getGroupChallengeInviteDisabled();
        if (groupChallengeInviteDisabled != null) {
            stmt.bindLong(17, groupChallengeInviteDisabled ? 1L: 0L);
        }
 
        String eapPhoneNumber = entity.getEapPhoneNumber();
        if (eapPhoneNumber != null) {
            stmt.bindString(18, eapPhoneNumber);
        }
 
        String eapURL = entity.getEapURL();
        if (eapURL != null) {
            stmt.bindString(19, eapURL);
        }
 
        Boolean healthToolsEnabled = entity.getHealthToolsEnabled();
        if (healthToolsEnabled != null) {
            // Index 20 is the last of twenty parameters and must match the twentieth column in
            // createTable.
            stmt.bindLong(20, healthToolsEnabled ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row segment that starts at offset; a NULL _id gives a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserTeam readEntity(Cursor cursor, int offset) {
        // Builds a new entity from twenty consecutive cursor columns beginning at offset, which
        // lets the base class read this entity out of a wider row. Each column is checked with
        // isNull first, so SQL NULL becomes Java null instead of 0 or false. Boolean columns use
        // getShort(...) != 0, so a stored 1 reads as true and 0 as false. The argument order must
        // match the UserTeam constructor.
        UserTeam entity = new UserTeam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // companyKey
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // memberCount
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // newMessageCount
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isCurrent
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isAdmin
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // initial
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // initialBackgroundColour
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // trainerEnabled
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // callNurseEnabled
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // eapEnabled
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // socialProviderID
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // evdeDexJWTtoken
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // teamType
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // pin
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // groupChallengeInviteDisabled
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // eapPhoneNumber
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // eapURL
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0 // healthToolsEnabled
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserTeam entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the
        // constructor-based readEntity. All twenty fields are overwritten, set to null wherever
        // the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCompanyKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMemberCount(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setNewMessageCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsCurrent(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsAdmin(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setInitial(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setInitialBackgroundColour(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTrainerEnabled(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setCallNurseEnabled(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setEapEnabled(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setSocialProviderID(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setEvdeDexJWTtoken(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTeamType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPin(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setGroupChallengeInviteDisabled(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setEapPhoneNumber(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setEapURL(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setHealthToolsEnabled(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserTeam entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes through
        // getKey find the row. For example, inserting with a null id that SQLite numbers 7 leaves
        // entity.getId() at 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserTeam entity) {
        // A null entity yields a null key instead of throwing, and an entity whose id is unset
        // also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run update and refresh operations on these entities.
        return true;
    }
    
}
