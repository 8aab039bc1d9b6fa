/*
 * Maps Alarm records to rows of the alarms table and back, storing the type by enum name and the
 * flag as 1 or 0. Querying, saving and cursor handling come from BaseDao; this class supplies only
 * the row mapping, the table name and the columns.
 */
package com.welrolin.periodtracker.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrolin.periodtracker.db.model.Alarm;
import com.welrolin.periodtracker.db.model.AlarmType;
import com.welrolin.periodtracker.db.model.Persistable;
import com.welrolin.periodtracker.db.table.AlarmTable;

import java.util.List;

/**
 * The stored reminders, one row per AlarmType.
 */
public final class AlarmRepository
  extends BaseDao
{
  @Override
  public ContentValues buildContentValues(Persistable record)
  {
    Alarm alarm = (Alarm)record;
    ContentValues values = new ContentValues();
    values.put(BaseDao.IdColumn.getColumnId(), alarm.getId());
    values.put(AlarmTable.AlarmColumns.getColumnType(), alarm.getType().name());
    // SQLite has no boolean type, so the flag goes into the INTEGER column as 1 or 0, and
    // readRecord treats any non-zero value as on.
    values.put(AlarmTable.AlarmColumns.getColumnEnabled(), alarm.isEnabled() ? 1 : 0);
    return values;
  }
  
  @Override
  public Persistable readRecord(Cursor cursor)
  {
    String type = cursor.getString(cursor.getColumnIndexOrThrow(AlarmTable.AlarmColumns.getColumnType()));
    boolean enabled = cursor.getInt(cursor.getColumnIndexOrThrow(AlarmTable.AlarmColumns.getColumnEnabled())) != 0;
    // valueOf throws IllegalArgumentException for a stored name that matches no AlarmType
    // constant.
    Alarm alarm = new Alarm(AlarmType.valueOf(type), enabled);
    alarm.setId(cursor.getString(cursor.getColumnIndexOrThrow(BaseDao.IdColumn.getColumnId())));
    return alarm;
  }
  
  @Override
  public String[] getColumns()
  {
    return AlarmTable.AlarmColumns.getColumns();
  }
  
  @Override
  public String getTableName()
  {
    return AlarmTable.AlarmColumns.getTableName();
  }
  
  public final List<Alarm> getAll()
  {
    // With no selection and no ordering, every row comes back in whatever order SQLite returns it.
    return readAll(query(getTableName(), getColumns(), null, null, null, null));
  }
  
  public final void update(Persistable alarm)
  {
    // save replaces the row that has the alarm's id, or inserts the alarm under a new id when it
    // has none.
    save(alarm);
  }
}
