/*
 * Stores periods as rows with a start and an end date and answers date questions about them.
 * Lookups build raw SQL selections from DateUtils-formatted dates, query the period table through
 * the inherited query, read one row or every row with readMenstruation and close the cursor
 * themselves. addPeriodDay and removePeriodDay each edit a single day inside one database
 * transaction. They call hasPeriodOn, then findOn on the day and its two neighbours, to decide
 * whether to create, extend, merge, shrink, split or delete a period row. The date column used for
 * ordering is the start date.
 */
package com.welrolin.periodtracker.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrolin.periodtracker.db.model.Menstruation;
import com.welrolin.periodtracker.db.model.Persistable;
import com.welrolin.periodtracker.db.table.MenstruationTable;
import com.welrolin.periodtracker.services.CrashReporter;
import com.welrolin.periodtracker.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public final class MenstruationDao
  extends DatedDao
{
  /**
   * Set once in the constructor. getDateColumn returns the start-date column, so every date
   * ordering in this class sorts by period start.
   */
  private String[] columns;
  private String dateColumn;
  private String tableName;
  
  public MenstruationDao()
  {
    this.tableName = MenstruationTable.MenstruationColumns.getTableName();
    this.columns = MenstruationTable.MenstruationColumns.getColumns();
    this.dateColumn = MenstruationTable.MenstruationColumns.getColumnFromDate();
  }
  
  @Override
  public ContentValues buildContentValues(Persistable record)
  {
    return toContentValues((Menstruation)record);
  }
  
  @Override
  public Persistable readRecord(Cursor cursor)
  {
    return readMenstruation(cursor);
  }
  
  public final Menstruation findLatestBefore(LocalDate paramLocalDate)
  {
    // The bound is inclusive, so a period starting on the given day is returned. Descending order
    // with limit 1 keeps the period with the latest start.
    String selection = MenstruationTable.MenstruationColumns.getColumnFromDate() + "<='" + DateUtils.INSTANCE.format(paramLocalDate) + "'";
    Cursor cursor = query(getTableName(), getColumns(), selection, null, getDateColumn() + " DESC", "1");
    if (cursor != null)
    {
      // On an empty result moveToFirst leaves the cursor after the last row, and the check below
      // turns that into a null result.
      cursor.moveToFirst();
      if (!cursor.isAfterLast())
      {
        Menstruation menstruation = readMenstruation(cursor);
        cursor.close();
        return menstruation;
      }
      cursor.close();
    }
    return null;
  }
  
  public final Menstruation findFirstFrom(LocalDate paramLocalDate)
  {
    // Ascending order with limit 1 picks the earliest period starting on or after the day.
    String selection = MenstruationTable.MenstruationColumns.getColumnFromDate() + ">='" + DateUtils.INSTANCE.format(paramLocalDate) + "'";
    Cursor cursor = query(getTableName(), getColumns(), selection, null, getDateColumn() + " ASC", "1");
    if (cursor != null)
    {
      cursor.moveToFirst();
      if (!cursor.isAfterLast())
      {
        Menstruation menstruation = readMenstruation(cursor);
        cursor.close();
        return menstruation;
      }
      cursor.close();
    }
    return null;
  }
  
  public final Menstruation findOn(LocalDate paramLocalDate)
  {
    // A period contains the day when it starts on or before it and ends on or after it, so both
    // ends are inclusive. If several rows match, the first row in start-descending order, the
    // latest start, is returned.
    String selection = MenstruationTable.MenstruationColumns.getColumnFromDate() + "<='" + DateUtils.INSTANCE.format(paramLocalDate) + "' and " + MenstruationTable.MenstruationColumns.getColumnToDate() + ">='" + DateUtils.INSTANCE.format(paramLocalDate) + "'";
    Cursor cursor = BaseDao.query$default(this, getTableName(), getColumns(), selection, null, getDateColumn() + " DESC", null, 32, null);
    if (cursor != null)
    {
      cursor.moveToFirst();
      if (!cursor.isAfterLast())
      {
        Menstruation menstruation = readMenstruation(cursor);
        cursor.close();
        return menstruation;
      }
      cursor.close();
    }
    return null;
  }
  
  // Periods that start in the range, end in it, or span all of it
  public final List<Menstruation> findBetween(LocalDate fromDate, LocalDate toDate)
  {
    ArrayList<Menstruation> list = new ArrayList<>();
    String from = DateUtils.INSTANCE.format(fromDate);
    String to = DateUtils.INSTANCE.format(toDate);
    // Example for the range 10th to 20th: a period 18th–30th matches the first clause, 5th–12th
    // the second and 5th–25th the third. The strict bounds in the third clause only leave out
    // periods the first two clauses already catch.
    String selection = "(" + MenstruationTable.MenstruationColumns.getColumnFromDate() + " >='" + from + "' and "
        + MenstruationTable.MenstruationColumns.getColumnFromDate() + " <='" + to + "') or\n("
        + MenstruationTable.MenstruationColumns.getColumnToDate() + " >='" + from + "' and "
        + MenstruationTable.MenstruationColumns.getColumnToDate() + " <= '" + to + "') or\n("
        + MenstruationTable.MenstruationColumns.getColumnFromDate() + " <'" + from + "' and "
        + MenstruationTable.MenstruationColumns.getColumnToDate() + " > '" + to + "')";
    Cursor cursor = BaseDao.query$default(this, getTableName(), getColumns(), selection, null, getDateColumn() + " DESC", null, 32, null);
    if (cursor != null)
    {
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        list.add(readMenstruation(cursor));
        cursor.moveToNext();
      }
      cursor.close();
    }
    return list;
  }
  
  // The latest count periods by start date, newest first
  public final List<Menstruation> findLatest(int count)
  {
    // count becomes the SQL limit text, so a count of 3 returns at most three rows.
    return readAll(query(getTableName(), getColumns(), null, null, getDateColumn() + " DESC", String.valueOf(count)));
  }
  
  // Marks the day as a period day, extending or merging the neighbouring periods
  public final boolean addPeriodDay(LocalDate date)
  {
    try
    {
      getDatabase().beginTransaction();
      // A day that is already marked is left unchanged and reported as false. The finally block
      // still ends the transaction, which was never marked successful.
      if (hasPeriodOn(date)) {
        return false;
      }
      LocalDate previousDay = date.minusDays(1);
      Menstruation before = findOn(previousDay);
      LocalDate nextDay = date.plusDays(1);
      Menstruation after = findOn(nextDay);
      // Neither neighbouring day is covered, so the day becomes a new one-day period.
      if (before == null && after == null) {
        save(new Menstruation(date, date));
      } else if (before != null && after != null) {
        delete(before);
        after.setFromDate(before.getFromDate());
        save(after);
      } else if (before != null) {
        before.setToDate(date);
        save(before);
      } else {
        // Only the next day is covered, so that period now starts on this day.
        after.setFromDate(date);
        save(after);
      }
      // Reached only when every step above succeeded. Without this call endTransaction rolls back
      // the changes.
      getDatabase().setTransactionSuccessful();
    }
    catch (Exception exception)
    {
      // Any failure is logged and reported as false. The transaction ends without success, so
      // partial changes are rolled back.
      CrashReporter.INSTANCE.logException(exception);
      return false;
    }
    finally
    {
      getDatabase().endTransaction();
    }
    return true;
  }
  
  // Unmarks the day, shrinking or splitting the period that contains it
  public final boolean removePeriodDay(LocalDate date)
  {
    try
    {
      getDatabase().beginTransaction();
      if (!hasPeriodOn(date)) {
        return false;
      }
      // current, before and after all come from findOn. A period running through the day is
      // returned as both before and after.
      Menstruation current = findOn(date);
      LocalDate previousDay = date.minusDays(1);
      Menstruation before = findOn(previousDay);
      LocalDate nextDay = date.plusDays(1);
      Menstruation after = findOn(nextDay);
      // Neither neighbouring day is covered, so the period is this single day and its row is
      // deleted.
      if (before == null && after == null) {
        delete(current);
      } else if (before != null && after != null) {
        // The day lies inside a period. Example: removing day 4 from period 1–7 saves a new row
        // 1–3 and cuts the existing row to 5–7.
        LocalDate fromDate = after.getFromDate();
        LocalDate headEnd = date.minusDays(1);
        Menstruation head = new Menstruation(fromDate, headEnd);
        LocalDate tailStart = date.plusDays(1);
        after.setFromDate(tailStart);
        save(head);
        save(after);
      } else if (before != null) {
        // Only the previous day is covered, so the day ends its period and the end moves back one
        // day.
        LocalDate newToDate = date.minusDays(1);
        before.setToDate(newToDate);
        save(before);
      } else {
        // Only the next day is covered, so the day starts its period and the start moves forward
        // one day.
        LocalDate newFromDate = date.plusDays(1);
        after.setFromDate(newFromDate);
        save(after);
      }
      getDatabase().setTransactionSuccessful();
    }
    catch (Exception exception)
    {
      CrashReporter.INSTANCE.logException(exception);
      return false;
    }
    finally
    {
      getDatabase().endTransaction();
    }
    return true;
  }
  
  @Override
  public String[] getColumns()
  {
    return this.columns;
  }
  
  @Override
  public String getDateColumn()
  {
    return this.dateColumn;
  }
  
  @Override
  public String getTableName()
  {
    return this.tableName;
  }
  
  public final boolean hasPeriodOn(LocalDate paramLocalDate)
  {
    // Same containment test as findOn, but it only checks whether any row matches and reads no
    // row.
    String selection = MenstruationTable.MenstruationColumns.getColumnFromDate() + "<='" + DateUtils.INSTANCE.format(paramLocalDate) + "' and " + MenstruationTable.MenstruationColumns.getColumnToDate() + ">='" + DateUtils.INSTANCE.format(paramLocalDate) + "'";
    Cursor cursor = BaseDao.query$default(this, getTableName(), getColumns(), selection, null, getDateColumn() + " DESC", null, 32, null);
    if (cursor != null)
    {
      cursor.moveToFirst();
      if (!cursor.isAfterLast())
      {
        cursor.close();
        return true;
      }
      cursor.close();
    }
    return false;
  }
  
  protected Menstruation readMenstruation(Cursor paramCursor)
  {
    String id = paramCursor.getString(paramCursor.getColumnIndexOrThrow(BaseDao.IdColumn.getColumnId()));
    // Both dates are stored as DateUtils-formatted text and parsed back here; toContentValues
    // below writes the same format.
    String fromDateString = paramCursor.getString(paramCursor.getColumnIndexOrThrow(MenstruationTable.MenstruationColumns.getColumnFromDate()));
    LocalDate fromDate = DateUtils.INSTANCE.parse(fromDateString);
    String toDateString = paramCursor.getString(paramCursor.getColumnIndexOrThrow(MenstruationTable.MenstruationColumns.getColumnToDate()));
    LocalDate toDate = DateUtils.INSTANCE.parse(toDateString);
    Menstruation localMenstruation = new Menstruation(fromDate, toDate);
    localMenstruation.setId(id);
    return localMenstruation;
  }
  
  protected ContentValues toContentValues(Menstruation paramMenstruation)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put(BaseDao.IdColumn.getColumnId(), paramMenstruation.getId());
    localContentValues.put(MenstruationTable.MenstruationColumns.getColumnFromDate(), DateUtils.INSTANCE.format(paramMenstruation.getFromDate()));
    localContentValues.put(MenstruationTable.MenstruationColumns.getColumnToDate(), DateUtils.INSTANCE.format(paramMenstruation.getToDate()));
    return localContentValues;
  }
}
