/*
 * Maps BookChapListDataBean objects to the BOOK_CHAP_LIST_DATA_BEAN table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues copies an entity into a
 * statement by 1-based bind index, readEntity copies a cursor row back by 0-based offset, and
 * readKey, getKey, hasKey and updateKeyAfterInsert handle the Long primary key stored in _id. The
 * column order in createTable, the Properties ordinals, the bind indices and the cursor offsets
 * must stay in step, so a new column needs changes in all four places.
 */
package com.torlaro.db.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torlaro.db.dbbean.BookChapListDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_CHAP_LIST_DATA_BEAN".
 */
public class BookChapListDataBeanDao extends AbstractDao<BookChapListDataBean, Long> {

    /**
     * The same table name also appears as separate literals in createTable and dropTable, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "BOOK_CHAP_LIST_DATA_BEAN";

    /**
     * Properties of entity BookChapListDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the cursor offsets used by readEntity. Bind indices are ordinal plus
         * one: idindex binds at 1 and gmtModified at 8.
         */
        public final static Property Idindex = new Property(0, Long.class, "idindex", true, "_id");
        /**
         * ID holds the entity's id field, which is distinct from the _id primary key.
         */
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property SortNo = new Property(2, int.class, "sortNo", false, "SORT_NO");
        public final static Property BookId = new Property(3, int.class, "bookId", false, "BOOK_ID");
        public final static Property WordNum = new Property(4, int.class, "wordNum", false, "WORD_NUM");
        public final static Property Title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property ChargeFlag = new Property(6, int.class, "chargeFlag", false, "CHARGE_FLAG");
        public final static Property GmtModified = new Property(7, String.class, "gmtModified", false, "GMT_MODIFIED");
    }


    public BookChapListDataBeanDao(DaoConfig config) {
        super(config);
    }

    public BookChapListDataBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, and a repeated call does
        // nothing. With false, calling it when the table exists makes SQLite fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The int fields map to INTEGER NOT NULL because primitives cannot be null; the two String
        // fields map to nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CHAP_LIST_DATA_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idindex
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"SORT_NO\" INTEGER NOT NULL ," + // 2: sortNo
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 3: bookId
                "\"WORD_NUM\" INTEGER NOT NULL ," + // 4: wordNum
                "\"TITLE\" TEXT," + // 5: title
                "\"CHARGE_FLAG\" INTEGER NOT NULL ," + // 6: chargeFlag
                "\"GMT_MODIFIED\" TEXT);"); // 7: gmtModified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CHAP_LIST_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapListDataBean entity) {
        // Clearing first makes every slot skipped below hold NULL rather than a value left from an
        // earlier use of the same statement.
        stmt.clearBindings();

        Long idindex = entity.getIdindex();
        // A null idindex leaves slot 1 NULL, so SQLite assigns the next row id for the INTEGER
        // PRIMARY KEY AUTOINCREMENT column.
        if (idindex != null) {
            stmt.bindLong(1, idindex);
        }
        // Primitive fields are bound unconditionally, so an int that was never set goes in as 0.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getSortNo());
        stmt.bindLong(4, entity.getBookId());
        stmt.bindLong(5, entity.getWordNum());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        stmt.bindLong(7, entity.getChargeFlag());
 
        String gmtModified = entity.getGmtModified();
        if (gmtModified != null) {
            stmt.bindString(8, gmtModified);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapListDataBean entity) {
        // Same steps as the DatabaseStatement overload, only against an Android SQLiteStatement; a
        // change to one must be repeated in the other.
        stmt.clearBindings();

        Long idindex = entity.getIdindex();
        if (idindex != null) {
            stmt.bindLong(1, idindex);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getSortNo());
        stmt.bindLong(4, entity.getBookId());
        stmt.bindLong(5, entity.getWordNum());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
        stmt.bindLong(7, entity.getChargeFlag());
 
        String gmtModified = entity.getGmtModified();
        if (gmtModified != null) {
            stmt.bindString(8, gmtModified);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookChapListDataBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 0 the eight
        // columns come from positions 0 to 7; with offset 3 they come from 3 to 10.
        BookChapListDataBean entity = new BookChapListDataBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idindex
            cursor.getInt(offset + 1), // id
            cursor.getInt(offset + 2), // sortNo
            cursor.getInt(offset + 3), // bookId
            cursor.getInt(offset + 4), // wordNum
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // title
            cursor.getInt(offset + 6), // chargeFlag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // gmtModified
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookChapListDataBean entity, int offset) {
        // Overwrites every field of an existing entity instead of creating a new one, using the
        // same offsets as the constructor form.
        entity.setIdindex(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setSortNo(cursor.getInt(offset + 2));
        entity.setBookId(cursor.getInt(offset + 3));
        entity.setWordNum(cursor.getInt(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChargeFlag(cursor.getInt(offset + 6));
        entity.setGmtModified(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookChapListDataBean entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so hasKey then returns true and
        // later updates or deletes address this row.
        entity.setIdindex(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookChapListDataBean entity) {
        // A null entity gives null rather than an exception.
        if(entity != null) {
            return entity.getIdindex();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BookChapListDataBean entity) {
        // Unlike getKey, this has no null check, so a null entity throws NullPointerException.
        return entity.getIdindex() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
