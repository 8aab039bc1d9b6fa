/*
 * Builds the SQL that creates the notes table and names its columns, so the DAO code and the
 * schema share one set of names. getCreateStatement and NoteColumns.getColumns list the same three
 * columns in the same order: the text id from BaseDao, the date and the note text.
 */
package com.welrolin.periodtracker.db.table;

import com.welrolin.periodtracker.db.dao.BaseDao;

/**
 * One note per day at most (NotesFragment edits the note of a date). The date is yyyy-MM-dd text.
 */
public final class NoteTable
{
  private NoteTable()
  {
  }
  
  public static String getCreateStatement()
  {
    // The id column, not the date, is the primary key; the date must be present while the note
    // text may be null.
    return "CREATE TABLE " + NoteColumns.getTableName() + " ("
        + BaseDao.IdColumn.getColumnId() + " TEXT PRIMARY KEY, "
        + NoteColumns.getColumnDate() + " TEXT NOT NULL, "
        + NoteColumns.getColumnText() + " TEXT)";
  }
  
  public static final class NoteColumns
  {
    private static final String TABLE_NAME = "notes";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_TEXT = "text";
    
    private NoteColumns()
    {
    }
    
    public static String getTableName()
    {
      return TABLE_NAME;
    }
    
    public static String[] getColumns()
    {
      return new String[] { BaseDao.IdColumn.getColumnId(), COLUMN_DATE, COLUMN_TEXT };
    }
    
    public static String getColumnDate()
    {
      return COLUMN_DATE;
    }
    
    public static String getColumnText()
    {
      return COLUMN_TEXT;
    }
  }
}
