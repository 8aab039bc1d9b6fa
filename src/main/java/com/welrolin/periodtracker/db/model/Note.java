/*
 * Holds one day's note text with its date and row id. A second constructor takes a bit mask and
 * fills in defaults for the arguments left out.
 */
package com.welrolin.periodtracker.db.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.joda.time.LocalDate;

/**
 * The note of one day.
 */
public final class Note
  implements Persistable
{
  private String id;
  private LocalDate date;
  private String text;
  
  public Note(LocalDate date, String text)
  {
    this.date = date;
    this.text = text;
  }
  
  // Default-argument constructor: bit 1 gives today's date, bit 2 an empty text.
  public Note(LocalDate date, String text, int mask, DefaultConstructorMarker marker)
  {
    // new LocalDate() is today in the default time zone. Example: mask 3 gives today and empty
    // text whatever was passed, while mask 2 keeps the given date and replaces only the text.
    this((mask & 1) != 0 ? new LocalDate() : date, (mask & 2) != 0 ? "" : text);
  }
  
  @Override
  public String getId()
  {
    return this.id;
  }
  
  @Override
  public void setId(String id)
  {
    this.id = id;
  }
  
  public final LocalDate getDate()
  {
    return this.date;
  }
  
  public final void setDate(LocalDate date)
  {
    this.date = date;
  }
  
  public final String getText()
  {
    return this.text;
  }
  
  public final void setText(String text)
  {
    this.text = text;
  }
}
