/*
 * Builds the SQL that creates the settings table and names its columns for the code that reads and
 * writes it; the create statement and getColumns list id, key and value in the same order.
 */
package com.welrolin.periodtracker.db.table;

import com.welrolin.periodtracker.db.dao.BaseDao;

/**
 * Key/value rows, one per key. SettingsDao keeps each feature switch here.
 */
public final class SettingTable
{
  private SettingTable()
  {
  }
  
  public static String getCreateStatement()
  {
    // UNIQUE on the key makes SQLite reject a second row with a key that is already stored, with a
    // constraint error; the value may be null.
    return "CREATE TABLE " + SettingColumns.getTableName() + " ("
        + BaseDao.IdColumn.getColumnId() + " TEXT PRIMARY KEY, "
        + SettingColumns.getColumnKey() + " TEXT NOT NULL UNIQUE, "
        + SettingColumns.getColumnValue() + " TEXT)";
  }
  
  public static final class SettingColumns
  {
    private static final String TABLE_NAME = "settings";
    private static final String COLUMN_KEY = "setting_key";
    private static final String COLUMN_VALUE = "setting_value";
    
    private SettingColumns()
    {
    }
    
    public static String getTableName()
    {
      return TABLE_NAME;
    }
    
    public static String[] getColumns()
    {
      return new String[] { BaseDao.IdColumn.getColumnId(), COLUMN_KEY, COLUMN_VALUE };
    }
    
    public static String getColumnKey()
    {
      return COLUMN_KEY;
    }
    
    public static String getColumnValue()
    {
      return COLUMN_VALUE;
    }
  }
}
