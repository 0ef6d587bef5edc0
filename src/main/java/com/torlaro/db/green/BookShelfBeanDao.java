/*
 * Maps BookShelfBean objects to rows of the BOOK_SHELF_BEAN table for greenDAO. The Properties
 * indices, the table definition, the bind positions and the cursor offsets all follow one column
 * order, 0 for the key through 8 for beizhu1, so adding or moving a column means changing all four
 * together. Writes go through bindValues and reads through readKey and the two readEntity methods.
 * After an insert, updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.torlaro.db.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torlaro.db.dbbean.BookShelfBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_SHELF_BEAN".
 */
public class BookShelfBeanDao extends AbstractDao<BookShelfBean, Long> {

    /**
     * Table name constant; the create and drop statements spell the name out again, so a rename
     * must change both places.
     */
    public static final String TABLENAME = "BOOK_SHELF_BEAN";

    /**
     * Properties of entity BookShelfBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives column index, Java type, field name, whether it is the primary key,
         * and column name; only Id is the key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookName = new Property(2, String.class, "bookName", false, "BOOK_NAME");
        public final static Property BookImageUrl = new Property(3, String.class, "bookImageUrl", false, "BOOK_IMAGE_URL");
        public final static Property BookSate = new Property(4, String.class, "bookSate", false, "BOOK_SATE");
        /**
         * The three int properties map to NOT NULL columns, which is why both readEntity methods
         * read them without a null check.
         */
        public final static Property ChapterNumber = new Property(5, int.class, "chapterNumber", false, "CHAPTER_NUMBER");
        public final static Property ReadeBookChapterNumber = new Property(6, int.class, "readeBookChapterNumber", false, "READE_BOOK_CHAPTER_NUMBER");
        public final static Property ReadeBookChapterNumberIndex = new Property(7, int.class, "readeBookChapterNumberIndex", false, "READE_BOOK_CHAPTER_NUMBER_INDEX");
        public final static Property Beizhu1 = new Property(8, String.class, "beizhu1", false, "BEIZHU1");
    }


    public BookShelfBeanDao(DaoConfig config) {
        super(config);
    }

    public BookShelfBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_SHELF_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"BOOK_NAME\" TEXT," + // 2: bookName
                "\"BOOK_IMAGE_URL\" TEXT," + // 3: bookImageUrl
                "\"BOOK_SATE\" TEXT," + // 4: bookSate
                "\"CHAPTER_NUMBER\" INTEGER NOT NULL ," + // 5: chapterNumber
                "\"READE_BOOK_CHAPTER_NUMBER\" INTEGER NOT NULL ," + // 6: readeBookChapterNumber
                "\"READE_BOOK_CHAPTER_NUMBER_INDEX\" INTEGER NOT NULL ," + // 7: readeBookChapterNumberIndex
                "\"BEIZHU1\" TEXT);"); // 8: beizhu1
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_SHELF_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookShelfBean entity) {
        // The statement is reused across entities, so the bindings are cleared first; a null field
        // is then left unbound and written as NULL, not as the previous entity's value.
        stmt.clearBindings();

        // Bind positions are 1-based, one past the column index: id at column 0 binds to 1,
        // bookSate at column 4 binds to 5, beizhu1 at column 8 binds to 9. A null id leaves the
        // key unbound so SQLite assigns one.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
 
        String bookImageUrl = entity.getBookImageUrl();
        if (bookImageUrl != null) {
            stmt.bindString(4, bookImageUrl);
        }
 
        String bookSate = entity.getBookSate();
        if (bookSate != null) {
            stmt.bindString(5, bookSate);
        }
        // The int fields are always bound because their columns reject NULL; a value that was
        // never set goes in as 0.
        stmt.bindLong(6, entity.getChapterNumber());
        stmt.bindLong(7, entity.getReadeBookChapterNumber());
        stmt.bindLong(8, entity.getReadeBookChapterNumberIndex());
 
        String beizhu1 = entity.getBeizhu1();
        if (beizhu1 != null) {
            stmt.bindString(9, beizhu1);
        }
    }

    /**
     * Same binding as the Database variant above, but for the Android SQLiteStatement; the two
     * must stay identical in positions and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookShelfBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(3, bookName);
        }
 
        String bookImageUrl = entity.getBookImageUrl();
        if (bookImageUrl != null) {
            stmt.bindString(4, bookImageUrl);
        }
 
        String bookSate = entity.getBookSate();
        if (bookSate != null) {
            stmt.bindString(5, bookSate);
        }
        stmt.bindLong(6, entity.getChapterNumber());
        stmt.bindLong(7, entity.getReadeBookChapterNumber());
        stmt.bindLong(8, entity.getReadeBookChapterNumberIndex());
 
        String beizhu1 = entity.getBeizhu1();
        if (beizhu1 != null) {
            stmt.bindString(9, beizhu1);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so table column n is read
        // at offset + n; a NULL key comes back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BookShelfBean readEntity(Cursor cursor, int offset) {
        // Creates a new entity for each row; the overload below refills an existing object using
        // the same column mapping.
        BookShelfBean entity = new BookShelfBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookImageUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookSate
            cursor.getInt(offset + 5), // chapterNumber
            cursor.getInt(offset + 6), // readeBookChapterNumber
            cursor.getInt(offset + 7), // readeBookChapterNumberIndex
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // beizhu1
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BookShelfBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookImageUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookSate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChapterNumber(cursor.getInt(offset + 5));
        entity.setReadeBookChapterNumber(cursor.getInt(offset + 6));
        entity.setReadeBookChapterNumberIndex(cursor.getInt(offset + 7));
        entity.setBeizhu1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BookShelfBean entity, long rowId) {
        // rowId is the value SQLite assigned on insert; storing it makes hasKey true for this
        // entity from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BookShelfBean entity) {
        // Returns null for a null entity; otherwise returns the key, which is null for an entity
        // that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(BookShelfBean entity) {
        // Requires a non-null entity; returns true once an id is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets rows of this table be changed in place with update, not only
        // inserted and deleted.
        return true;
    }
    
}
