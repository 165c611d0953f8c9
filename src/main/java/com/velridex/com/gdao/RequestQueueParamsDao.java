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
 * DAO for table "REQUEST_QUEUE_PARAMS".
 * REQUEST_ID points at the owning REQUEST_QUEUE row.
 */
public class RequestQueueParamsDao extends AbstractDao<RequestQueueParams, Long> {

    public static final String TABLENAME = "REQUEST_QUEUE_PARAMS";

    /**
     * Properties of entity RequestQueueParams.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals match column positions in createTable, with bind index = ordinal + 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RequestID = new Property(1, Long.class, "requestID", false, "REQUEST_ID");
        public final static Property ParamKey = new Property(2, String.class, "paramKey", false, "PARAM_KEY");
        public final static Property ParamValue = new Property(3, String.class, "paramValue", false, "PARAM_VALUE");
    }

    public RequestQueueParamsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // REQUEST_ID has no foreign key and no index, so the database does not tie params to their
        // request row.
        db.execSQL("CREATE TABLE " + constraint + "'REQUEST_QUEUE_PARAMS' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'REQUEST_ID' INTEGER," + // 1: requestID
                "'PARAM_KEY' TEXT," + // 2: paramKey
                "'PARAM_VALUE' TEXT);"); // 3: paramValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'REQUEST_QUEUE_PARAMS'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RequestQueueParams entity) {
        // Null fields are skipped, so the previous row's bindings must be cleared first.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long requestID = entity.getRequestID();
        if (requestID != null) {
            // A null requestID stores NULL, and such a row is never returned by the relation
            // query, which matches only a given id.
            stmt.bindLong(2, requestID);
        }

        String paramKey = entity.getParamKey();
        if (paramKey != null) {
            stmt.bindString(3, paramKey);
        }

        String paramValue = entity.getParamValue();
        if (paramValue != null) {
            stmt.bindString(4, paramValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RequestQueueParams readEntity(Cursor cursor, int offset) {
        return new RequestQueueParams( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // requestID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // paramKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // paramValue
        );
    }

    /**
     * Reached only through AbstractDao.refresh(), which the app does not call. The entity keeps
     * only the setters the app uses, so it cannot be reloaded in place.
     */
    @Override
    protected void readEntity(Cursor cursor, RequestQueueParams entity, int offset) {
        throw new UnsupportedOperationException("refresh is not supported for RequestQueueParams");
    }

    @Override
    protected Long updateKeyAfterInsert(RequestQueueParams entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RequestQueueParams entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built on first use and reused afterwards. Creation is guarded by synchronized (this).
     */
    private Query<RequestQueueParams> requestQueue_RequestQueueParamsListQuery;

    /** Internal query to resolve the "requestQueueParamsList" to-many relationship of RequestQueue. */
    public List<RequestQueueParams> _queryRequestQueue_RequestQueueParamsList(Long requestID) {
        // A request that was never stored has no params, and SQLite cannot bind a null argument.
        if (requestID == null) {
            return new ArrayList<>();
        }
        synchronized (this) {
            // The check sits inside the lock so two threads cannot both build and assign the
            // query.
            if (requestQueue_RequestQueueParamsListQuery == null) {
                QueryBuilder<RequestQueueParams> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0. Each call replaces it through setParameter
                // before running.
                queryBuilder.where(Properties.RequestID.eq(null));
                requestQueue_RequestQueueParamsListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy of the cached query.
        Query<RequestQueueParams> query = requestQueue_RequestQueueParamsListQuery.forCurrentThread();
        // Index 0 is the single where condition added when the query was built.
        query.setParameter(0, requestID);
        // Returns an empty list when no params are stored for this request.
        return query.list();
    }
}
