/*
 * Reads and writes notes, each holding a date and a text, in the notes table. The DatedDao base
 * calls buildContentValues and readRecord and uses the table, column and date-column values set in
 * the constructor. searchNotes places the search text inside a raw SQL LIKE pattern and reads the
 * cursor row by row. getNotes binds its dates as selection arguments and reads through readAll.
 */
package com.welrolin.periodtracker.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrolin.periodtracker.db.model.Note;
import com.welrolin.periodtracker.db.model.Persistable;
import com.welrolin.periodtracker.db.table.NoteTable;
import com.welrolin.periodtracker.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

public final class NoteDao
  extends DatedDao
{
  private String[] columns;
  private String dateColumn;
  private String tableName;
  
  public NoteDao()
  {
    this.tableName = NoteTable.NoteColumns.getTableName();
    this.columns = NoteTable.NoteColumns.getColumns();
    this.dateColumn = NoteTable.NoteColumns.getColumnDate();
  }
  
  @Override
  public ContentValues buildContentValues(Persistable record)
  {
    return toContentValues((Note)record);
  }
  
  @Override
  public Persistable readRecord(Cursor cursor)
  {
    return readNote(cursor);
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
  
  protected Note readNote(Cursor paramCursor)
  {
    // The date and text are filled from the row by the setters below.
    Note localNote = new Note(null, null, 3, null);
    localNote.setId(paramCursor.getString(paramCursor.getColumnIndexOrThrow(BaseDao.IdColumn.getColumnId())));
    String date = paramCursor.getString(paramCursor.getColumnIndexOrThrow(NoteTable.NoteColumns.getColumnDate()));
    localNote.setDate(DateUtils.INSTANCE.parse(date));
    // A null text column gives the note a null text.
    String text = paramCursor.getString(paramCursor.getColumnIndexOrThrow(NoteTable.NoteColumns.getColumnText()));
    localNote.setText(text);
    return localNote;
  }
  
  /**
   * Returns notes whose text contains the given text anywhere, newest first. limit is passed as
   * the query limit.
   */
  public final List<Note> searchNotes(String text, String limit)
  {
    ArrayList<Note> notes = new ArrayList<>();
    // quotes are doubled so the text stays inside the SQL string literal
    String escapedText = text.replace("'", "''");
    // Example: the text it's becomes it''s, giving the pattern '%it''s%', which LIKE reads as it's
    // with any text before and after. Each %% in the format string produces one literal %
    // wildcard.
    String selection = String.format("UPPER(%s)  LIKE '%%%s%%'", NoteTable.NoteColumns.getColumnText(), escapedText);
    // Descending date order puts the newest notes first, and limit caps how many rows come back.
    Cursor cursor = query(getTableName(), getColumns(), selection, null, getDateColumn() + " DESC", limit);
    if (cursor != null)
    {
      cursor.moveToFirst();
      while (!cursor.isAfterLast())
      {
        notes.add(readNote(cursor));
        cursor.moveToNext();
      }
      cursor.close();
    }
    return notes;
  }
  
  // Notes dated from fromDate to toDate, both inclusive, oldest first
  public final List<Note> getNotes(LocalDate fromDate, LocalDate toDate)
  {
    // Unlike the other queries here, the dates are bound through ? placeholders rather than pasted
    // into the SQL.
    String selection = getDateColumn() + " >= ? and " + getDateColumn() + " <= ?";
    String[] selectionArgs = new String[] { DateUtils.INSTANCE.format(fromDate), DateUtils.INSTANCE.format(toDate) };
    return readAll(query(getTableName(), getColumns(), selection, selectionArgs, getDateColumn() + " ASC", null));
  }
  
  protected ContentValues toContentValues(Note paramNote)
  {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put(BaseDao.IdColumn.getColumnId(), paramNote.getId());
    // The date is written in the DateUtils text format that readNote parses back.
    localContentValues.put(NoteTable.NoteColumns.getColumnDate(), DateUtils.INSTANCE.format(paramNote.getDate()));
    localContentValues.put(NoteTable.NoteColumns.getColumnText(), paramNote.getText());
    return localContentValues;
  }
}
