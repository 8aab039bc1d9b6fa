/*
 * Defines the alarms table's name, columns and CREATE statement, used by AppDatabase.onCreate and
 * AlarmRepository. The statement and getColumns are built from the same constants, so renaming a
 * column here changes both.
 */
package com.welrolin.periodtracker.db.table;

import com.welrolin.periodtracker.db.dao.BaseDao;

/**
 * One row per AlarmType (the type is unique), holding whether that reminder is on.
 */
public final class AlarmTable
{
  private AlarmTable()
  {
  }
  
  public static String getCreateStatement()
  {
    return "CREATE TABLE " + AlarmColumns.getTableName() + " ("
        + BaseDao.IdColumn.getColumnId() + " TEXT PRIMARY KEY, "
        + AlarmColumns.getColumnType() + " TEXT NOT NULL UNIQUE, "
        + AlarmColumns.getColumnEnabled() + " INTEGER NOT NULL)";
  }
  
  public static final class AlarmColumns
  {
    private static final String TABLE_NAME = "alarms";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_ENABLED = "enabled";
    
    private AlarmColumns()
    {
    }
    
    public static String getTableName()
    {
      return TABLE_NAME;
    }
    
    public static String[] getColumns()
    {
      // A new array on each call, so a caller that changes it cannot affect other callers.
      return new String[] { BaseDao.IdColumn.getColumnId(), COLUMN_TYPE, COLUMN_ENABLED };
    }
    
    public static String getColumnType()
    {
      return COLUMN_TYPE;
    }
    
    public static String getColumnEnabled()
    {
      return COLUMN_ENABLED;
    }
  }
}
