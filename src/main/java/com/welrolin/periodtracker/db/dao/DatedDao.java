/*
 * Adds lookup by day to a DAO, comparing the date column with the day formatted by DateUtils, so
 * stored and queried dates must share that format.
 */
package com.welrolin.periodtracker.db.dao;

import com.welrolin.periodtracker.db.model.Persistable;
import com.welrolin.periodtracker.util.DateUtils;

import org.joda.time.LocalDate;

/**
 * A DAO whose table has a date column, stored as DateUtils yyyy-MM-dd text.
 */
public abstract class DatedDao
  extends BaseDao
{
  public abstract String getDateColumn();
  
  // The first record on the date, or null when there is none
  public final Persistable getByDate(LocalDate date)
  {
    String selection = getDateColumn() + " = ?";
    String[] selectionArgs = new String[] { DateUtils.INSTANCE.format(date) };
    // Limit 1 keeps one row when several share the date; with no ordering, SQLite decides which
    // one.
    return readFirst(query(getTableName(), getColumns(), selection, selectionArgs, null, "1"));
  }
}
