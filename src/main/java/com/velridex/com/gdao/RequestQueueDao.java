/*
 * Maps RequestQueue onto the REQUEST_QUEUE table for greenDAO's AbstractDao. bindValues writes
 * each field at its property position plus one, and readEntity reads it at offset plus position.
 * Booleans are stored as INTEGER 0 or 1 and the Date as its millisecond value. The DAO also keeps
 * the DaoSession it was built with and hands it to each entity it attaches, which lets
 * RequestQueue load its RequestQueueParams rows on demand.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REQUEST_QUEUE".
 * Offline goal requests waiting to be replayed; GET parameters live in REQUEST_QUEUE_PARAMS.
 */
public class RequestQueueDao extends AbstractDao<RequestQueue, Long> {

    public static final String TABLENAME = "REQUEST_QUEUE";

    /**
     * Properties of entity RequestQueue.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property positions 0 to 9 must stay in step with the createTable column order, the bind
         * indexes 1 to 10 and the readEntity offsets.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ApiPath = new Property(1, String.class, "apiPath", false, "API_PATH");
        public final static Property JsonBody = new Property(2, String.class, "jsonBody", false, "JSON_BODY");
        public final static Property IsPostRequest = new Property(3, Boolean.class, "isPostRequest", false, "IS_POST_REQUEST");
        public final static Property Finished = new Property(4, Boolean.class, "finished", false, "FINISHED");
        /**
         * Held in an INTEGER column as the Date's getTime() value in milliseconds.
         */
        public final static Property TSCreated = new Property(5, java.util.Date.class, "TSCreated", false, "TSCREATED");
        public final static Property RequestTypeID = new Property(6, Integer.class, "requestTypeID", false, "REQUEST_TYPE_ID");
        public final static Property CorrelationGoalID = new Property(7, Integer.class, "correlationGoalID", false, "CORRELATION_GOAL_ID");
        public final static Property CorrelationGoalDescription = new Property(8, String.class, "correlationGoalDescription", false, "CORRELATION_GOAL_DESCRIPTION");
        public final static Property IsFakeUGID = new Property(9, Boolean.class, "isFakeUGID", false, "IS_FAKE_UGID");
    }

    /** Handed to each loaded or inserted entity so its relations can resolve. */
    private final DaoSession daoSession;

    public RequestQueueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Kept in a field of its own because attachEntity hands it to each entity. Without it,
        // getRequestQueueParamsList on a loaded entity throws DaoException.
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id is constrained, and every other column accepts NULL. bindValues produces that
        // NULL by leaving a null field's argument unbound after clearBindings.
        db.execSQL("CREATE TABLE " + constraint + "'REQUEST_QUEUE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'API_PATH' TEXT," + // 1: apiPath
                "'JSON_BODY' TEXT," + // 2: jsonBody
                "'IS_POST_REQUEST' INTEGER," + // 3: isPostRequest
                "'FINISHED' INTEGER," + // 4: finished
                "'TSCREATED' INTEGER," + // 5: TSCreated
                "'REQUEST_TYPE_ID' INTEGER," + // 6: requestTypeID
                "'CORRELATION_GOAL_ID' INTEGER," + // 7: correlationGoalID
                "'CORRELATION_GOAL_DESCRIPTION' TEXT," + // 8: correlationGoalDescription
                "'IS_FAKE_UGID' INTEGER);"); // 9: isFakeUGID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REQUEST_QUEUE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RequestQueue entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, and because _id is INTEGER PRIMARY KEY, SQLite assigns the
            // next row id on insert.
            stmt.bindLong(1, id);
        }

        String apiPath = entity.getApiPath();
        if (apiPath != null) {
            stmt.bindString(2, apiPath);
        }

        String jsonBody = entity.getJsonBody();
        if (jsonBody != null) {
            stmt.bindString(3, jsonBody);
        }

        Boolean isPostRequest = entity.getIsPostRequest();
        if (isPostRequest != null) {
            // true is stored as 1 and false as 0; readEntity reads any nonzero value back as true.
            stmt.bindLong(4, isPostRequest ? 1L: 0L);
        }

        Boolean finished = entity.getFinished();
        if (finished != null) {
            stmt.bindLong(5, finished ? 1L: 0L);
        }

        java.util.Date TSCreated = entity.getTSCreated();
        if (TSCreated != null) {
            // A Date whose getTime() is 1500 is stored as 1500, and readEntity rebuilds it with
            // new Date(1500).
            stmt.bindLong(6, TSCreated.getTime());
        }

        Integer requestTypeID = entity.getRequestTypeID();
        if (requestTypeID != null) {
            stmt.bindLong(7, requestTypeID);
        }

        Integer correlationGoalID = entity.getCorrelationGoalID();
        if (correlationGoalID != null) {
            stmt.bindLong(8, correlationGoalID);
        }

        String correlationGoalDescription = entity.getCorrelationGoalDescription();
        if (correlationGoalDescription != null) {
            stmt.bindString(9, correlationGoalDescription);
        }

        Boolean isFakeUGID = entity.getIsFakeUGID();
        if (isFakeUGID != null) {
            // Property index 9 is the last argument, at position 10.
            stmt.bindLong(10, isFakeUGID ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(RequestQueue entity) {
        // AbstractDao calls this when it attaches a loaded or inserted entity. The base call runs
        // first, then the entity gets the session its to-many relation uses to query
        // RequestQueueParamsDao.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor, found at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RequestQueue readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull before it is read, so NULL comes back as null rather
        // than 0, false or a Date. Booleans come from getShort being nonzero.
        return new RequestQueue( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // apiPath
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jsonBody
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isPostRequest
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // finished
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // TSCreated
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // requestTypeID
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // correlationGoalID
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // correlationGoalDescription
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0 // isFakeUGID
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, RequestQueue entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for RequestQueue");
    }

    @Override
    protected Long updateKeyAfterInsert(RequestQueue entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates and deletes of that
        // request address its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RequestQueue entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets update() rewrite a stored request, for example after its finished
        // flag has been changed.
        return true;
    }
}
