/*
 * Maps WhatsNew objects to the seven-column WHATS_NEW table through greenDAO's AbstractDao. The
 * Properties ordinals, the createTable column order, the bindValues indexes and the readEntity
 * cursor offsets describe the same columns in the same order, with bind indexes shifted up by one.
 * Saving goes through bindValues and loading through readEntity. updateKeyAfterInsert writes the
 * generated row id back into the entity.
 */
package com.velridex.com.gdao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class WhatsNewDao extends AbstractDao<WhatsNew, Long> {

    public static final String TABLENAME = "WHATS_NEW";

    /**
     * Properties of entity WhatsNew.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id primary key; the ordinals here equal the cursor offsets used in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property ImageUrl = new Property(3, String.class, "imageUrl", false, "IMAGE_URL");
        /**
         * TS is stored as TEXT, so sorting or comparing on it uses SQLite string ordering, not
         * date ordering.
         */
        public final static Property Ts = new Property(4, String.class, "ts", false, "TS");
        public final static Property ContentUrl = new Property(5, String.class, "contentUrl", false, "CONTENT_URL");
        public final static Property NewMessage = new Property(6, Integer.class, "newMessage", false, "NEW_MESSAGE");
    }

    ;

    public WhatsNewDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise, creating over an
        // existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'WHATS_NEW' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'DESCRIPTION' TEXT," + // 2: description
                "'IMAGE_URL' TEXT," + // 3: imageUrl
                "'TS' TEXT," + // 4: ts
                "'CONTENT_URL' TEXT," + // 5: contentUrl
                "'NEW_MESSAGE' INTEGER);"); // 6: newMessage
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'WHATS_NEW'";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, WhatsNew entity) {
        // Clears the previous entity's bindings, so a null field here ends up as NULL rather than
        // a leftover value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Index 1 corresponds to ordinal 0. A null id is left unbound, so SQLite assigns the
            // key on insert.
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(4, imageUrl);
        }

        String ts = entity.getTs();
        if (ts != null) {
            stmt.bindString(5, ts);
        }

        String contentUrl = entity.getContentUrl();
        if (contentUrl != null) {
            stmt.bindString(6, contentUrl);
        }

        Integer newMessage = entity.getNewMessage();
        if (newMessage != null) {
            // newMessage is an Integer widened to long; null stays NULL rather than becoming 0.
            stmt.bindLong(7, newMessage);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id at the start of this entity's column block; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public WhatsNew readEntity(Cursor cursor, int offset) {
        // Reads seven consecutive columns from offset, turning SQL NULL into Java null through the
        // isNull checks. The argument order must match the WhatsNew constructor.
        WhatsNew entity = new WhatsNew( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // description
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ts
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // contentUrl
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // newMessage
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, WhatsNew entity, int offset) {
        // Overwrites all seven fields of an existing instance, using the same offsets as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTs(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContentUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNewMessage(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(WhatsNew entity, long rowId) {
        // Stores the inserted row id on the entity, so getKey returns it for later updates and
        // deletes.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(WhatsNew entity) {
        // A null entity, or one with no id, yields a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
