/*
 * Defines the menstruations table, with a text id and two day columns, and the CREATE statement
 * that AppDatabase.onCreate runs. getColumns is built from the same constants, so the statement
 * and DAO queries use matching names.
 */
package com.welrolin.periodtracker.db.table;

import com.welrolin.periodtracker.db.dao.BaseDao;

/**
 * One row per recorded period. Both dates are inclusive and stored as yyyy-MM-dd text, so text
 * order is date order.
 */
public final class MenstruationTable
{
  private MenstruationTable()
  {
  }
  
  public static String getCreateStatement()
  {
    return "CREATE TABLE " + MenstruationColumns.getTableName() + " ("
        + BaseDao.IdColumn.getColumnId() + " TEXT PRIMARY KEY, "
        + MenstruationColumns.getColumnFromDate() + " TEXT NOT NULL, "
        + MenstruationColumns.getColumnToDate() + " TEXT NOT NULL)";
  }
  
  public static final class MenstruationColumns
  {
    private static final String TABLE_NAME = "menstruations";
    private static final String COLUMN_FROM_DATE = "from_date";
    private static final String COLUMN_TO_DATE = "to_date";
    
    private MenstruationColumns()
    {
    }
    
    public static String getTableName()
    {
      return TABLE_NAME;
    }
    
    public static String[] getColumns()
    {
      // A new array on each call, with the id first and then the start and end day.
      return new String[] { BaseDao.IdColumn.getColumnId(), COLUMN_FROM_DATE, COLUMN_TO_DATE };
    }
    
    public static String getColumnFromDate()
    {
      return COLUMN_FROM_DATE;
    }
    
    public static String getColumnToDate()
    {
      return COLUMN_TO_DATE;
    }
  }
}
