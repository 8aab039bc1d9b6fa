/*
 * Maps Info records to and from rows of the info table and builds filtered queries over them. The
 * DatedDao base calls buildContentValues and readRecord, which delegate to toContentValues and
 * readInfo. It takes the table name, columns and date column from the three fields set in the
 * constructor. find and count paste enum names and DateUtils-formatted dates into a raw SQL
 * selection and pass it to the inherited query. find turns the cursor into a list through readAll,
 * while count only reads the cursor's row count and closes it.
 */
package com.welrolin.periodtracker.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.welrolin.periodtracker.db.model.Persistable;
import com.welrolin.periodtracker.db.model.info.Info;
import com.welrolin.periodtracker.db.model.info.InfoSubtype;
import com.welrolin.periodtracker.db.model.info.InfoType;
import com.welrolin.periodtracker.db.model.info.InfoUnit;
import com.welrolin.periodtracker.db.table.InfoTable;
import com.welrolin.periodtracker.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public final class InfoDao
  extends DatedDao
{
  /**
   * Set once in the constructor and returned by the overridden getters below, which the base DAO
   * uses for its queries and writes.
   */
  private String[] columns;
  private String dateColumn;
  private String tableName;
  
  public InfoDao()
  {
    this.tableName = InfoTable.InfoColumns.getTableName();
    this.columns = InfoTable.InfoColumns.getColumns();
    this.dateColumn = InfoTable.InfoColumns.getColumnDate();
  }
  
  @Override
  public ContentValues buildContentValues(Persistable record)
  {
    // The cast throws ClassCastException when a record of another type is passed, so only Info
    // records belong to this DAO.
    return toContentValues((Info)record);
  }
  
  @Override
  public Persistable readRecord(Cursor cursor)
  {
    return readInfo(cursor);
  }
  
  // Default-argument entry point: each set bit in mask replaces the matching argument by its default.
  public static List<Info> find$default(InfoDao dao, List<? extends InfoType> types, List<? extends InfoSubtype> subtypes, LocalDate fromDate, LocalDate toDate, boolean descending, String limit, int mask, Object marker)
  {
    // Example: mask 0x3C keeps types and subtypes, drops both dates and the limit, and makes
    // descending true. Bit 0x10 gives true rather than null because a boolean has no null.
    return dao.find((mask & 1) != 0 ? null : types, (mask & 2) != 0 ? null : subtypes,
        (mask & 4) != 0 ? null : fromDate, (mask & 8) != 0 ? null : toDate,
        (mask & 0x10) != 0 ? true : descending, (mask & 0x20) != 0 ? null : limit);
  }
  
  public final List<Info> find(List<? extends InfoType> types, List<? extends InfoSubtype> subtypes, LocalDate fromDate, LocalDate toDate, boolean descending, String limit)
  {
    // Each non-null argument adds one condition; a null argument leaves that dimension unfiltered.
    List<String> conditions = new ArrayList<>();
    if (types != null) {
      conditions.add(InfoTable.InfoColumns.getColumnType() + " in " + formatTypes(types));
    }
    if (subtypes != null) {
      conditions.add(InfoTable.InfoColumns.getColumnSubtype() + " in " + formatSubtypes(subtypes));
    }
    // The date range is half-open: rows on fromDate are included and rows on toDate are not. Both
    // bounds are compared against the stored DateUtils-formatted text.
    if (fromDate != null) {
      conditions.add(getDateColumn() + " >='" + DateUtils.INSTANCE.format(fromDate) + "'");
    }
    if (toDate != null) {
      conditions.add(getDateColumn() + " <'" + DateUtils.INSTANCE.format(toDate) + "'");
    }
    // Without any filter all rows are selected
    String selection = conditions.isEmpty() ? null : "(" + TextUtils.join(" and ", conditions) + ")";
    // Rows are ordered by the date column only, so rows sharing a date come back in no defined
    // order.
    String order = descending ? " DESC" : " ASC";
    return readAll(query(getTableName(), getColumns(), selection, null, getDateColumn() + order, limit));
  }
  
  // Default-argument entry point: each set bit in mask replaces the matching argument by its default.
  public static int count$default(InfoDao dao, InfoType type, LocalDate fromDate, LocalDate toDate, int mask, Object marker)
  {
    // Bit 1 of mask is never checked, so type is always passed through as given.
    return dao.count(type, (mask & 2) != 0 ? null : fromDate, (mask & 4) != 0 ? null : toDate);
  }
  
  public final int count(InfoType type, LocalDate fromDate, LocalDate toDate)
  {
    // type is turned into text by its toString, which for an enum is the constant name unless
    // overridden. That is the same form toContentValues stores.
    String selection = InfoTable.InfoColumns.getColumnType() + " ='" + type + "'";
    if (fromDate != null) {
      selection = selection + "AND " + InfoTable.InfoColumns.getColumnDate() + " >='"
          + DateUtils.INSTANCE.format(fromDate) + "'";
    }
    // Same half-open range as in find: rows dated fromDate count and rows dated toDate do not.
    String fullSelection = toDate != null
        ? selection + "AND " + InfoTable.InfoColumns.getColumnDate() + " <'"
        + DateUtils.INSTANCE.format(toDate) + "'" : selection;
    Cursor cursor = BaseDao.query$default(this, getTableName(), getColumns(), fullSelection, null, null, null, 48, null);
    // Only the number of rows is needed, so the cursor is closed right after getCount. A null
    // cursor counts as zero.
    if (cursor == null) {
      return 0;
    }
    int count = cursor.getCount();
    cursor.close();
    return count;
  }
  
  /**
   * Example: subtypes A and B become the text ('A','B'), ready for an SQL in clause; each element
   * is turned into text by its toString. formatTypes below works the same way.
   */
  private final String formatSubtypes(List<? extends InfoSubtype> paramList)
  {
    String joined = TextUtils.join("','", paramList);
    return "('" + joined + "')";
  }
  
  private final String formatTypes(List<? extends InfoType> paramList)
  {
    String joined = TextUtils.join("','", paramList);
    return "('" + joined + "')";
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
  
  protected Info readInfo(Cursor paramCursor)
  {
    String date = paramCursor.getString(paramCursor.getColumnIndexOrThrow(InfoTable.InfoColumns.getColumnDate()));
    String typeName = paramCursor.getString(paramCursor.getColumnIndexOrThrow(InfoTable.InfoColumns.getColumnType()));
    // valueOf throws IllegalArgumentException when the stored name matches no constant, so one row
    // with an unknown type, subtype or unit fails the whole read.
    InfoType type = InfoType.valueOf(typeName);
    // The setters below overwrite the remaining fields from the row. The exception is details,
    // which keeps its constructor value when the column is null.
    Info localInfo = new Info(type, DateUtils.INSTANCE.parse(date), null, 0.0, null, null, 60, null);
    localInfo.setId(paramCursor.getString(paramCursor.getColumnIndexOrThrow(BaseDao.IdColumn.getColumnId())));
    String subtype = paramCursor.getString(paramCursor.getColumnIndexOrThrow(InfoTable.InfoColumns.getColumnSubtype()));
    localInfo.setSubtype(InfoSubtype.valueOf(subtype));
    localInfo.setAmount(paramCursor.getDouble(paramCursor.getColumnIndexOrThrow(InfoTable.InfoColumns.getColumnAmount())));
    String unit = paramCursor.getString(paramCursor.getColumnIndexOrThrow(InfoTable.InfoColumns.getColumnUnit()));
    localInfo.setUnit(InfoUnit.valueOf(unit));
    String details = paramCursor.getString(paramCursor.getColumnIndexOrThrow(InfoTable.InfoColumns.getColumnDetails()));
    if (details != null) {
      localInfo.setDetails(details);
    }
    return localInfo;
  }
  
  protected ContentValues toContentValues(Info paramInfo)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put(BaseDao.IdColumn.getColumnId(), paramInfo.getId());
    localContentValues.put(InfoTable.InfoColumns.getColumnDate(), DateUtils.INSTANCE.format(paramInfo.getDate()));
    // Enum values are stored by name(), the form readInfo passes back to valueOf, so renaming a
    // constant makes existing rows unreadable.
    localContentValues.put(InfoTable.InfoColumns.getColumnType(), paramInfo.getType().name());
    localContentValues.put(InfoTable.InfoColumns.getColumnSubtype(), paramInfo.getSubtype().name());
    localContentValues.put(InfoTable.InfoColumns.getColumnUnit(), paramInfo.getUnit().name());
    localContentValues.put(InfoTable.InfoColumns.getColumnAmount(), Double.valueOf(paramInfo.getAmount()));
    localContentValues.put(InfoTable.InfoColumns.getColumnDetails(), paramInfo.getDetails());
    return localContentValues;
  }
}
