/*
 * Gives each table DAO the shared operations: querying, reading cursors into records, saving by
 * replace and deleting by id. Subclasses only map a record to ContentValues and back and name the
 * table and its columns. Every operation fetches the writable database anew from AppDatabase, so a
 * DAO keeps working after AppDatabase.init swaps the helper. Both read helpers close the cursor
 * they are given, so callers hand ownership of it over.
 */
package com.welrolin.periodtracker.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.welrolin.periodtracker.db.AppDatabase;
import com.welrolin.periodtracker.db.model.Persistable;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes the rows of one table of AppDatabase. Each row has a text id in
 * IdColumn.getColumnId(); a record gets a random UUID when first saved.
 */
public abstract class BaseDao
{
  public abstract ContentValues buildContentValues(Persistable record);
  
  public abstract Persistable readRecord(Cursor cursor);
  
  public abstract String[] getColumns();
  
  public abstract String getTableName();
  
  // The database of the current AppDatabase, looked up on every call
  public final SQLiteDatabase getDatabase()
  {
    // getWritableDatabase opens the file on first use, which is when the helper's onCreate runs.
    return AppDatabase.getInstance().getWritableDatabase();
  }
  
  public final Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit)
  {
    // groupBy and having are always passed as null.
    return getDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
  }
  
  // Default-argument entry point: bit 0x10 leaves orderBy and bit 0x20 leaves limit at null.
  public static Cursor query$default(BaseDao dao, String table, String[] columns, String selection, String[] selectionArgs, String orderBy, String limit, int mask, Object marker)
  {
    // Example: mask 48 is 0x10 plus 0x20, so both orderBy and limit become null whatever was
    // passed.
    return dao.query(table, columns, selection, selectionArgs, (mask & 0x10) != 0 ? null : orderBy,
        (mask & 0x20) != 0 ? null : limit);
  }
  
  /**
   * Returns the cursor's first record, or null when it has none. The cursor is closed.
   */
  public final Persistable readFirst(Cursor cursor)
  {
    try
    {
      // moveToFirst returns false on an empty cursor, which gives null.
      return cursor.moveToFirst() ? readRecord(cursor) : null;
    }
    finally
    {
      cursor.close();
    }
  }
  
  /**
   * Returns every record of the cursor in its order, then closes it.
   */
  @SuppressWarnings("unchecked")
  public final <T extends Persistable> List<T> readAll(Cursor cursor)
  {
    List<T> records = new ArrayList<>();
    try
    {
      // The cursor starts before the first row, so moveToNext must come before each readRecord,
      // which reads only the current row.
      while (cursor.moveToNext()) {
        records.add((T) readRecord(cursor));
      }
    }
    finally
    {
      cursor.close();
    }
    return records;
  }
  
  /**
   * A record without id is inserted under a new id, which is set on the record. A record with an
   * id replaces the row with that id.
   */
  public final void save(Persistable record)
  {
    // The id is set on the record before the values are built, so buildContentValues writes it and
    // the caller sees the new id afterwards.
    if (record.getId() == null) {
      record.setId(UUID.randomUUID().toString());
    }
    // REPLACE deletes any row that clashes on the primary key or a UNIQUE column before inserting;
    // replaceOrThrow throws SQLException if the insert still fails.
    getDatabase().replaceOrThrow(getTableName(), null, buildContentValues(record));
  }
  
  // A record that was never saved has no row, so nothing is deleted.
  public final void delete(Persistable record)
  {
    if (record.getId() != null) {
      deleteById(record.getId());
    }
  }
  
  public final void deleteById(String id)
  {
    // The id is passed as a bound argument; an id with no matching row deletes nothing.
    getDatabase().delete(getTableName(), IdColumn.getColumnId() + " = ?", new String[] { id });
  }
  
  public final long count()
  {
    // Counts the rows without reading them into records.
    return DatabaseUtils.queryNumEntries(getDatabase(), getTableName());
  }
  
  public static final class IdColumn
  {
    private static final String COLUMN_ID = "_id";
    
    private IdColumn()
    {
    }
    
    public static String getColumnId()
    {
      return COLUMN_ID;
    }
  }
}
