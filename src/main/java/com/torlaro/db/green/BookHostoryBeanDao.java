/*
 * Maps BookHostoryBean objects to the BOOK_HOSTORY_BEAN table through greenDAO's AbstractDao,
 * following the same pattern as the chapter-list DAO but with sixteen columns. createTable and
 * dropTable manage the schema. The two bindValues overloads copy an entity into a statement by
 * 1-based index, the readEntity pair reads a cursor row back by 0-based offset, and the key
 * methods handle the Long primary key in _id. ChapterNumber is the only int field; the other
 * fifteen columns hold the Long key or Strings and may be NULL. Column order, Properties ordinals,
 * bind indices and cursor offsets must stay in step.
 */
package com.torlaro.db.green;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.torlaro.db.dbbean.BookHostoryBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_HOSTORY_BEAN".
 */
public class BookHostoryBeanDao extends AbstractDao<BookHostoryBean, Long> {

    /**
     * The name is also repeated as literals in createTable and dropTable, so a rename must change
     * all three.
     */
    public static final String TABLENAME = "BOOK_HOSTORY_BEAN";

    /**
     * Properties of entity BookHostoryBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 15 are the cursor offsets used by readEntity. Bind indices are ordinal
         * plus one, so id binds at 1 and beizhu8 at 16.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookName = new Property(1, String.class, "bookName", false, "BOOK_NAME");
        public final static Property Bookdesc = new Property(2, String.class, "bookdesc", false, "BOOKDESC");
        /**
         * The book id here is a String in a TEXT column, unlike the int bookId of the chapter-list
         * table.
         */
        public final static Property BookId = new Property(3, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookLable = new Property(4, String.class, "bookLable", false, "BOOK_LABLE");
        public final static Property BookAuthor = new Property(5, String.class, "bookAuthor", false, "BOOK_AUTHOR");
        /**
         * This is the only primitive property, so it is the one column created NOT NULL.
         */
        public final static Property ChapterNumber = new Property(6, int.class, "ChapterNumber", false, "CHAPTER_NUMBER");
        public final static Property Chapterid = new Property(7, String.class, "Chapterid", false, "CHAPTERID");
        /**
         * beizhu1 to beizhu8 are eight nullable TEXT columns at ordinals 8 to 15, and this DAO
         * handles each of them the same way.
         */
        public final static Property Beizhu1 = new Property(8, String.class, "beizhu1", false, "BEIZHU1");
        public final static Property Beizhu2 = new Property(9, String.class, "beizhu2", false, "BEIZHU2");
        public final static Property Beizhu3 = new Property(10, String.class, "beizhu3", false, "BEIZHU3");
        public final static Property Beizhu4 = new Property(11, String.class, "beizhu4", false, "BEIZHU4");
        public final static Property Beizhu5 = new Property(12, String.class, "beizhu5", false, "BEIZHU5");
        public final static Property Beizhu6 = new Property(13, String.class, "beizhu6", false, "BEIZHU6");
        public final static Property Beizhu7 = new Property(14, String.class, "beizhu7", false, "BEIZHU7");
        public final static Property Beizhu8 = new Property(15, String.class, "beizhu8", false, "BEIZHU8");
    }


    public BookHostoryBeanDao(DaoConfig config) {
        super(config);
    }

    public BookHostoryBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeated call does nothing; with false it fails if the table
        // already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only CHAPTER_NUMBER is NOT NULL, so a null text field on the entity is stored as NULL in
        // its column.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_HOSTORY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_NAME\" TEXT," + // 1: bookName
                "\"BOOKDESC\" TEXT," + // 2: bookdesc
                "\"BOOK_ID\" TEXT," + // 3: bookId
                "\"BOOK_LABLE\" TEXT," + // 4: bookLable
                "\"BOOK_AUTHOR\" TEXT," + // 5: bookAuthor
                "\"CHAPTER_NUMBER\" INTEGER NOT NULL ," + // 6: ChapterNumber
                "\"CHAPTERID\" TEXT," + // 7: Chapterid
                "\"BEIZHU1\" TEXT," + // 8: beizhu1
                "\"BEIZHU2\" TEXT," + // 9: beizhu2
                "\"BEIZHU3\" TEXT," + // 10: beizhu3
                "\"BEIZHU4\" TEXT," + // 11: beizhu4
                "\"BEIZHU5\" TEXT," + // 12: beizhu5
                "\"BEIZHU6\" TEXT," + // 13: beizhu6
                "\"BEIZHU7\" TEXT," + // 14: beizhu7
                "\"BEIZHU8\" TEXT);"); // 15: beizhu8
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_HOSTORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookHostoryBean entity) {
        // Clearing first turns each slot skipped below into NULL instead of a value bound during
        // an earlier use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, which lets SQLite assign the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each String field is bound only when non-null; a null field leaves its slot NULL after
        // clearBindings.
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String bookdesc = entity.getBookdesc();
        if (bookdesc != null) {
            stmt.bindString(3, bookdesc);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(4, bookId);
        }
 
        String bookLable = entity.getBookLable();
        if (bookLable != null) {
            stmt.bindString(5, bookLable);
        }
 
        String bookAuthor = entity.getBookAuthor();
        if (bookAuthor != null) {
            stmt.bindString(6, bookAuthor);
        }
        // Bound without a null check because the field is an int, so an unset value is stored as
        // 0.
        stmt.bindLong(7, entity.getChapterNumber());
 
        String Chapterid = entity.getChapterid();
        if (Chapterid != null) {
            stmt.bindString(8, Chapterid);
        }
 
        // The eight beizhu fields occupy slots 9 to 16, each at its ordinal plus one; for example,
        // beizhu5 has ordinal 12 and binds at 13.
        String beizhu1 = entity.getBeizhu1();
        if (beizhu1 != null) {
            stmt.bindString(9, beizhu1);
        }
 
        String beizhu2 = entity.getBeizhu2();
        if (beizhu2 != null) {
            stmt.bindString(10, beizhu2);
        }
 
        String beizhu3 = entity.getBeizhu3();
        if (beizhu3 != null) {
            stmt.bindString(11, beizhu3);
        }
 
        String beizhu4 = entity.getBeizhu4();
        if (beizhu4 != null) {
            stmt.bindString(12, beizhu4);
        }
 
        String beizhu5 = entity.getBeizhu5();
        if (beizhu5 != null) {
            stmt.bindString(13, beizhu5);
        }
 
        String beizhu6 = entity.getBeizhu6();
        if (beizhu6 != null) {
            stmt.bindString(14, beizhu6);
        }
 
        String beizhu7 = entity.getBeizhu7();
        if (beizhu7 != null) {
            stmt.bindString(15, beizhu7);
        }
 
        String beizhu8 = entity.getBeizhu8();
        if (beizhu8 != null) {
            // Slot 16 is the last and matches the sixteen columns in createTable.
            stmt.bindString(16, beizhu8);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BookHostoryBean entity) {
        // Same steps as the DatabaseStatement overload, only against an Android SQLiteStatement; a
        // change to one must be repeated in the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookName = entity.getBookName();
        if (bookName != null) {
            stmt.bindString(2, bookName);
        }
 
        String bookdesc = entity.getBookdesc();
        if (bookdesc != null) {
            stmt.bindString(3, bookdesc);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(4, bookId);
        }
 
        String bookLable = entity.getBookLable();
        if (bookLable != null) {
            stmt.bindString(5, bookLable);
        }
 
        String bookAuthor = entity.getBookAuthor();
        if (bookAuthor != null) {
            stmt.bindString(6, bookAuthor);
        }
        // As in the other overload, ChapterNumber is bound unconditionally at slot 7.
        stmt.bindLong(7, entity.getChapterNumber());
 
        String Chapterid = entity.getChapterid();
        if (Chapterid != null) {
            stmt.bindString(8, Chapterid);
        }
 
        String beizhu1 = entity.getBeizhu1();
        if (beizhu1 != null) {
            stmt.bindString(9, beizhu1);
        }
 
        String beizhu2 = entity.getBeizhu2();
        if (beizhu2 != null) {
            stmt.bindString(10, beizhu2);
        }
 
        String beizhu3 = entity.getBeizhu3();
        if (beizhu3 != null) {
            stmt.bindString(11, beizhu3);
        }
 
        String beizhu4 = entity.getBeizhu4();
        if (beizhu4 != null) {
            stmt.bindString(12, beizhu4);
        }
 
        String beizhu5 = entity.getBeizhu5();
        if (beizhu5 != null) {
            stmt.bindString(13, beizhu5);
        }
 
        String beizhu6 = entity.getBeizhu6();
        if (beizhu6 != null) {
            stmt.bindString(14, beizhu6);
        }
 
        String beizhu7 = entity.getBeizhu7();
        if (beizhu7 != null) {
            stmt.bindString(15, beizhu7);
        }
 
        String beizhu8 = entity.getBeizhu8();
        if (beizhu8 != null) {
            stmt.bindString(16, beizhu8);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at the given offset and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookHostoryBean readEntity(Cursor cursor, int offset) {
        // Reads sixteen columns starting at offset, in constructor order. With offset 0, bookName
        // comes from position 1, ChapterNumber from 6 and beizhu8 from 15. ChapterNumber is read
        // with getInt and no isNull check, since its column is NOT NULL.
        BookHostoryBean entity = new BookHostoryBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bookdesc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bookId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookLable
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bookAuthor
            cursor.getInt(offset + 6), // ChapterNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // Chapterid
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // beizhu1
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // beizhu2
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // beizhu3
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // beizhu4
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // beizhu5
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // beizhu6
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // beizhu7
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // beizhu8
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BookHostoryBean entity, int offset) {
        // Overwrites all sixteen fields of an existing entity in place, using the same offsets as
        // the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBookdesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookLable(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookAuthor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // This is the one column read without an isNull check, because the schema forbids NULL
        // there.
        entity.setChapterNumber(cursor.getInt(offset + 6));
        entity.setChapterid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBeizhu1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBeizhu2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBeizhu3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBeizhu4(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBeizhu5(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBeizhu6(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBeizhu7(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBeizhu8(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BookHostoryBean entity, long rowId) {
        // Stores the row id SQLite assigned in the entity's id, so hasKey returns true afterwards
        // and updates or deletes target this row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookHostoryBean entity) {
        // A null entity yields null instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(BookHostoryBean entity) {
        // There is no null check here, so a null entity throws NullPointerException, while a
        // non-null entity with a null id reports false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
