/*
 * Defines the infos table's name, columns and CREATE statement, which AppDatabase runs when it
 * creates the file. getColumns lists the id first, then the other columns in the order of the
 * CREATE statement.
 */
package com.welrolin.periodtracker.db.table;

import com.welrolin.periodtracker.db.dao.BaseDao;

/**
 * Day records such as intimacy. Type, subtype and unit hold enum names; the date is yyyy-MM-dd
 * text.
 */
public final class InfoTable
{
  private InfoTable()
  {
  }
  
  public static String getCreateStatement()
  {
    return "CREATE TABLE " + InfoColumns.getTableName() + " ("
        + BaseDao.IdColumn.getColumnId() + " TEXT PRIMARY KEY, "
        + InfoColumns.getColumnDate() + " TEXT NOT NULL, "
        + InfoColumns.getColumnType() + " TEXT NOT NULL, "
        + InfoColumns.getColumnSubtype() + " TEXT NOT NULL, "
        + InfoColumns.getColumnAmount() + " REAL NOT NULL DEFAULT 0, "
        + InfoColumns.getColumnUnit() + " TEXT NOT NULL, "
        + InfoColumns.getColumnDetails() + " TEXT)";
  }
  
  public static final class InfoColumns
  {
    private static final String TABLE_NAME = "infos";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_SUBTYPE = "subtype";
    private static final String COLUMN_AMOUNT = "amount";
    private static final String COLUMN_UNIT = "unit";
    private static final String COLUMN_DETAILS = "details";
    
    private InfoColumns()
    {
    }
    
    public static String getTableName()
    {
      return TABLE_NAME;
    }
    
    public static String[] getColumns()
    {
      // A new array on each call, with the id first.
      return new String[] { BaseDao.IdColumn.getColumnId(), COLUMN_DATE, COLUMN_TYPE, COLUMN_SUBTYPE,
          COLUMN_AMOUNT, COLUMN_UNIT, COLUMN_DETAILS };
    }
    
    public static String getColumnDate()
    {
      return COLUMN_DATE;
    }
    
    public static String getColumnType()
    {
      return COLUMN_TYPE;
    }
    
    public static String getColumnSubtype()
    {
      return COLUMN_SUBTYPE;
    }
    
    public static String getColumnAmount()
    {
      return COLUMN_AMOUNT;
    }
    
    public static String getColumnUnit()
    {
      return COLUMN_UNIT;
    }
    
    public static String getColumnDetails()
    {
      return COLUMN_DETAILS;
    }
  }
}
